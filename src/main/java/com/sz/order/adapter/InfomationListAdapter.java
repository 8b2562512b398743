package com.sz.order.adapter;

import org.androidannotations.annotations.EBean;

/** The news rows of the information and collected-news lists. */
@EBean
public class InfomationListAdapter extends NewsListAdapter {
}
