/*
 * Holds two public strings, an image address and a link, for serialization.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class TrendImageBean implements Serializable {
    public String img, url;
}
