/*
 * One page of items: pageno, allpage and tuserstatus ints plus a list of PMDetailItem entries.
 * Each item implements IFormatDate and carries userid, userheader, content, img, thumb, date and
 * an int type, plus two further fields, showDate and lastTime, which hold false and 0 until they
 * are set.
 */
package com.sz.order.bean;

import com.sz.order.bean.interfac.IFormatDate;
import java.util.List;

public class PMDetailBean {
    /**
     * pageno and allpage are stored as given; nothing here checks that pageno stays within
     * 1..allpage.
     */
    private int pageno, allpage, tuserstatus;
    private List<PMDetailItem> list;
    public int getPageno() { return pageno; }
    public void setPageno(int pageno) { this.pageno = pageno; }
    public int getAllpage() { return allpage; }
    public void setAllpage(int allpage) { this.allpage = allpage; }
    public int getTuserstatus() { return tuserstatus; }
    public void setTuserstatus(int tuserstatus) { this.tuserstatus = tuserstatus; }
    public List<PMDetailItem> getList() { return list; }
    public void setList(List<PMDetailItem> list) { this.list = list; }
    public static class PMDetailItem implements IFormatDate {
        private String userid, userheader, content, img, thumb, date;
        private int type;
        /**
         * Defaults to false and becomes true only after setShowDate(true).
         */
        private boolean showDate;
        /**
         * A long holding 0 until setLastTime is called; this class does not derive it from the
         * date string.
         */
        private long lastTime;
        public String getUserid() { return userid; }
        public void setUserid(String userid) { this.userid = userid; }
        public String getUserheader() { return userheader; }
        public void setUserheader(String userheader) { this.userheader = userheader; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getThumb() { return thumb; }
        public void setThumb(String thumb) { this.thumb = thumb; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public boolean isShowDate() { return showDate; }
        public void setShowDate(boolean showDate) { this.showDate = showDate; }
        public long getLastTime() { return lastTime; }
        public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    }
}
