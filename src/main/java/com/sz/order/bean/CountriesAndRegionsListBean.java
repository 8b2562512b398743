/*
 * Pairs a prov string with a citylist of CountriesAndRegionsBean entries; the list reference is
 * stored and returned as is, so callers share it.
 */
package com.sz.order.bean;

import java.util.List;

public class CountriesAndRegionsListBean {
    private String prov;
    private List<CountriesAndRegionsBean> citylist;
    public String getProv() { return prov; }
    public void setProv(String prov) { this.prov = prov; }
    public List<CountriesAndRegionsBean> getCitylist() { return citylist; }
    public void setCitylist(List<CountriesAndRegionsBean> citylist) { this.citylist = citylist; }
}
