/*
 * Holds the ints id, got and coin and the strings title and icon, and can be built either empty or
 * from an id.
 */
package com.sz.order.bean;

public class DetailGoldBean {
    private int id, got, coin;
    private String title, icon;

    public DetailGoldBean() {
    }

    /**
     * Sets only id; got and coin start at 0, and title and icon start as null.
     */
    public DetailGoldBean(int id) {
        this.id = id;
    }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getGot() { return got; }
    public void setGot(int got) { this.got = got; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
