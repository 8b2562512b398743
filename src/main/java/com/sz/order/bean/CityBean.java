/*
 * Serializable holder of two ints, id and hotval, and two strings, name and group, each read and
 * written only through its own getter and setter with no checks.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
    private int id, hotval;
    private String name, group;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getHotval() { return hotval; }
    public void setHotval(int hotval) { this.hotval = hotval; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
}
