/*
 * Builds and refreshes the view for one post in a topic thread: avatar with role badges, name,
 * floor, time, body text, images and a shortened list of replies. The constructor inflates the
 * layout once and reads the logged-in user id. bindData stores the bean, and getView rewrites
 * every widget from it. Before adding children, getView clears the image and reply containers, so
 * rebinding a reused item does not duplicate them. User actions go out through the
 * TopicDetailListener set by setTopicDetailListener. setShowCount and setShouldHide only take
 * effect on the next bindData or refreshUI.
 */
package com.sz.order.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.sz.order.R;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.TopicDetailBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.view.activity.impl.LoginActivity_;
import com.sz.order.view.activity.impl.MoreTopicActivity_;
import com.sz.order.view.activity.impl.MyInfoPreviewActivity_;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;

import java.util.ArrayList;

public class TopicDetailItem {
	ViewGroup mGroup;
	TopicDetailBean.PostBean mBean;
	/**
	 * True when the post's isdel value is positive. It is recomputed on every getView and read by
	 * the click and long-click handlers to suppress replying, copying or deleting and the
	 * more-replies link.
	 */
	boolean mIsDel;
	Context mContext;
	/**
	 * Logged-in user's id as a string, read once in the constructor and parsed to an int for
	 * ownership checks; an empty value is treated as uid 0.
	 */
	private String strUid;
	/**
	 * Uid compared with the post author and with reply authors to show the tv_fh marker and the
	 * getLzSpann badge.
	 */
	private int mLzId;
	private int mTid;
	TextView tv_more;
	TopicDetailListener topicListener = null;
	/**
	 * While true, only the first mShowCount replies are rendered and tv_more offers the rest;
	 * false renders every reply.
	 */
	private boolean mShouldHide = true;
	private int mShowCount = 3;

