/*
 * BaseBean subclass whose result holds pageno, allpage and a list of PrivateMsgBean entries, each
 * with userid, nick, faceurl, content, date and an int isnew.
 */
package com.sz.order.bean;

import java.util.ArrayList;
import java.util.List;

public class PrivateMsgList extends BaseBean {
    public Result result = new Result();
    public static class Result {
        public int pageno, allpage;
        /**
         * Starts as an empty ArrayList, so a Result whose list was never set iterates zero times
         * instead of throwing.
         */
        public List<PrivateMsgBean> list = new ArrayList<>();
    }
    public static class PrivateMsgBean {
        private String userid, nick, faceurl, content, date;
        /**
         * isnew is an int, not a boolean, and this class attaches no meaning to its values.
         */
        private int isnew;
        public String getUserid() { return userid; }
        public void setUserid(String userid) { this.userid = userid; }
        public String getNick() { return nick; }
        public void setNick(String nick) { this.nick = nick; }
        public String getFaceurl() { return faceurl; }
        public void setFaceurl(String faceurl) { this.faceurl = faceurl; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public int getIsnew() { return isnew; }
        public void setIsnew(int isnew) { this.isnew = isnew; }
    }
}
