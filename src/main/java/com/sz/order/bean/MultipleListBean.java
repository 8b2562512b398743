package com.sz.order.bean;

import java.util.List;

public class MultipleListBean<T1, T2> extends ListBean<T1> {
    private List<T2> list2;
    public List<T2> getList2() { return list2; }
    public void setList2(List<T2> list2) { this.list2 = list2; }
    /** Declared here too, so that fastjson reads the items as T1 (it does not follow ListBean's T). */
    @Override
    public void setList(List<T1> list) { super.setList(list); }
}