	/**
	 * Shared long-press handler for the info row and the content text, and it is ignored on
	 * deleted posts. The user's own post above floor 1 goes to OnDeleteJiehua, and their own
	 * floor-1 post does nothing. Anything else goes to OnClipboardShow. Example: with strUid "15",
	 * a post with uid 15 on floor 3 triggers OnDeleteJiehua; on floor 1 nothing happens; with uid
	 * 20 it triggers OnClipboardShow.
	 */
	View.OnLongClickListener longClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if(!mIsDel&&topicListener != null){
				int parseStrUid=0;
				if(!TextUtils.isEmpty(strUid)){
					parseStrUid = Integer.parseInt(strUid) ;
				}

				if(mBean!=null&&mBean.getUid()==parseStrUid&&mBean.getFlo()!=1){
					topicListener.OnDeleteJiehua(mBean);
				}else{
					// the own first-floor post offers neither deletion nor copying
					if(mBean!=null&&mBean.getUid()==parseStrUid&&mBean.getFlo()==1){
					}else{
						topicListener.OnClipboardShow(mBean);
					}
				}
			}
			return true;
		}
	};

	/**
	 * tid and lzId are kept for MoreTopicActivity_ and for the marker checks. The layout is
	 * inflated with no parent, so the caller must attach the view returned by getView.
	 */
	public TopicDetailItem(Context context, int tid, int lzId){
		mContext= context;
		strUid=AiYaApplication.getInstance().mUserPrefs.userId().get();
		mGroup = (ViewGroup) View.inflate(mContext, R.layout.topic_detail_item, null);
		mLzId = lzId;
		mTid = tid;
	}

	public void bindData(TopicDetailBean.PostBean bean){
		mBean=bean;
		refreshUI();
	}

	public void refreshUI(){
		getView();
	}

	/**
	 * With no bean bound, returns the inflated layout untouched. Each call recreates every
	 * listener, but the listeners read the mBean field, so a click acts on whichever bean is bound
	 * at click time.
	 */
	public View getView(){
		if (mBean == null) {
			return mGroup;
		}
		mIsDel = mBean.getIsdel() > 0;
		// 头像
		ImageView imgHead = (ImageView) mGroup.findViewById(R.id.imgHead);
		final ImageView iv_role = (ImageView) this.mGroup.findViewById(R.id.iv_role);
		ImageView iv_official = (ImageView) this.mGroup.findViewById(R.id.iv_official);
		// Both badges are hidden first and shown again per role, so a reused item does not keep
		// badges from an earlier post. In the loop, a later role 2–4 overwrites an earlier one in
		// iv_role, role 1 has its own view, and other values are ignored.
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

		ImageLoad.headDisplayImage(
				mBean.getUrl(),
				imgHead);

		imgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyInfoPreviewActivity_.intent(mContext).extra("USER_ID",mBean.getUid()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
			}
		});

		// Long-pressing the avatar hands the post to onLodge, while a short tap opens the author's
		// profile.
		imgHead.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(topicListener!=null){
					topicListener.onLodge(mBean);
				}
				return true;
			}
		});
		//用户名
		((TextView) mGroup.findViewById(R.id.tvName)
		).setText(
				mBean.getNic()
		);
		//楼层
		((TextView) mGroup.findViewById(R.id.tvLevelCnt)
		).setText(mBean.getFlo()+"楼");
		//时间
		((TextView) mGroup.findViewById(R.id.tvTime)
		).setText(
				DateUtils.getPeriodStr(
						mBean.getCt(),
						false)
		);

		//是否是楼主
		mGroup.findViewById(R.id.tv_fh).setVisibility(mLzId==mBean.getUid()?View.VISIBLE:View.GONE);

		//内容
		EmojiconTextView tvContent = (EmojiconTextView) mGroup.findViewById(R.id.tvContent);
		// Isdel 1 and 2 each show a fixed gray notice. Any other value renders the HTML body, and
		// the topic_content color is set again there because a reused item may still be gray.
		if(mBean.getIsdel() == 1){// 被删除
			tvContent.setText("-该评论已删除-");
			tvContent.setTextColor(Color.GRAY);
		}else if(mBean.getIsdel() == 2){//被屏蔽
			tvContent.setText("-该评论已屏蔽-");
			tvContent.setTextColor(Color.GRAY);
		}else {
			tvContent.setTextColor(mContext.getResources().getColor(R.color.topic_content));
			tvContent.setText(UiUtils.fromHtml(mBean.getSay()));
		}
		UiUtils.SetLinkClickIntercept(tvContent);
		LinearLayout info = (LinearLayout)mGroup.findViewById(R.id.info);
		//info中添加内容  longclick
		info.setOnLongClickListener(longClick);

		tvContent.setOnLongClickListener(longClick);

		//回复
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(topicListener != null){
					if (!mIsDel){
						topicListener.OnCommentBtn(mBean);
					}
				}
			}
		};


		tvContent.setOnClickListener(l);
		mGroup.findViewById(R.id.ivComment).setVisibility(mIsDel?View.GONE:View.VISIBLE);
		mGroup.findViewById(R.id.ivComment).setOnClickListener(l);
		info.setOnClickListener(l);

		// tv_more is hidden on every bind and shown again by addCommentView only when replies are
		// cut off. A tap opens MoreTopicActivity_ for this post and asks for a result with request
		// code 2.
		tv_more=(TextView)mGroup.findViewById(R.id.tv_more);
		tv_more.setVisibility(View.GONE);
		tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!mIsDel){
						MoreTopicActivity_.intent(mContext)
								.extra("lz_id", mLzId)
								.extra("post_bean",mBean)
								.extra("t_id",mTid)
								.startForResult(2);
					}
				}
			});
		// 添加动态图片
		LinearLayout llImgs = (LinearLayout) mGroup.findViewById(R.id.listImgs);
		llImgs.setVisibility(mIsDel?View.GONE:View.VISIBLE);
		// Cleared before refilling so images from a previous bind do not accumulate.
		llImgs.removeAllViews();
		if (!mIsDel) {
			UiUtils.addImgToLayout(llImgs,mBean.getImglist());
		}
		//评论
		LinearLayout llComments = (LinearLayout) mGroup.findViewById(R.id.list_comment);
		llComments.removeAllViews();
		if(!mIsDel){
			addCommentView(llComments);
		}
		return mGroup;
	}

	/**
	 * 评论内容
	 * @param view
	 */
	private void addCommentView(ViewGroup view) {
		view.removeAllViews();
		ArrayList<TopicDetailBean.ReplyBean> replylist = mBean.getReplylist();
		// A null or empty list adds no divider and leaves tv_more hidden.
		if (replylist == null || replylist.size() == 0) {
			return;
		}
		View divider = new View(mContext);
		divider.setBackgroundColor(Color.GRAY);
		view.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		for (int i = 0; i < replylist.size(); i++) {

			if(i>(mShowCount-1)&&mShouldHide){
				tv_more.setText("查看更多"+(replylist.size()-i)+"条回复");
				tv_more.setVisibility(View.VISIBLE);
				break;
			}

			final TopicDetailBean.ReplyBean bean = replylist.get(i);
			View replay = View.inflate(mContext, R.layout.layout_comment_item, null);
			TextView tvMyName = (TextView) replay.findViewById(R.id.tvMyName);
			// Author nickname, colored by a span covering its whole length.
			SpannableString name = new SpannableString(bean.getNic());
			name.setSpan(
					new ForegroundColorSpan(Color.parseColor("#2773ba")),
					0,
					bean.getNic().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvMyName.append(name);

				if(bean.getUid()==mLzId){
					SpannableString lz = getLzSpann();
					tvMyName.append(lz);
				}
				// The "回复" segment and the second nickname appear only when nic2 is non-empty.
				// uid2 is held as a string, so it is parsed before being compared with mLzId.
				if(!TextUtils.isEmpty(bean.getNic2())){
					tvMyName.append(" 回复 ");
					SpannableString name2 = new SpannableString(bean.getNic2());
					name2.setSpan(
							new ForegroundColorSpan(Color.parseColor("#2773ba")),
							0,
							bean.getNic2().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvMyName.append(name2);
					if(Integer.parseInt(bean.getUid2())==mLzId){
						SpannableString lz = getLzSpann();
						tvMyName.append(lz);
					}
				}

				tvMyName.append(" : ");
				Spanned sayBody = UiUtils.fromHtml(bean.getSay());
				tvMyName.append(sayBody);

				// The relative time follows four spaces and is set in 12sp gray, so it reads as
				// secondary to the reply body.
				String time = DateUtils.getPeriodStr(bean.getCt(), false);
				SpannableString timess = new SpannableString(time);
				timess.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 12)),
						0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				timess.setSpan(new ForegroundColorSpan(Color.GRAY),
						0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvMyName.append("    ");
				tvMyName.append(timess);

				UiUtils.SetLinkClickIntercept(tvMyName);

				// A tap while logged out opens LoginActivity_. When logged in, the user's own
				// reply goes to OnDeleteCommentItem, but only when its pid is positive; anything
				// else does nothing. A reply by someone else goes to OnCommentItem. An empty
				// strUid never counts as owning a reply.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AiYaApplication.getInstance().mUserPrefs.isLogin().get()) {
							LoginActivity_.intent(mContext)
									.flags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.start();
						} else {
							if (topicListener != null) {
								if(TextUtils.isEmpty(strUid) ? false : (bean.getUid() ==
											Integer.parseInt(strUid))){
									if(bean.getPid()>0)
									topicListener.OnDeleteCommentItem(mBean,bean);
								}else{
									topicListener.OnCommentItem(mBean, bean);
								}

							}
						}
					}
				};
				// The same listener sits on the text and the whole row, so tapping either acts the
				// same.
				tvMyName.setOnClickListener(listener);
				replay.setOnClickListener(listener);
				view.addView(replay);
		}

	}

	/**
	 * Returns a one-character string whose character is replaced by the bitmap
	 * BitmapHelper.zoomBitmap returns for sign_lz with argument 2. The image is baseline-aligned
	 * and carries a 12sp size span. Each call builds a new bitmap.
	 */
	private SpannableString getLzSpann() {
		Bitmap bitmap = BitmapHelper.zoomBitmap(mContext.getResources(), R.drawable.sign_lz, 2);

		ImageSpan imageSpan = new ImageSpan(mContext, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
		SpannableString lz = new SpannableString("z");
		lz.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lz.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 12)),
				0, lz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return lz;
	}

	public void setTopicDetailListener(TopicDetailListener l){
		topicListener = l;
	}

	/**
	 * 是否隐藏全部
	 * */
	public void setShouldHide(boolean  mShouldHide){
		this.mShouldHide=mShouldHide;
	}
	 /**
	  * Callbacks raised by this item. Each one receives the post that is bound at the moment of
	  * the click. The reply-level callbacks also receive the reply that was tapped.
	  */
	 public interface  TopicDetailListener{
		 public void OnCommentItem(TopicDetailBean.PostBean mBean, TopicDetailBean.ReplyBean bean);
		 public void OnCommentBtn(TopicDetailBean.PostBean bean);
		 public void OnDeleteJiehua(TopicDetailBean.PostBean mBean);
		 public void OnDeleteCommentItem(TopicDetailBean.PostBean mBean,TopicDetailBean.ReplyBean bean);
		 public void onLodge(TopicDetailBean.PostBean mBean);
		 public void OnClipboardShow(TopicDetailBean.PostBean bean);
	 }

	/**
	 * Expects the clicked view to carry an ArrayList<ImageBean> under tag_topicitemt_b and an
	 * Integer under tag_position. It opens PhotoPreviewActivity_ at that position with saving
	 * enabled, and FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-activity context.
	 */
	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArrayList<ImageBean> imgList = (ArrayList<ImageBean>) v.getTag(R.id.tag_topicitemt_b);
			int position = (Integer) v.getTag(R.id.tag_position);
			Intent intent = new Intent(mContext, PhotoPreviewActivity_.class);
			intent.putExtra("images", imgList);
			intent.putExtra("position", position);
			intent.putExtra("save", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Applies only while hiding. A value of 0 or less stops before the first reply, so only the
	 * divider and a tv_more counting every reply appear.
	 */
	public void setShowCount(int mShowCount){
		this.mShowCount=mShowCount;
	}
}
