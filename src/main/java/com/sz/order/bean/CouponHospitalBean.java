/*
 * Serializable holder with only public fields: strings, a float level and an int top.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CouponHospitalBean implements Serializable {
    public String hospid, hosp, address, business, dist;
    public float level;
    public int top;
}
