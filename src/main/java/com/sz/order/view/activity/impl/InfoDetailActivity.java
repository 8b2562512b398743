/*
 * Shows one article in a WebView with its comment list below it, lets a signed-in user post
 * comments or replies, and toggles the article's collected state. Loading starts with a page-1
 * comment request. Only a successful CommentEvent stores the response in bean, builds the comment
 * list, configures and loads the WebView, and registers the share receiver, so nothing else
 * appears until that answer arrives. The loaded page reports its content height through the
 * JavaScript interface, and setViewHeight resizes the WebView to match. Collect taps check bean's
 * favo flag, and CollectEvent answers update that flag and the menu icon.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.listview.CommentListAdapter;
import com.sz.order.bean.CommentListBean;
import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.CommentUpBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CommentEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.presenter.CommentPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IAskList;
import com.sz.order.widget.NoScrollListView;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.sz.order.widget.sheetdialog.SheetDialog;
import com.sz.order.widget.sheetdialog.SheetDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_infodetail)
public class InfoDetailActivity extends BaseActivity implements IAskList {
	/**
	 * Menu item for the collected icon. It stays null until onCreateOptionsMenu runs.
	 */
	private MenuItem mCollect;
	@ViewById(R.id.webview)
	WebView webView;
	@ViewById(R.id.toolbar)
	Toolbar mToolbar;
	@ViewById(R.id.ll_comment)
	View mLLComment;
	@ViewById(R.id.comment_list)
	NoScrollListView mListView;
	@ViewById(R.id.kv_bar)
	XhsEmoticonsKeyBoardBar mKVBar;
	@ViewById(R.id.scroll_view)
	ScrollView mScrollView;
	@ViewById(R.id.tv_morecomment)
	TextView mTvMore;

	@Extra("url")
	String url;

	@Extra("title")
	String title;

	@Extra("id")
	String mId;

	@Extra("type")
	String mType;

	@Extra("iscollect")
	boolean mIsCollect = true;
	@Extra("tp")
	String mTp;
	@Extra("imgurl")
	String imgurl;
	CommentListAdapter mAdapter;
	/**
	 * Last successful comment response. It also carries the favo flag that decides whether a
	 * collect tap collects or cancels, and it stays null if the fetch fails.
	 */
	private CommentListBean bean;
	@Bean
	UserPresenter mPresenter;
	/**
	 * Uid of the comment author being replied to, set from the reply sheet. 0 means a plain
	 * comment.
	 */
	private int mUid;
	@Bean
	CollectPresenter mCollectPresenter;
	@Bean
	CommentPresenter mCommentPresenter;
	/**
	 * Listens for the wx_share broadcast and logs the share through updateShareLog.
	 */
	private wxShareReceiver receiver;
	private IntentFilter filter;
	String shareImage = "http://www.site.example/content/images/share_logo.png";

	private Bitmap shareBitmap;

	/**
	 * Share data reported by updateShareLog. It is built before the receiver is registered, so it
	 * exists whenever a share broadcast arrives.
	 */
	ShareInputBean sharebean;

	private int shareImg = R.mipmap.share_normal;

	@AfterViews
	@Override
	public void afterViewsInit() {
		registerBus(this);
		toolbarInit(mToolbar);
		setActionBarTitle("详情");
		// The WebView is not loaded here; onFetchComment loads it once the comment answer
		// succeeds.
		fetchComment();
		keyBoardInit();
	}

	private void initListView() {
		// With no comments the whole comment block is hidden, but the click listener and adapter
		// are still set up.
		if (bean == null || bean.getResult().getList() == null
				|| bean.getResult().getList().isEmpty()) {
			mLLComment.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CommentListBean.CommentBean commentBean = mAdapter
						.getItem(position);
				// The reply/copy sheet is offered only for other users' comments, and tapping your
				// own does nothing. Signed out (empty userId), every comment is another's.
				if (TextUtils.isEmpty(mApp.mUserPrefs.userId().get()) || commentBean.getUid() != Integer.parseInt(mApp.mUserPrefs
						.userId().get())) {
					// The sheet index follows this list order: 0 starts a reply by remembering the
					// author's uid and showing the author's nick as the hint, and 1 copies the
					// comment's tp text to the clipboard.
					ArrayList<String> aryItems = new ArrayList<>();
					aryItems.add("发表回复");
					aryItems.add("复制内容");
					SheetDialog.getInstance().showInContext(
							InfoDetailActivity.this, new SheetDialogListener() {

								@Override
								public void onSelectItem(View v, int index) {
									switch (index) {
									case 0:
										mUid = commentBean.getUid();
										mKVBar.getEt_chat().setHint(
												"回复:" + commentBean.getNick());
										mKVBar.showKeyBoard();
										mKVBar.getEt_chat().requestFocus();
										break;
									case 1:
										ApplicationUtils.copyToClipboard(
												InfoDetailActivity.this,
												commentBean.getTp());
										showMessage("复制成功");
										break;
									}
								}
							}, aryItems);
				}
			}
		});
		initAdapter();
	}

	private void initAdapter() {
		// Runs once, so later comment answers do not rebuild the adapter.
		if (mAdapter == null) {
			mAdapter = new CommentListAdapter(this, bean);
			mListView.setAdapter(mAdapter);
			// The list sits inside a ScrollView, so its height is set to fit every row, computed
			// from the children.
			UiUtils.setListViewHeightBasedOnChildren(mListView);
			// Only page 1 is loaded, so more than one page shows the more-comments text.
			if (mAdapter.getAllpage() > 1) {
				mTvMore.setVisibility(View.VISIBLE);
			}
			mScrollView.scrollTo(0, 0);
		}
	}

	private void initWeb() {
		LogUtils.i("加载网页" + url);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		// JavaScript is enabled so the page can call setHeight through the interface registered as
		// obj.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		// 设置与Js交互的权限
		webView.addJavascriptInterface(new JsInterface(), "obj");

		// Returning true consumes every long press, so the WebView's default long-press handling
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The comment list is made visible only after the page finishes loading, so the
				// comments appear together with the article.
				mListView.setVisibility(View.VISIBLE);
			}

		});
		// 设置Web视图
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void keyBoardInit() {
		mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
		mKVBar.getEt_chat().setHint(getString(R.string.comment_hint));
		mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
			@Override
			public void OnKeyBoardStateChange(int state, int height) {

			}

			@Override
			public void OnSendBtnClick(String msg) {
				// When the user is not signed in, the login screen opens and the typed text stays
				// in place.
				if (checkLogin()) {
					if (TextUtils.isEmpty(msg)) {
						showMessage("请输入内容");
					} else if (msg.length() > 200) {
						showMessage("亲，请少于200字的内容");
					} else {
						// The input is cleared and the hint reset before sending, so a reply hint
						// set from the sheet does not carry over to the next comment.
						mKVBar.clearEditText();
						mKVBar.getEt_chat().setHint(
								getString(R.string.comment_hint));
						mKVBar.hideAutoView();
						comment(msg);
					}
				}
			}

			@Override
			public boolean onVideoTouch(View v, MotionEvent event) {
				return false;
			}

			@Override
			public void OnMultimediaBtnClick() {
			}

		});
	}

	private boolean checkLogin() {
		if (mApp.mUserPrefs.isLogin().get()) {
			return true;
		} else {
			LoginActivity_.intent(this).start();
			return false;
		}
	}

	private void comment(String msg) {
		CommentUpBean bean = new CommentUpBean();
		bean.setSay(msg);
		bean.setToken(mApp.mUserPrefs.autoToken().get());
		bean.setId(mId);
		bean.setUid(mUid);
		// Reset right after it is copied into the request, so only the first send after choosing
		// reply targets that user.
		mUid = 0;
		// As in fetchComment, an empty type is skipped.
		if (!TextUtils.isEmpty(mType)) {
			// A non-numeric type makes Integer.parseInt throw; a numeric string becomes the
			// request's type field.
			bean.setType(Integer.parseInt(mType));
		}
		mCommentPresenter.publishComment(bean);
	}

	private void fetchComment() {
		CommentListInfo info = new CommentListInfo();
		info.setToken(mApp.mUserPrefs.autoToken().get());
		info.setId(mId);
		if (!TextUtils.isEmpty(mType)) {
			info.setType(Integer.parseInt(mType));
		}
		// Only page 1 is requested; initAdapter shows the more-comments text when the response
		// reports more pages.
		info.setPageno(1);
		mCommentPresenter.fetchCommentList(info);
	}

	/**
	 * Event:CommentEvent
	 */
	@Subscribe
	public void onFetchComment(CommentEvent event) {
		if (event.result.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			// A favo of 1 shows the collected icon; any other value shows the uncollected one.
			setCollectBtnStyle(event.result.getResult().getFavo() == 1);
			bean = event.result;
			initListView();
			initWeb();
			// Touching the scroll view hides the emoticon panel, and returning false lets the
			// scroll view still handle the touch.
			mScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mKVBar.hideAutoView();
					return false;
				}
			});
			receiver = new wxShareReceiver();
			filter = new IntentFilter("wx_share");
			shareBitmap = BitmapFactory.decodeResource(getResources(),
					shareImg);
			// mId must be numeric here, because Integer.parseInt throws otherwise.
			sharebean = new ShareInputBean(Integer.parseInt(mId), title,
					getString(R.string.share_check_detail_win));
			// The receiver is registered only after sharebean exists, so updateShareLog always has
			// data to report.
			registerReceiver(receiver, filter);
			// The page is loaded with ?h=1 appended to the url extra, and only after the list and
			// the WebView settings are in place.
			webView.loadUrl(url + "?h=1");
		}
	}

	@Subscribe
	public void onCollectEvent(CollectEvent event) {
		// The stored favo decides the next tap, so it follows each answer along with the icon.
		if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			if (event.tag) {
				// bean is set here because this screen sends a collect request only after checking
				// that bean is non-null.
				bean.getResult().setFavo(1);
				setCollectBtnStyle(true);
				showMessage(this, "收藏成功");
			} else {
				bean.getResult().setFavo(0);
				setCollectBtnStyle(false);
				showMessage(this, "取消收藏成功");
			}
		} else {
			showMessage(this, event.mJsonBean.getMessage());
		}
	}

	private class wxShareReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the wx_share action registered in onFetchComment triggers the share log.
			if (intent != null && intent.getAction().equals("wx_share")) {
				updateShareLog();
			}
		}
	}

	private void setCollectBtnStyle(boolean isCollected) {
		// The comment answer can come before the menu exists; then there is no icon to set.
		if (mCollect == null) {
			return;
		}
		if (!isCollected) {
			Drawable topImg = getResources().getDrawable(R.mipmap.collect_no1);
			// Bounds are set to the drawable's minimum size before it becomes the menu icon.
			topImg.setBounds(0, 0, topImg.getMinimumWidth(),
					topImg.getMinimumHeight());
			mCollect.setIcon(topImg);
		} else {
			Drawable topImg = getResources()
					.getDrawable(R.mipmap.collect_yes1);
			topImg.setBounds(0, 0, topImg.getMinimumWidth(),
					topImg.getMinimumHeight());
			mCollect.setIcon(topImg);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_collect_share, menu);
		mCollect = menu.findItem(R.id.action_collect);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share always uses the fixed title and the article url; mTp replaces the default text
		// when it is present.
		if (item.getItemId() == R.id.action_share) {
			ShareInputBean shareBean = new ShareInputBean(
					DataUtils.str2Integer(mId), "【牙百科】牙齿不舒服，自己先查查",
					getString(R.string.share_check_detail_win));
			String text = "牙齿简介";
			if (!TextUtils.isEmpty(mTp)) {
				text = mTp;
			}
			ShareActivity_.startActivity(text, url, shareBean, imgurl, 2);
			return true;
		} else if (item.getItemId() == R.id.action_collect) {
			if (!mApp.mUserPrefs.isLogin().get()) {// 判断是否已经登陆
				LoginActivity_.intent(this).start();
				return true;
			}
			// bean is null until a comment answer succeeds. After that, a favo above 0 cancels the
			// collection and 0 collects.
			if (bean == null) {
				showMessage(this, getResources()
						.getString(R.string.network_error));
			} else if (bean.getResult().getFavo() > 0) {
				mCollectPresenter.cancelCollect(
						UserConfig.CollectType.HEALTH.getValue(),
						String.valueOf(mId));
			} else {
				mCollectPresenter.collect(
						UserConfig.CollectType.HEALTH.getValue(),
						String.valueOf(mId));
			}
		}
		// The collect branch does not return true, so it also falls through to the base class
		// handling.
		return super.onOptionsItemSelected(item);
	}

	@UiThread
	public void setViewHeight(String height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		params.height = DataUtils.str2Integer(height);
		webView.setLayoutParams(params);
	}

	@UiThread
	public void updateShareLog() {
		showMessage("分享成功！");
		// The share is logged with sharebean's win, type, id and title, plus the UMENG_CHANNEL
		// meta-data value read from the app.
		mPresenter.updateShareLog(sharebean.getWin(), sharebean.getType(),
				sharebean.getId(), sharebean.getTitle(), -1,
				ApplicationUtils.getUMengMetaData(this, "UMENG_CHANNEL"));
	}

	final class JsInterface {
		@JavascriptInterface
		public void setHeight(String height) {
			InfoDetailActivity.this.setViewHeight(height);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(InfoDetailActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("onPause");
		MobclickAgent.onPageEnd(InfoDetailActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBus(this);
		// The receiver exists only if a comment answer succeeded; otherwise there is nothing to
		// unregister.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;
	}

}
