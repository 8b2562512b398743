/*
 * Renders a thread's opening post into an inflated item_poster layout: avatar with role badges,
 * name, time, HTML body and images. The bean may come from the constructor or from bindData, but
 * nothing is drawn until getView or refreshView runs. Settings from showAllText and setShowFull
 * are also read only at that point. Without a bean the view is hidden. The show-full link reports
 * to ClickListener, and setSequenceChange wraps the caller's listener on the order checkbox.
 */
package com.sz.order.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.TopicDetailBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.view.activity.impl.MyInfoPreviewActivity_;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;
import com.sz.order.widget.sheetdialog.SheetDialog;
import com.sz.order.widget.sheetdialog.SheetDialogListener;

import java.util.ArrayList;

public class TopicPosterItem {

	private View mView;
	private Context mContext;
	private TopicDetailBean.PostBean mBean;
	/**
	 * When true, tv_showfull is shown and taps on it call listener.onLoadMore.
	 */
	private boolean mShowFull;
	private ClickListener listener;
	/**
	 * Controls the visibility of rl_all; it defaults to shown.
	 */
	private boolean showAll = true;
	private int mSee;

	public TopicPosterItem(Context context, TopicDetailBean.PostBean bean, int see) {
		mContext = context;
		mBean = bean;
		mSee = see;
		mView = View.inflate(mContext, R.layout.item_poster, null);
	}

	public TopicPosterItem(Context context, int see) {
		this(context, null, see);
	}

	public void showAllText(boolean isShow){
		this.showAll = isShow;
	}

	/**
	 * Only stores the bean; unlike the detail item, the caller must run refreshView or getView to
	 * redraw.
	 */
	public void bindData(TopicDetailBean.PostBean t)
	{
		mBean = t;
	}


	public void refreshView() {
		getView();
	}

	public View getView() {
		if (mBean == null) {
			mView.setVisibility(View.GONE);
			return mView;
		} else {
			mView.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.rl_all).setVisibility(showAll?View.VISIBLE:View.GONE);
			//头像
			ImageView iv_my_head = (ImageView) mView.findViewById(R.id.iv_my_head);
			ImageLoad.headDisplayImage(mBean.getUrl(), iv_my_head);
			final ImageView iv_role = (ImageView) this.mView.findViewById(R.id.iv_role);
			ImageView iv_official = (ImageView) this.mView.findViewById(R.id.iv_official);
			// Badges are reset before the role loop, so a rebind with fewer roles hides the stale
			// ones.
			iv_role.setVisibility(View.GONE);
			iv_official.setVisibility(View.GONE);
			if (mBean.getRolelist() != null && mBean.getRolelist().size() > 0) {
				for(Integer role : mBean.getRolelist()) {
					switch (role) {
						case 1://认证 星星
							iv_official.setImageResource(R.drawable.head_official);
							iv_official.setVisibility(View.VISIBLE);
							break;
						case 2://皇冠
							iv_role.setImageResource(R.drawable.head_diadema);
							iv_role.setVisibility(View.VISIBLE);
							break;
						case 3:
							iv_role.setImageResource(R.drawable.head_doctor);
							iv_role.setVisibility(View.VISIBLE);
							break;
						case 4:
							iv_role.setImageResource(R.drawable.head_hospital);
							iv_role.setVisibility(View.VISIBLE);
							break;
					}
				}
			}

			iv_my_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyInfoPreviewActivity_.intent(mContext).extra("USER_ID",mBean.getUid()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
				}
			});

			//姓名
			((TextView) mView.findViewById(R.id.tv_name)).setText(mBean.getNic());

			//查看全文

			TextView tv_showfull = (TextView) mView.findViewById(R.id.tv_showfull);
			if (mShowFull) {
				tv_showfull.setVisibility(View.VISIBLE);
				tv_showfull.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onLoadMore();
						}
					}
				});
			} else {
				tv_showfull.setVisibility(View.GONE);
			}
			//时间
			((TextView) mView.findViewById(R.id.tv_time)).setText(DateUtils.getPeriodStr(mBean.getCt(), false));
			//发表内容
			((TextView) mView.findViewById(R.id.tv_content)).setText(UiUtils.fromHtml(mBean.getSay
					()));
			TextView tv_content = (TextView) mView.findViewById(R.id.tv_content);
			UiUtils.SetLinkClickIntercept(tv_content);

			// The single menu entry for the long-press sheet. Index 0 copies the raw getSay
			// string, not the HTML-rendered text, then shows a toast. The cast requires mContext
			// to be an Activity.
			final ArrayList<String> items = new ArrayList<String>();
			items.add("复制文本");
			tv_content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					SheetDialog.getInstance().showInContext((Activity)mContext, new SheetDialogListener() {
						@Override
						public void onSelectItem(View view, int i) {
							if(i==0){
								ApplicationUtils.copyToClipboard(mContext,mBean.getSay());
								ToastUtils.getInstance(mContext).showMessage("复制成功");
							}
						}
					},items);
					return true;
				}
			});
			//图片
			LinearLayout ll_img = (LinearLayout) mView.findViewById(R.id.ll_img);
			// Cleared on every redraw. Exactly one image goes into big_img and opens the preview
			// at position 0. Any other count, zero included, hides big_img and hands the list to
			// addImgToLayout. getImglist must not be null.
			ll_img.removeAllViews();
			if (mBean.getImglist().size() == 1) {
				ImageView big_img = (ImageView) mView.findViewById(R.id.big_img);

				big_img.setVisibility(View.VISIBLE);
				ImageLoad.displayImage(
						mBean.getImglist().get(0).getImg(),
						big_img);
				big_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext(), PhotoPreviewActivity_.class);
						intent.putExtra("images", mBean.getImglist());
						intent.putExtra("position", 0);
						intent.putExtra("save", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						v.getContext()
								.startActivity(intent);
					}
				});
			}else {
				mView.findViewById(R.id.big_img).setVisibility(View.GONE);
				UiUtils.addImgToLayout(ll_img, mBean.getImglist());
			}


			return mView;
		}
	}

	public void setShowFull(boolean showFull) {
		mShowFull = showFull;
	}


	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The label switches to "正序查看" when checked and "倒序查看" when unchecked, then the event is
	 * forwarded to l. The label changes only on a state change, so its text before the first
	 * toggle comes from the layout. l must not be null.
	 */
	public void setSequenceChange(final CompoundButton.OnCheckedChangeListener l){
		((CheckBox)mView.findViewById(R.id.sequence)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.setText(isChecked?"正序查看":"倒序查看");
				l.onCheckedChanged(buttonView,isChecked);
			}
		});
	}

	public interface ClickListener {
		void onLoadMore();
	}
}
