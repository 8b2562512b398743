/*
 * Plain holder of the ints id and hospid and the strings hosp and date; date is kept as a string,
 * so no parsing or format check happens here.
 */
package com.sz.order.bean;

public class ContactBean {
    private int id, hospid;
    private String hosp, date;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getHospid() { return hospid; }
    public void setHospid(int hospid) { this.hospid = hospid; }
    public String getHosp() { return hosp; }
    public void setHosp(String hosp) { this.hosp = hosp; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
