/*
 * Holds the app-check response as a flat set of string fields plus two int flags, each with a
 * plain getter and setter and no parsing, joining or validation.
 */
package com.sz.order.bean;

public class CheckAppBean {
    /**
     * Every string stays null until set, and nothing here checks its format.
     */
    private String abouturl, ver, url, openfireurl, tips, shareurl, api, qrcode, imurl, product, malleval, sympurl, bassurl, appurl, iconurl, addjoburl, loginurl, loginrgb, sourceurl, topicurl, newsurl, reg, onsaleurl, adurl, coinurl, cinfo, loginadurl, prodd, invurl, alipayurl, courl, bpayurl;
    /**
     * Both flags read 0 until set.
     */
    private int isopenfire, isreadfaq;
    public String getAbouturl() { return abouturl; }
    public void setAbouturl(String abouturl) { this.abouturl = abouturl; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getOpenfireurl() { return openfireurl; }
    public void setOpenfireurl(String openfireurl) { this.openfireurl = openfireurl; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }
    public String getShareurl() { return shareurl; }
    public void setShareurl(String shareurl) { this.shareurl = shareurl; }
    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getQrcode() { return qrcode; }
    public void setQrcode(String qrcode) { this.qrcode = qrcode; }
    public String getImurl() { return imurl; }
    public void setImurl(String imurl) { this.imurl = imurl; }
    /**
     * The getter is named getproduct with a lowercase p while the setter is setProduct, so callers
     * must use these exact names.
     */
    public String getproduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public String getMalleval() { return malleval; }
    public void setMalleval(String malleval) { this.malleval = malleval; }
    public String getSympurl() { return sympurl; }
    public void setSympurl(String sympurl) { this.sympurl = sympurl; }
    public String getBassurl() { return bassurl; }
    public void setBassurl(String bassurl) { this.bassurl = bassurl; }
    public String getAppurl() { return appurl; }
    public void setAppurl(String appurl) { this.appurl = appurl; }
    public String getIconurl() { return iconurl; }
    public void setIconurl(String iconurl) { this.iconurl = iconurl; }
    public String getAddjoburl() { return addjoburl; }
    public void setAddjoburl(String addjoburl) { this.addjoburl = addjoburl; }
    public String getLoginurl() { return loginurl; }
    public void setLoginurl(String loginurl) { this.loginurl = loginurl; }
    public String getLoginrgb() { return loginrgb; }
    public void setLoginrgb(String loginrgb) { this.loginrgb = loginrgb; }
    public String getSourceurl() { return sourceurl; }
    public void setSourceurl(String sourceurl) { this.sourceurl = sourceurl; }
    public String getTopicurl() { return topicurl; }
    public void setTopicurl(String topicurl) { this.topicurl = topicurl; }
    public String getNewsurl() { return newsurl; }
    public void setNewsurl(String newsurl) { this.newsurl = newsurl; }
    public String getReg() { return reg; }
    public void setReg(String reg) { this.reg = reg; }
    public String getOnsaleurl() { return onsaleurl; }
    public void setOnsaleurl(String onsaleurl) { this.onsaleurl = onsaleurl; }
    public String getAdurl() { return adurl; }
    public void setAdurl(String adurl) { this.adurl = adurl; }
    public String getCoinurl() { return coinurl; }
    public void setCoinurl(String coinurl) { this.coinurl = coinurl; }
    public String getCinfo() { return cinfo; }
    public void setCinfo(String cinfo) { this.cinfo = cinfo; }
    public String getLoginadurl() { return loginadurl; }
    public void setLoginadurl(String loginadurl) { this.loginadurl = loginadurl; }
    public String getProdd() { return prodd; }
    public void setProdd(String prodd) { this.prodd = prodd; }
    public String getInvurl() { return invurl; }
    public void setInvurl(String invurl) { this.invurl = invurl; }
    public String getAlipayurl() { return alipayurl; }
    public void setAlipayurl(String alipayurl) { this.alipayurl = alipayurl; }
    public String getCourl() { return courl; }
    public void setCourl(String courl) { this.courl = courl; }
    public String getBpayurl() { return bpayurl; }
    public void setBpayurl(String bpayurl) { this.bpayurl = bpayurl; }
    public int getIsopenfire() { return isopenfire; }
    public void setIsopenfire(int isopenfire) { this.isopenfire = isopenfire; }
    public int getIsreadfaq() { return isreadfaq; }
    public void setIsreadfaq(int isreadfaq) { this.isreadfaq = isreadfaq; }
}
