/*
 * Empty view interface implemented by HealthSearchActivity; adds nothing to IBaseView.
 */
package com.sz.order.view;

public interface IHealthSearch extends IBaseView{

}
