package com.sz.order.adapter;

import org.androidannotations.annotations.EBean;

/** The news rows of the hospital trend and project lists. */
@EBean
public class ProjectAdapter extends NewsListAdapter {
}
