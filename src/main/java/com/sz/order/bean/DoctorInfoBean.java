/*
 * Holds six strings, a float level, an int top and three lists of nested items: horimglist and
 * selfimglist hold url wrappers, and symtomlist holds id and title pairs. Each list is stored and
 * returned by reference and stays null until its setter runs.
 */
package com.sz.order.bean;

import java.util.List;

public class DoctorInfoBean {
    private String name, title, hospital, photourl, docinfo, skill;
    private float level;
    private int top;
    private List<HorImgList> horimglist;
    private List<SelfImgList> selfimglist;
    /**
     * The field is spelled symtomlist while its element type is SymptomList; code reaching it must
     * use the field's spelling, as in getSymtomlist and setSymtomlist.
     */
    private List<SymptomList> symtomlist;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getHospital() { return hospital; }
    public void setHospital(String hospital) { this.hospital = hospital; }
    public String getPhotourl() { return photourl; }
    public void setPhotourl(String photourl) { this.photourl = photourl; }
    public String getDocinfo() { return docinfo; }
    public void setDocinfo(String docinfo) { this.docinfo = docinfo; }
    public String getSkill() { return skill; }
    public void setSkill(String skill) { this.skill = skill; }
    public float getLevel() { return level; }
    public void setLevel(float level) { this.level = level; }
    public int getTop() { return top; }
    public void setTop(int top) { this.top = top; }
    public List<HorImgList> getHorimglist() { return horimglist; }
    public void setHorimglist(List<HorImgList> horimglist) { this.horimglist = horimglist; }
    public List<SelfImgList> getSelfimglist() { return selfimglist; }
    public void setSelfimglist(List<SelfImgList> selfimglist) { this.selfimglist = selfimglist; }
    public List<SymptomList> getSymtomlist() { return symtomlist; }
    public void setSymtomlist(List<SymptomList> symtomlist) { this.symtomlist = symtomlist; }
    /**
     * HorImgList and SelfImgList both hold a single url string, yet they are distinct types, so a
     * list of one cannot be assigned to a field of the other.
     */
    public static class HorImgList {
        private String url;
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
    public static class SelfImgList {
        private String url;
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
    /**
     * One list item with an int id and a string title; despite the plural-looking name, each
     * instance holds a single entry.
     */
    public static class SymptomList {
        private int id;
        private String title;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
