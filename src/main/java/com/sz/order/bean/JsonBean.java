/*
 * Adds a generic result of type T to whatever BaseBean holds.
 */
package com.sz.order.bean;

public class JsonBean<T> extends BaseBean {
    private T result;
    public T getResult() { return result; }
    public void setResult(T result) { this.result = result; }
}
