/*
 * Declares one load of countries and regions, with a dialog flag.
 */
package com.sz.order.model;

public interface ICountriesAndRegionsModel {
    void getCountriesAndRegions(boolean showDialog);
}
