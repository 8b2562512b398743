/*
 * Wraps one cart line, built from a product or from a product spec plus a quantity, and marked
 * enabled in both cases.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CartBean implements Serializable {
    private CartItemBean item;

    public CartBean(CartItemBean item) {
        this.item = item;
    }

    public CartBean(ProductBean p, int num) {
        item = new CartItemBean(p.getId(), num);
        item.setTitle(p.getTitle());
        item.setImg(p.getPoster());
        item.setPrice(p.getPrice());
        item.setIsenable(1);
    }

    /**
     * Uses the spec's pid and pri, not the parent product's id and price.
     */
    public CartBean(ProductSpecBean s, int num, String spetype) {
        item = new CartItemBean(s.getPid(), num);
        item.setTitle(s.getTitle());
        item.setImg(s.getPoster());
        item.setPrice(s.getPri());
        item.setSpename(s.getSpename());
        item.setSpetype(spetype);
        item.setIsenable(1);
    }

    /**
     * Unit price times quantity in float, e.g. 12.5 × 3 gives 37.5.
     */
    public float countPrice() {
        return item.getPrice() * item.getNum();
    }
    public CartItemBean getItem() { return item; }
}
