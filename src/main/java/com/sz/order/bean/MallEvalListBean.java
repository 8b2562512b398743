/*
 * Extends BaseBean; result is created up front, so it is non-null until someone reassigns it.
 */
package com.sz.order.bean;

import java.util.List;

public class MallEvalListBean extends BaseBean {
    public Result result = new Result();
    public static class Result {
        public int pageno, allpage;
        public List<ProductBean.MallEval> list;
    }
}
