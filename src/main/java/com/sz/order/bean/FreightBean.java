/*
 * Holds the strings freight and reprice and the int yabi; freight and reprice stay strings, so no
 * parsing or rounding happens here.
 */
package com.sz.order.bean;

public class FreightBean {
    private String freight, reprice;
    private int yabi;
    public String getFreight() { return freight; }
    public void setFreight(String freight) { this.freight = freight; }
    public String getReprice() { return reprice; }
    public void setReprice(String reprice) { this.reprice = reprice; }
    public int getYabi() { return yabi; }
    public void setYabi(int yabi) { this.yabi = yabi; }
}
