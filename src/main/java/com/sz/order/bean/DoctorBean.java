/*
 * Plain holder of five strings, id, name, hospital, title and photourl; id is a string, not a
 * number, and each setter stores its argument as given, null included.
 */
package com.sz.order.bean;

public class DoctorBean {
    private String id, name, hospital, title, photourl;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHospital() { return hospital; }
    public void setHospital(String hospital) { this.hospital = hospital; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPhotourl() { return photourl; }
    public void setPhotourl(String photourl) { this.photourl = photourl; }
}
