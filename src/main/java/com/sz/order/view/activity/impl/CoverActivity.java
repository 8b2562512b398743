/*
 * Displays the user's current cover image, read from the user preferences, and opens
 * SetCoverActivity_ when the choose-cover view is tapped.
 */
package com.sz.order.view.activity.impl;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.ICover;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_cover)
public class CoverActivity extends BaseActivity implements ICover
{
	@ViewById(R.id.toolbar)
	Toolbar         mToolbar;
	@ViewById(R.id.iv_current_cover)
	SimpleDraweeView mIVCover;

	@Click(R.id.tv_choose_cover)
	void click(View v)
	{
		// The image is loaded only from afterViewsInit in this class, so onResume does not reload
		// it on return.
		SetCoverActivity_.intent(this).start();
	}

	@Override
	@AfterViews
	public void afterViewsInit()
	{
		toolbarInit(mToolbar);
		setCover(mApp.mUserPrefs.cover().get());
	}

	@Override
	public void setCover(String url)
	{
		// An empty or null stored URL leaves the view showing whatever the layout provides.
		if (!TextUtils.isEmpty(url))
		{
			mIVCover.setImageURI(Uri.parse(url));
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(CoverActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(CoverActivity.class.getName());
		MobclickAgent.onPause(this);
	}
}
