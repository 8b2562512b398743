/*
 * Server response holding a list of users with their blacklist flag; each entry computes a
 * one-letter sort key from its nick for grouped, indexed lists.
 */
package com.sz.order.bean;

import android.text.TextUtils;
import com.sz.order.widget.sortcharacter.CharacterParser;

public class BlacklistBean extends BaseBean {
    private ListBean<BlackBean> result;
    public ListBean<BlackBean> getResult() { return result; }
    public void setResult(ListBean<BlackBean> result) { this.result = result; }
    public static class BlackBean {
        private String userid, nick, faceurl;
        private int isblack;
        public String getSortLetters() {
            // A null or empty nick gives an empty string, which the next line turns into "#".
            String s = TextUtils.isEmpty(nick) ? "" : CharacterParser.getFirstSpell(nick).toUpperCase();
            // Only an A–Z first character is kept as the key; a spelling starting with "Z" gives
            // "Z", while one starting with a digit gives "#".
            return s.length() > 0 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z' ? s.substring(0, 1) : "#";
        }
        public String getUserid() { return userid; }
        public void setUserid(String userid) { this.userid = userid; }
        public String getNick() { return nick; }
        public void setNick(String nick) { this.nick = nick; }
        public String getFaceurl() { return faceurl; }
        public void setFaceurl(String faceurl) { this.faceurl = faceurl; }
        public int getIsblack() { return isblack; }
        public void setIsblack(int isblack) { this.isblack = isblack; }
    }
}
