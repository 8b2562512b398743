/*
 * Forwards the countries and regions request to one ICountriesAndRegionsModel, passing showDialog
 * through unchanged.
 */
package com.sz.order.presenter;

import com.sz.order.model.ICountriesAndRegionsModel;
import com.sz.order.model.impl.CountriesAndRegionsModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CountriesAndRegionsPresenter {
	@Bean(CountriesAndRegionsModel.class)
	ICountriesAndRegionsModel mCountriesAndRegionsModel;

	public void getCountriesAndRegions(boolean showDialog) {
		mCountriesAndRegionsModel.getCountriesAndRegions(showDialog);
	}

}
