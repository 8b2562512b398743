/*
 * Extends BaseBean with a result field holding a ListBean page of nested CommentBean items, so one
 * object carries BaseBean's fields plus the paged list.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CommentListBean extends BaseBean {
    private ListBean<CommentBean> result;
    public ListBean<CommentBean> getResult() { return result; }
    public void setResult(ListBean<CommentBean> result) { this.result = result; }
    /**
     * Serializable because its instances sit in the list of the Serializable ListBean; holds an
     * int uid and the strings nick, url, tp and ct.
     */
    public static class CommentBean implements Serializable {
        private int uid;
        private String nick, url, tp, ct;
        public int getUid() { return uid; }
        public void setUid(int uid) { this.uid = uid; }
        public String getNick() { return nick; }
        public void setNick(String nick) { this.nick = nick; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getTp() { return tp; }
        public void setTp(String tp) { this.tp = tp; }
        public String getCt() { return ct; }
        public void setCt(String ct) { this.ct = ct; }
    }
}
