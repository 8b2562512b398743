/*
 * Describes a folder by dir, name, firstImagePath and an int count; callers set all four, and
 * nothing is derived from dir here.
 */
package com.sz.order.bean;

public class PhotoFolderBean {
    private String dir, firstImagePath, name;
    private int count;
    public String getDir() { return dir; }
    public void setDir(String dir) { this.dir = dir; }
    public String getFirstImagePath() { return firstImagePath; }
    public void setFirstImagePath(String firstImagePath) { this.firstImagePath = firstImagePath; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
