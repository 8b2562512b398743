/*
 * Serializable record of four ints (id, hospid, operaId, status) and three strings (date, hosp,
 * opera), read and written only through getters and setters.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class MAABean implements Serializable {
    private int id, hospid, operaId, status;
    /**
     * date is held as a String, and this class does no parsing or format checking on it.
     */
    private String date, hosp, opera;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getHospid() { return hospid; }
    public void setHospid(int hospid) { this.hospid = hospid; }
    public int getOperaId() { return operaId; }
    public void setOperaId(int operaId) { this.operaId = operaId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getHosp() { return hosp; }
    public void setHosp(String hosp) { this.hosp = hosp; }
    public String getOpera() { return opera; }
    public void setOpera(String opera) { this.opera = opera; }
}
