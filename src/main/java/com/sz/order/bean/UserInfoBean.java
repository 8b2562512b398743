/*
 * Carries a user's profile as returned by the backend. Four fields arrive encoded and are turned
 * into plain text in place by decode(); the rest pass through untouched. Until decode() runs,
 * getPhone, getBondphone, getNick and getSignname return the encoded text. decode() returns the
 * same object, so a parsed bean can be decoded and used in one expression.
 */
package com.sz.order.bean;

import android.text.TextUtils;
import android.util.Base64;
import com.sz.order.config.ServerConfig;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class UserInfoBean implements Serializable {
    private String userid, token, phone, bondphone, nick, signname, faceurl, fcpic, age, prov, city, co, edu, hobby, position, postype, posurl, userinfo, email, truename, address, constell;
    private int sex, vip, isrecvprimsg, marstatus, posid, cityid;
    private List<UserPicBean> imglist;
    private List<UserStatusBean.YabiBean> yblist;
    /**
     * Makes decode() run at most once per object. Decrypting text that is already plain would fail
     * or produce garbage. The field is not transient, so a serialized copy of a decoded bean stays
     * marked decoded.
     */
    private boolean decoded;

    /**
     * The same charset turns the key string into key bytes and the decrypted bytes back into text.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Decodes in place, once: phone and bondphone arrive DES-encrypted (as DESUtils encodes), nick and signname Base64-encoded. */
    public UserInfoBean decode() {
        if (decoded) return this;
        decoded = true;
        phone = des(phone);
        bondphone = des(bondphone);
        nick = base64(nick);
        signname = base64(signname);
        // Returning this allows chaining, for example bean.decode().getNick().
        return this;
    }

    /**
     * Null and empty values are returned unchanged. Anything else is read as Base64 text,
     * decrypted with DES and read back as UTF-8.
     */
    private static String des(String s) {
        if (TextUtils.isEmpty(s)) return s;
        try {
            // A new Cipher is built on every call, so no cipher state is shared between threads or
            // calls.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(ServerConfig.DES_KEY.getBytes(UTF8))));
            // Text that is not valid Base64 throws IllegalArgumentException here, which the catch
            // below does not handle. A wrong key or corrupted ciphertext fails the padding check
            // with a GeneralSecurityException instead.
            return new String(cipher.doFinal(Base64.decode(s, Base64.DEFAULT)), UTF8);
        } catch (GeneralSecurityException e) {
            // The checked security exceptions are rethrown unchecked, so decode() needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String s) {
        // Null and empty values stay as they are; otherwise the Base64 bytes are read as UTF-8, so
        // "aGk=" becomes "hi".
        return TextUtils.isEmpty(s) ? s : new String(Base64.decode(s, Base64.DEFAULT), UTF8);
    }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    /**
     * Holds the encrypted text until decode() has run on this bean.
     */
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getBondphone() { return bondphone; }
    public void setBondphone(String bondphone) { this.bondphone = bondphone; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getSignname() { return signname; }
    public void setSignname(String signname) { this.signname = signname; }
    public String getFaceurl() { return faceurl; }
    public void setFaceurl(String faceurl) { this.faceurl = faceurl; }
    public String getFcpic() { return fcpic; }
    public void setFcpic(String fcpic) { this.fcpic = fcpic; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getProv() { return prov; }
    public void setProv(String prov) { this.prov = prov; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCo() { return co; }
    public void setCo(String co) { this.co = co; }
    public String getEdu() { return edu; }
    public void setEdu(String edu) { this.edu = edu; }
    public String getHobby() { return hobby; }
    public void setHobby(String hobby) { this.hobby = hobby; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public String getPostype() { return postype; }
    public void setPostype(String postype) { this.postype = postype; }
    public String getPosurl() { return posurl; }
    public void setPosurl(String posurl) { this.posurl = posurl; }
    public String getUserinfo() { return userinfo; }
    public void setUserinfo(String userinfo) { this.userinfo = userinfo; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getVip() { return vip; }
    public void setVip(int vip) { this.vip = vip; }
    public int getIsrecvprimsg() { return isrecvprimsg; }
    public void setIsrecvprimsg(int isrecvprimsg) { this.isrecvprimsg = isrecvprimsg; }
    public int getMarstatus() { return marstatus; }
    public void setMarstatus(int marstatus) { this.marstatus = marstatus; }
    public int getPosid() { return posid; }
    public void setPosid(int posid) { this.posid = posid; }
    public List<UserPicBean> getImglist() { return imglist; }
    public void setImglist(List<UserPicBean> imglist) { this.imglist = imglist; }
    public List<UserStatusBean.YabiBean> getYblist() { return yblist; }
    public void setYblist(List<UserStatusBean.YabiBean> yblist) { this.yblist = yblist; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getTruename() { return truename; }
    public void setTruename(String truename) { this.truename = truename; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getConstell() { return constell; }
    public void setConstell(String constell) { this.constell = constell; }
    public int getCityid() { return cityid; }
    public void setCityid(int cityid) { this.cityid = cityid; }
}
