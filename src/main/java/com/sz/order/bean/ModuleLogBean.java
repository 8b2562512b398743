/*
 * Pairs a moduleid with a count; both are ints that start at 0, with plain getters and setters.
 */
package com.sz.order.bean;

public class ModuleLogBean {
    private int moduleid, count;
    public int getModuleid() { return moduleid; }
    public void setModuleid(int moduleid) { this.moduleid = moduleid; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
