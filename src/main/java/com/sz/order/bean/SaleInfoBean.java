/*
 * Serializable wrapper for a single txt string, with a getter and a setter.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class SaleInfoBean implements Serializable {
    private String txt;
    public String getTxt() { return txt; }
    public void setTxt(String txt) { this.txt = txt; }
}
