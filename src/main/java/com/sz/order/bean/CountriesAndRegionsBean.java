/*
 * Holds the strings name and group and the ints zone and hotval, each behind an unchecked getter
 * and setter; the ints read as 0 until set.
 */
package com.sz.order.bean;

public class CountriesAndRegionsBean {
    private String name, group;
    private int zone, hotval;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public int getZone() { return zone; }
    public void setZone(int zone) { this.zone = zone; }
    public int getHotval() { return hotval; }
    public void setHotval(int hotval) { this.hotval = hotval; }
}
