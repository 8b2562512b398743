/*
 * Serializable order record: strings for ids, buyer contact, address, mess and taxtitle, ints for
 * status, paytype and several amounts, and a prolist of ProList lines, each with its own pid,
 * title, img, spec strings, quantity and price. Both classes implement Serializable, so a whole
 * order and its lines can pass through Java serialization as one object graph, provided the List
 * implementation set on prolist is itself serializable.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable {
    /**
     * payid, payno and ProList.pid are all Strings, so they must be compared with equals, not ==.
     */
    private String payid, payno, buydate, uname, phone, cityzone, address, mess, taxtitle;
    /**
     * price, freight, reprice and tprice are stored independently; this class never checks that
     * tprice follows from the others.
     */
    private int status, paytype, price, freight, reprice, tprice;
    /**
     * This field is null until setProlist is called, and getProlist returns it as is.
     */
    private List<ProList> prolist;
    public String getPayid() { return payid; }
    public void setPayid(String payid) { this.payid = payid; }
    public String getPayno() { return payno; }
    public void setPayno(String payno) { this.payno = payno; }
    public String getBuydate() { return buydate; }
    public void setBuydate(String buydate) { this.buydate = buydate; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCityzone() { return cityzone; }
    public void setCityzone(String cityzone) { this.cityzone = cityzone; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getMess() { return mess; }
    public void setMess(String mess) { this.mess = mess; }
    public String getTaxtitle() { return taxtitle; }
    public void setTaxtitle(String taxtitle) { this.taxtitle = taxtitle; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getPaytype() { return paytype; }
    public void setPaytype(int paytype) { this.paytype = paytype; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getFreight() { return freight; }
    public void setFreight(int freight) { this.freight = freight; }
    public int getReprice() { return reprice; }
    public void setReprice(int reprice) { this.reprice = reprice; }
    public int getTprice() { return tprice; }
    public void setTprice(int tprice) { this.tprice = tprice; }
    public List<ProList> getProlist() { return prolist; }
    public void setProlist(List<ProList> prolist) { this.prolist = prolist; }
    /**
     * Static nested class, so lines can be created and deserialized without an enclosing order
     * instance.
     */
    public static class ProList implements Serializable {
        private String pid, title, img, spetype, spename;
        /**
         * No line total is stored: num 3 at price 25 gives 75 only if a caller multiplies the two.
         */
        private int num, price;
        public String getPid() { return pid; }
        public void setPid(String pid) { this.pid = pid; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getSpetype() { return spetype; }
        public void setSpetype(String spetype) { this.spetype = spetype; }
        public String getSpename() { return spename; }
        public void setSpename(String spename) { this.spename = spename; }
        public int getNum() { return num; }
        public void setNum(int num) { this.num = num; }
        public int getPrice() { return price; }
        public void setPrice(int price) { this.price = price; }
    }
}
