/*
 * Two-level tree: each MallTypeBean has an id, a title and a sublist of SubType entries, and each
 * SubType has its own id and title.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class MallTypeBean {
    private int id;
    private String title;
    private List<SubType> sublist;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<SubType> getSublist() { return sublist; }
    public void setSublist(List<SubType> sublist) { this.sublist = sublist; }
    /**
     * Only SubType implements Serializable, so a single SubType can be serialized on its own, but
     * the outer bean cannot.
     */
    public static class SubType implements Serializable {
        private int id;
        private String title;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
