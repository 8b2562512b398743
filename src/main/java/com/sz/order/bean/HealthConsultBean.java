/*
 * Holds an int id and the strings tp, info, pic and date, each set and read through an unchecked
 * accessor; date is stored as text and not parsed.
 */
package com.sz.order.bean;

public class HealthConsultBean {
    private int id;
    private String tp, info, pic, date;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTp() { return tp; }
    public void setTp(String tp) { this.tp = tp; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
