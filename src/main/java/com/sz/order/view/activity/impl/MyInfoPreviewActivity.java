/*
 * Builds a read-only profile screen for one user: a header image, an avatar, personal fields and
 * up to eight photo thumbnails. From this screen the viewer can report or blacklist the user, or
 * open a private message. Profile data comes either from the USER extra or from a user-info
 * request whose reply arrives on the event bus. The bus is registered before any request is sent
 * and unregistered in onDestroy, so every reply is handled only while the screen exists. Report
 * reasons arrive separately and are kept for the More sheet, and show() spreads one UserInfoBean
 * across the IMyInfoPreview setters.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.order.R;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.LodgeBean;
import com.sz.order.bean.UserInfoBean;
import com.sz.order.bean.UserPicBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.CheckApp;
import com.sz.order.common.util.ConstellationUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.ScreenUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GetUserInfoEvent;
import com.sz.order.eventbus.event.LodgeTypeEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.TopicLodgeEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IMyInfoPreview;
import com.sz.order.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.sz.order.widget.sheetdialog.SheetDialog;
import com.sz.order.widget.sheetdialog.SheetDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_info_preview)
public class MyInfoPreviewActivity extends BaseActivity implements IMyInfoPreview {
	/**
	 * Intent extra keys: USER carries a ready UserInfoBean and USER_ID the numeric id; the id
	 * decides whether the screen fetches data itself.
	 */
	public static final String EXTRA_USER = "USER";
	public static final String EXTRA_USER_ID = "USER_ID";

	@ViewById(R.id.btnMore)
	ImageView mBtnMore;

	@ViewById(R.id.scroll_view)
	PullToZoomScrollViewEx mScrollView;// 滑动框架
	@ViewById(R.id.userNick)
	TextView mUserNick; // 昵称
	@ViewById(R.id.userSign)
	TextView mUserSign; // 个性签名
	@ViewById(R.id.iv_sex)
	ImageView mSex; // 性别
	@ViewById(R.id.iv_head)
	SimpleDraweeView mMainBg; // 头部滑动欢背景
	@ViewById(R.id.userLogo)
	RoundedImageView mUserLogo; // 用户头像
	@ViewById(R.id.vipLogo)
	ImageView mVipLogo; // 贵族Logo

	@ViewById(R.id.rl_pm)
	RelativeLayout mRlPm;

	@ViewById(R.id.userSchool)
	TextView mSchool; // 学校
	@ViewById(R.id.userCompany)
	TextView mCompany; // 公司

	@ViewById(R.id.userAge)
	TextView mAge; // 年龄
	@ViewById(R.id.userRemark)
	TextView mRemark; // 个人说明

	@ViewById(R.id.userHobby)
	TextView mHobby; // 兴趣爱好

	@ViewById(R.id.ll_pic)
	LinearLayout mPic; // 相册背景
	@ViewById(R.id.tv_piccount)
	TextView mPicCount; // 图片统计
	@ViewById(R.id.ll_pic1)
	LinearLayout mPic1;
	@ViewById(R.id.ll_pic2)
	LinearLayout mPic2;

	@ViewById(R.id.userDistrict)
	TextView mDistract; // 地区
	@ViewById(R.id.userCareer)
	TextView mCareer; // 工作

	@ViewById(R.id.etvZhiwei)
	TextView mZhiwei; // 职位
	@ViewById(R.id.userHangye)
	LinearLayout mHangye; // 行业
	@ViewById(R.id.ivCareerIcon)
	ImageView mHangyeIcon; // 行业Icon
	@ViewById(R.id.tvCareerText)
	TextView mHangyeText; // 行业文字

	@ViewById(R.id.userQgzt)
	TextView mQgzt; // 婚恋状态
	@ViewById(R.id.userXz)
	TextView mXz; // 星座


	@Extra(EXTRA_USER)
	UserInfoBean mUserInfo;

	@Extra(EXTRA_USER_ID)
	int mUserId;

	@Bean
	UserPresenter mUserPresenter;

	@Bean
	CommonPresenter mCommonPresenter;

	@Bean
	CommunityPresenter mCommunityPresenter;

	/**
	 * mUserPics is replaced on every show() call. mLodgeList stays null until a successful
	 * report-type reply arrives, and lodgeDialog then builds its sheet from it.
	 */
	List<UserPicBean> mUserPics;
	List<LodgeBean> mLodgeList;

	Calendar mCalendar = null;

	@Override
	protected void onDestroy() {
		unregisterBus(this);
		super.onDestroy();
	}

	@Override
	@AfterViews
	public void afterViewsInit() {
		// Registration comes first so replies to the requests sent below cannot arrive before this
		// screen listens for them.
		registerBus(this);
		mCalendar = Calendar.getInstance();
		int screenWidth = ScreenUtils.getScreenWidth(mApp);
		// The zoom header is kept at a 16:9 ratio of the screen width; a 1080 px wide screen gives
		// 9 × 67.5 = 607.5, truncated to 607 px.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth, (int) (9.0F * (screenWidth / 16.0F)));
		this.mScrollView.setHeaderLayoutParams(headerParams);
		if (this.mUserId > 0) {
			// The id is compared as a string against the stored logged-in id. On one's own profile
			// the More button and private-message row are hidden, and a passed-in bean is used
			// without any network request.
			if (String.valueOf(this.mUserId).equals(mApp.mUserPrefs.userId().get())) {
				mBtnMore.setVisibility(View.GONE);
        this.mRlPm.setVisibility(View.GONE);
        if (this.mUserInfo != null) {
					show(mUserInfo);
				} else {
					this.mUserPresenter.getUserInfo(mUserId, true, false);
					this.mCommonPresenter.lodgetype(true);
				}
			} else {
        // For another user, fresh data and report reasons are always requested, even when a bean
        // was passed in.
        mBtnMore.setVisibility(View.VISIBLE);
				this.mUserPresenter.getUserInfo(mUserId, true, false);
				this.mCommonPresenter.lodgetype(true);
			}
		} else {
      // Without a positive id only the passed bean can be shown; show() does nothing if it is
      // null.
      mBtnMore.setVisibility(View.GONE);
      show(mUserInfo);
		}
	}

  @Subscribe
	public void lodgeTypeEvent(LodgeTypeEvent event) {
		// The list is stored only when the request succeeded and the list is non-empty; otherwise
		// any earlier list is kept.
		if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()
				&& DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
			mLodgeList = event.mJsonBean.getResult().getList();
		}
	}


	@Subscribe
	public void topicLodgeEvent(TopicLodgeEvent event) {
		if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
      showMessage(MyInfoPreviewActivity.this, "举报成功");
		} else {
      showMessage(MyInfoPreviewActivity.this, event.mJsonBean.getMessage());
		}
	}

  @Subscribe
	public void getUserInfo(GetUserInfoEvent event) {
		// Replies are matched by tag to this screen's user id, so replies meant for other profiles
		// on the same bus are ignored.
		if (event.tag == mUserId) {
			if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				mUserInfo = event.mJsonBean.getResult().decode();
				show(mUserInfo);
			} else {
				showMessage(event.mJsonBean.getMessage());
			}
		}
	}

	@Click({ R.id.iv_pm, R.id.btnMore, R.id.btnBack })
	void Click(View vClink) {
		switch (vClink.getId()) {
		case R.id.iv_pm:
			// Messaging needs loaded profile data for the nickname and a logged-in user; the
			// target id is passed as a string.
			if (mUserInfo != null && CheckApp.checkLogin(mApp))
        PrivateMsgActivity_.intent(MyInfoPreviewActivity.this).extra("target_name", mUserInfo.getNick())
          .extra("target_id", mUserId + "")
          .start();
			break;
		case R.id.btnMore:
			lodgeDialog();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	private void lodgeDialog() {
		ArrayList<String> items = new ArrayList<String>();
		// The first reason's title is overwritten with the blacklist label, so sheet position 0
		// always means blacklist and the later positions are report reasons. With no reasons
		// loaded the sheet is shown with no items.
		if (mLodgeList != null && mLodgeList.size() > 0) {
			mLodgeList.get(0).setTitle("拉黑");
			for (LodgeBean item : mLodgeList) {
				items.add(item.getTitle());
			}
		}
		SheetDialog.getInstance().showInContext(MyInfoPreviewActivity.this, new SheetDialogListener() {

			@Override
			public void onSelectItem(View clickVew, int position) {
				// Blacklisting is checked for login and then confirmed. Any other position reports
				// the user with the reason id found at that same index in mLodgeList.
				if (position == 0) {
					if (CheckApp.checkLogin(mApp)) {
            showBlackDialog();
					}
				} else {
					mCommunityPresenter.topicLodge(0, mUserId, 0, mLodgeList.get(position).getId(), "");
				}
			}
		}, items);
	}

	private void showBlackDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("拉黑后将收不到对方发来的消息，是否确认？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result does not come back here; it arrives as a RequestEvent handled by
				// onPullIntoBlacklist.
				mUserPresenter.pullIntoBlacklist(mUserId + "", 1, true);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Subscribe
	public void onPullIntoBlacklist(RequestEvent event) {
		// RequestEvent is shared by many APIs, so only blacklist replies are handled here.
		if (event.equalsApi(ServerAPIConfig.Api.PULL_INTO_BLACK)) {
			if (event.isSuccess()) {
        showMessage("拉黑成功!");
			} else {
        showMessage(event.mBaseBean.getMessage());
			}
		}
	}

	private void show(UserInfoBean info) {
		if (info != null) {
			this.mUserPics = info.getImglist();
			showPhotos();
			setNick(info.getNick());
			setSign(info.getSignname());
			setSchool(info.getEdu());
			setCompany(info.getCo());
			setDistance(info.getProv(), info.getCity());
			setZhiwei(info.getPosition());
			// A posid of 999 clears the industry text, which also hides the industry icon and text
			// through setHangyeText.
			if (mUserInfo.getPosid() == 999) {
				setHangyeText("");
			} else {
				setHangyeText(info.getPostype());
			}
			setHangyeIcon(info.getPosurl());
			setQgzt(info.getMarstatus());
			// The constellation is derived from the same age field that setAge reads as a
			// dash-separated date.
			setXz(ConstellationUtils.date2Constellation(info.getAge()));
			setRemark(info.getUserinfo());
			setHobby(info.getHobby());
			setSex(info.getSex());
			setLogo(info.getFaceurl());
			setMainBg(info.getFcpic());
			setAge(info.getAge());
		}
	}

	private void showPhotos() {
		if (this.mUserPics != null) {
			// An empty list hides the album section, while a null list leaves it as the layout
			// defines it.
			if (this.mUserPics.size() == 0) {
				this.mPic.setVisibility(View.GONE);
			} else {
				int count = this.mUserPics.size();
				setPicCount(count + "张");
				int width = ScreenUtils.getScreenWidth(mApp);
				int wdp = DensityUtils.dip2px(mApp, 38f);
				// The thumbnail side is a quarter of the screen width left after subtracting 38
				// dp. For example, 1080 px minus 114 px (38 dp at density 3) gives 966 / 4 = 241
				// px square tiles.
				int w = (width - wdp) / 4;
				// Every picture goes into imgList, including those beyond the eighth, so the
				// full-screen preview can page through all of them.
				final ArrayList<ImageBean> imgList = new ArrayList<ImageBean>(count);
        for(UserPicBean picBean: this.mUserPics){
          imgList.add(new ImageBean(picBean.getXid(), picBean.getImg(),picBean.getThu()));
        }
				for (int i = 0; i < count; i++) {
					final int position = i;
					final SimpleDraweeView imageView = new SimpleDraweeView(this);
					GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
					hierarchy.setPlaceholderImage(R.mipmap.default_image_bg);
					hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
					// Each tile except the fourth in a row gets a 6 dp gap on its right, so rows
					// end flush.
					if (i % 4 != 3)
						layoutParams.rightMargin = DensityUtils.dip2px(mApp, 6f);
					imageView.setLayoutParams(layoutParams);
          String uri = this.mUserPics.get(i).getThu();
          // Thumbnail paths that do not start with http are treated as local files and loaded
          // through a file URI.
          if (!uri.startsWith("http")) {
							uri = "file://" + uri;
					}
          ImageLoad.displayDrawee(imageView, Uri.parse(uri), w, w);
					imageView.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
              PhotoPreviewActivity_.intent(MyInfoPreviewActivity.this).extra("images", imgList)
                .extra("position", position)
                .start();
						}
					});

					// Only indexes 0–3 go in the first row and 4–7 in the second; later pictures
					// are built but never added to the layout.
					if (i < 4) {
						this.mPic1.addView(imageView);
					} else if (i < 8) {
						this.mPic2.addView(imageView);
					}
				}
			}
		}
	}

	@Override
	public void setMainBg(String url) {
		// An empty URL keeps whatever background the header already shows.
		if (!TextUtils.isEmpty(url)) {
			mMainBg.setImageURI(Uri.parse(url));
		}
	}

	@Override
	public void setLogo(String Url) {
		if (!TextUtils.isEmpty(Url)) {
			// As with thumbnails, a non-http avatar path is loaded as a local file.
			if (!Url.startsWith("http"))
				Url = "file://" + Url;
			ImageLoad.headDisplayImage(Url, mUserLogo);
		}
	}

	@Override
	public void setNick(String nick) {
		mUserNick.setText(nick);
	}

	@Override
	public void setSign(String sign) {
		// An empty signature is replaced with the placeholder string resource.
		if (TextUtils.isEmpty(sign)) {
			sign = getString(R.string.str_no_sign);
		}
		mUserSign.setText(sign);
	}

	@Override
	public void setSchool(String school) {
		// School and company are only written when present, so an empty value leaves the layout's
		// default text.
		if (!TextUtils.isEmpty(school)) {
			mSchool.setText(school);
		}
	}

	@Override
	public void setCompany(String company) {
		if (!TextUtils.isEmpty(company)) {
			mCompany.setText(company);
		}
	}

	@Override
	public void setAge(String age) {
		int y = 0;
		if (!TextUtils.isEmpty(age)) {
			// Only the part before the first dash is parsed as the birth year, and the age shown
			// is the current calendar year minus it, with no month or day adjustment.
			y = DataUtils.str2Integer(age.split("-")[0]);
		}
		// A year that does not come out positive leaves the age field untouched.
		if (y > 0) {
			Calendar c = Calendar.getInstance();
			mAge.setText("" + (c.get(Calendar.YEAR) - y));
		}
	}

	@Override
	public void setRemark(String remark) {
		mRemark.setText(remark);
	}

	@Override
	public void setHobby(String hobby) {
		mHobby.setText(hobby);
	}

	@Override
	public void setSex(int sex) {
		// 1 shows the male icon and 2 the female icon; any other value hides the icon.
		if (sex == 1) {
			mSex.setImageResource(R.mipmap.ic_male_p);
		} else if (sex == 2) {
			mSex.setImageResource(R.mipmap.ic_female_p);
		} else {
			mSex.setVisibility(View.GONE);
		}
	}

	@Override
	public void setXz(String Xz) {
		mXz.setText(Xz);
	}

	@Override
	public void setPicCount(String count) {
		mPicCount.setText(count);
	}

	@Override
	public void setDistance(String pos, String distance) {
		// The province and city are joined by a space only when the province exists. For example,
		// a city alone gives just the city name, and two empty values give an empty string.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(pos)) {
			sb.append(pos);
			sb.append(" ");
		}
		if (!TextUtils.isEmpty(distance)) {
			sb.append(distance);
		}
		mDistract.setText(sb.toString());
	}

	@Override
	public void setCarrer(String career) {
		mCareer.setText(career);
	}

	@Override
	public void setVipLogo(String vip) {

	}

	@Override
	public void setZhiwei(String position) {
		if (TextUtils.isEmpty(position)){
			mZhiwei.setVisibility(View.GONE);
		}else{
			mZhiwei.setVisibility(View.VISIBLE);
			mZhiwei.setText(position);
		}
	}

	@Override
	public void setHangyeText(String hangye) {
		// The icon and text are shown or hidden together, based only on whether the text is empty.
		if (TextUtils.isEmpty(hangye)){
			mHangyeText.setVisibility(View.GONE);
			mHangyeIcon.setVisibility(View.GONE);
		}else{
			mHangyeIcon.setVisibility(View.VISIBLE);
			mHangyeText.setVisibility(View.VISIBLE);
		}
		// The text is written even when hidden, so an empty value also clears any earlier text.
		mHangyeText.setText(hangye);
	}

	@Override
	public void setHangyeIcon(String icon) {
		ImageLoad.noneDisplayImage(icon, mHangyeIcon);
	}

	@Override
	public void setQgzt(int qgzt) {
		String str = null;
		// Codes 0 to 6 map to relationship labels; any other code leaves str null, so the field
		// keeps its current text.
		switch (qgzt) {
		case 0:
			str = "保密";
			break;
		case 1:
			str = "单身";
			break;
		case 2:
			str = "恋爱中";
			break;
		case 3:
			str = "已婚";
			break;
		case 4:
			str = "离异";
			break;
		case 5:
			str = "同性恋";
			break;
		case 6:
			str = "双性恋";
			break;
		}
		if (!TextUtils.isEmpty(str)) {
			mQgzt.setText(str);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period of this screen is
		// recorded once.
		MobclickAgent.onPageStart(MyInfoPreviewActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MyInfoPreviewActivity.class.getName());
		MobclickAgent.onPause(this);
	}
}
