/*
 * Holds only the int favo, which reads as 0 until set.
 */
package com.sz.order.bean;

public class HealthConsultDetailBean {
    private int favo;
    public int getFavo() { return favo; }
    public void setFavo(int favo) { this.favo = favo; }
}
