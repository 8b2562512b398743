/*
 * Public-field holder for route endpoints, hosName and routeType; it has no accessors.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class NavigateBean implements Serializable {
    public String fromAddr, fromCity, toAddr, toCity, hosName;
    public double fromLat, fromLon, toLat, toLon;
    public int routeType;
}
