/*
 * Activity for composing a community topic from text, picked images and one category tag, seeded
 * from intent extras and, when an extra task bean is present, from a saved draft. Picked images
 * arrive on the event bus and are added by setImages as thumbnails ahead of the add button. Text
 * edits toggle mIsPublish, which enables the publish menu item. Publishing validates the text and
 * category, copies all state into taskBean through updateTask, and hands it to
 * PublishTopicService_ before finishing. Back presses go through back(), which asks for
 * confirmation when text or images are present and the screen was not opened as a draft.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.TopicCategoryBean;
import com.sz.order.bean.TopicDraft;
import com.sz.order.cache.ImageLoad;
import com.sz.order.cache.TopicTaskManager;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.KeyBoardUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.service.PublishTopicService_;
import com.sz.order.view.activity.IPublishTopic;
import com.sz.order.widget.ResizeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EActivity(R.layout.activity_publish_topic)
public class PublishTopicActivity extends BaseActivity implements IPublishTopic {
    public static final String CATEGORY_BEAN = "categorybean";
    /**
     * Selects the screen variant: 1 changes the title and hint, and any value other than 0 only
     * needs non-empty text to enable publishing.
     */
    @Extra("type")
    int type;
    /**
     * When true, back() finishes at once without the confirmation dialog.
     */
    @Extra("isDraft")
    boolean isDraft;
    @ViewById(R.id.rl_pic)
    RelativeLayout mCameraLayout;
    @ViewById(R.id.cv_pic)
    CardView mPicCardView;
    @ViewById(R.id.hs_image)
    HorizontalScrollView mImagesLayout;
    @ViewById(R.id.ll_image)
    LinearLayout mPicLayout;
    @ViewById(R.id.iv_add)
    ImageView mIVAdd;
    @ViewById(R.id.cv_text)
    CardView mTextCardView;
    @ViewById(R.id.et_content)
    EditText mContent;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean
    CommunityPresenter mPresenter;
    /**
     * Image path to its thumbnail view, in insertion order; used to skip duplicate paths, find the
     * view to delete and rebuild the draft's image list.
     */
    private HashMap<String, View> mImageList;
    /**
     * Drives the enabled state of the publish menu item.
     */
    private boolean mIsPublish;
    @IntegerRes(R.integer.publish_topic_text_max)
    int mTextMaxLen;
    @IntegerRes(R.integer.publish_topic_text_min)
    int mTextMinLen;
    @IntegerRes(R.integer.publish_topic_image_max)
    int mImageMax;
    /**
     * -1 marks a topic with no existing id; commit() only checks for a missing category when this
     * is -1.
     */
    private int topicId = -1;
    @SystemService
    LayoutInflater mInflater;

    @ViewById(R.id.cv_flag)
    CardView mFlagCardView;

    @ViewById(R.id.tagTitleView)
    TextView tagTitleView;
    @ViewById(R.id.tagView)
    LinearLayout tagView;

    List<TopicCategoryBean> cateList;
    /**
     * -1 means no category chosen yet, in which case loadTagContent selects the first tag.
     */
    @Extra("categoryId")
    int categoryId = -1;
    /**
     * The tag view currently drawn with the orange background, so a new click can reset it to sky
     * blue.
     */
    private View cateView;

    private TopicDraft.TopicTaskBean taskBean;
    /**
     * Timestamp stored as the task's time; saveToDraft uses it as the key for
     * TopicTaskManager.update.
     */
    private String ts;

    private TopicTaskManager mTopicTaskManager;
    @ViewById(R.id.ll_main)
    ResizeLayout mMainLayout;

    public static final int TAKE_CMAERA_FLAG = 17;
    public static final int TAKE_PHOTO_FLAG = 18;
    public static final int TAKE_TEXT_FLAG = 19;

    @AfterViews
    @Override
    public void afterViewsInit() {
        // Order matters here: ts is set before obtainData so a draft's own time replaces it, and
        // obtainData runs before loadTagContent so the draft's category id and list decide the
        // highlighted tag.
        Intent intent = getIntent();
        topicId = intent.getIntExtra("topicId", -1);
        cateList = intent.getParcelableArrayListExtra(CATEGORY_BEAN);
        taskBean = (TopicDraft.TopicTaskBean) intent.getSerializableExtra("TopicTaskBean");
        mTopicTaskManager = TopicTaskManager.getInstance(this);
        registerBus(this);
        registerBusAsyn(this);
        toolbarInit(mToolbar);
        if (type == 1) {
            setActionBarTitle(getString(R.string.publish_jiehua));
            mContent.setHint("来,我们聊聊~");
        }
        ts = DateUtils.getUploadTopicPicTime();
        if (taskBean != null) {
            obtainData(taskBean);
        }
        loadTagContent(cateList);
    }

    /**
     * Copies a draft into the screen; its images are loaded as gallery files (isCamera false), and
     * its category list is used only when the intent gave none.
     */
    private void obtainData(TopicDraft.TopicTaskBean taskBean) {
        categoryId = taskBean.getCategoryId();
        topicId = taskBean.getTopicId();
        mContent.setText(taskBean.getContent());
        setImages(taskBean.getImageList(), false);
        ts = taskBean.getTime();
        if (cateList == null) {
            cateList = taskBean.getCategoryList();
        }
    }

    /**
     * Builds the category tags as rows of TextViews inside tagView, wrapping to a new row when the
     * next tag would not fit the card width; empty or null input leaves the card as it is.
     */
    private void loadTagContent(List<TopicCategoryBean> tagPage) {
        if (tagPage == null || tagPage.size() == 0) {
            return;
        }
        int margin = UiUtils.dip2px(this, 7);
        float totalW = 0.0F;
        int cardPadding = mFlagCardView.getContentPaddingLeft();
        LinearLayout.LayoutParams cardLP = (LinearLayout.LayoutParams) mFlagCardView.getLayoutParams();
        int cardMargin = cardLP.leftMargin;
        LinearLayout tmpLinear = null;
        mFlagCardView.setVisibility(View.VISIBLE);
        tagView.removeAllViews();
        TopicCategoryBean tagData;
        String tagObj;
        for (int i = 0; i < tagPage.size(); i++) {
            tagData = tagPage.get(i);
            // Only editable categories become tags; a skipped entry at index 0 means no tag is
            // auto-selected below.
            if (!tagData.isEdit()) {
                continue;
            }
            tagObj = tagPage.get(i).getCc();
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.leftMargin = margin;
            TextView textView = new TextView(this);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(tlp);
            textView.setPadding(margin, margin / 2, margin, margin / 2);
            textView.setSingleLine(true);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(tagObj);
            textView.setClickable(true);

            // With no category chosen, the first entry becomes the selection and its id is stored
            // in categoryId.
            if (i == 0 && categoryId == -1) {
                textView.setBackgroundResource(R.drawable.shape_corn_orange_fill);
                categoryId = tagData.getId();
                cateView = textView;
            }
            if (tagData.getId() == categoryId) {
                textView.setBackgroundResource(R.drawable.shape_corn_orange_fill);
                cateView = textView;
            } else {
                textView.setBackgroundResource(R.drawable.shape_corn_skyblue_fill);
            }

            // The click handler reads the bean from the view tag, so the tag must be set before
            // the user can click.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cateView != null) {
                        cateView.setBackgroundResource(R.drawable.shape_corn_skyblue_fill);
                    }
                    TopicCategoryBean bean = (TopicCategoryBean) v.getTag();
                    categoryId = bean.getId();
                    cateView = v;
                    v.setBackgroundResource(R.drawable.shape_corn_orange_fill);
                }
            });
            // Reads from cateList, which is the list afterViewsInit passes in, so the index
            // matches tagPage.
            textView.setTag(cateList.get(i));

            // wrap tags onto a new row when the current one would overflow the card
            TextPaint paint = textView.getPaint();
            // Width needed is the text width plus three margins: the left margin and the left and
            // right padding. Available width is the screen minus the card's padding and margins on
            // both sides and one more margin. With screenW 1080, cardPadding 20, cardMargin 30 and
            // margin 21, 959 is available. A 100-wide label needs 163, so five tags reach 815 and
            // the sixth (978) starts a new row.
            float needW = Layout.getDesiredWidth(tagObj, 0, tagObj.length(), paint)
                    + margin * 3;
            // tmpLinear is null on the first tag, which forces the first row to be created.
            if (totalW + needW > mApp.screenW - cardPadding * 2 - cardMargin * 2
                    - margin || tmpLinear == null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tmpLinear = new LinearLayout(this);
                lp.bottomMargin = margin;
                tmpLinear.setLayoutParams(lp);
                tmpLinear.setGravity(Gravity.LEFT);
                tagView.addView(tmpLinear);
                totalW = 0;
            }
            totalW += needW;
            tmpLinear.addView(textView);
        }
    }

    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event) {
        setImages(event.list, event.isCamera);
    }

    /**
     * Adds one thumbnail per new path, skipping paths already shown; a null or empty list changes
     * nothing. Showing images swaps the camera placeholder for the scroll strip.
     */
    private void setImages(List<String> list, boolean isCamera) {
        if (list == null || list.size() <= 0) {
            return;
        }
        mImagesLayout.setVisibility(View.VISIBLE);
        mCameraLayout.setVisibility(View.GONE);
        if (mImageList == null) {
            mImageList = new LinkedHashMap<>();
        }
        for (int i = 0; i < list.size(); i++) {
            String uri = list.get(i);
            if (mImageList.containsKey(uri)) {
                continue;
            }
            View view = mInflater.inflate(R.layout.layout_image_item, mPicLayout, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
            if (isCamera) {
                imageView.setImageBitmap(BitmapHelper.compressBitmap(uri,
                        DensityUtils.dip2px(this, 240), DensityUtils.dip2px(this, 240)));
            } else {
                ImageLoad.noneDisplayImage("file://" + uri, imageView);
            }
            view.setTag(uri);
            // Preview builds the list from every child except the trailing add button and opens it
            // at the clicked thumbnail's index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageBean> list = new ArrayList<>();
                    for (int i = 0; i < mPicLayout.getChildCount() - 1; i++) {
                        View vv = mPicLayout.getChildAt(i);
                        ImageBean bean = new ImageBean();
                        bean.setImg("file://" + vv.getTag());
                        bean.setThu("file://" + vv.getTag());
                        list.add(bean);
                    }
                    PhotoPreviewActivity_.intent(PublishTopicActivity.this).extra("images", list)
                            .extra("position", mPicLayout.indexOfChild(v)).start();
                }
            });

            // Deleting finds the view by its path, removes it from both the layout and the map,
            // and brings back the placeholder when only the add button is left.
            ImageView del = (ImageView) view.findViewById(R.id.iv_del);
            del.setTag(uri);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = (String) v.getTag();
                    LogUtils.i("list key = " + key);
                    View dv = mImageList.get(key);
                    mPicLayout.removeView(dv);
                    mImageList.remove(key);
                    if (mPicLayout.getChildCount() <= 1) {
                        mImagesLayout.setVisibility(View.GONE);
                        mCameraLayout.setVisibility(View.VISIBLE);
                    }
                    // With a maximum of 9, deleting one of 9 images leaves 8, so the add button
                    // shows again.
                    if (mPicLayout.getChildCount() - 1 < mImageMax) {
                        mIVAdd.setVisibility(View.VISIBLE);
                    }
                }
            });
            mImageList.put(uri, view);
            // the add button stays as the last child of the layout
            mPicLayout.addView(view, mPicLayout.getChildCount() - 1);
            // The add button hides once the image count (children minus the add button) reaches
            // the maximum.
            if (mPicLayout.getChildCount() - 1 >= mImageMax) {
                mIVAdd.setVisibility(View.GONE);
            }
        }
    }


    @TextChange(R.id.et_content)
    void onTextChange(CharSequence text, TextView textView, int before, int start, int count) {
        if (type == 0) {
            if (text.length() >= mTextMinLen) {
                mIsPublish = true;
            } else {
                mIsPublish = false;
            }
        } else {
            if (text.length() > 0) {
                mIsPublish = true;
            } else {
                mIsPublish = false;
            }
        }
        refreshMenu();
    }

    @Click({R.id.iv_add, R.id.rl_pic})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Asks the picker for just the remaining slots: with a maximum of 9 and 3 shown,
                // it allows 6 more.
                int haveCount = mPicLayout.getChildCount() - 1;
                int max = mImageMax - haveCount;
                PickPhotoActivity_.intent(this).extra("max_select", max).start();
                break;
            case R.id.rl_pic:
                // The placeholder is visible only when no images are shown, so the full maximum is
                // allowed.
                PickPhotoActivity_.intent(this).extra("max_select", mImageMax).start();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_publish_ask, menu);
        MenuItem item = menu.findItem(R.id.action_publish);
        // The publish item takes its enabled state from mIsPublish each time the menu is created.
        item.setEnabled(mIsPublish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After commit() the call still falls through to super for its return value.
        if (id == R.id.action_publish) {
            commit();
        } else if (id == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so closing always goes through back() and its confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Content counts as present when any image or any text exists; the positive button closes the
     * keyboard and finishes, and the negative one only dismisses the dialog.
     */
    private void back() {
        String content = mContent.getText().toString();
        if (isDraft) {
            finish();
        } else if ((mImageList != null && mImageList.size() > 0) || !TextUtils.isEmpty(content)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.notify));
            builder.setMessage(getString(R.string.save_to_draft));
            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    KeyBoardUtils.closeKeybord(mContent, PublishTopicActivity.this);
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            KeyBoardUtils.closeKeybord(mContent, this);
            finish();
        }
    }

    /**
     * updateTask runs first so taskBean is never null when its time is read as the key.
     */
    private void saveToDraft() {
        updateTask();
        mTopicTaskManager.update(taskBean.getTime(), taskBean);
    }

    /**
     * Creates the task on first use, then copies category, topic id, text, image paths and ts into
     * it, overwriting any values from a loaded draft.
     */
    private void updateTask() {
        if (taskBean == null) {
            taskBean = new TopicDraft.TopicTaskBean();
        }
        taskBean.setCategoryId(categoryId);
        taskBean.setCategoryList(cateList);
        taskBean.setTopicId(topicId);
        taskBean.setContent(mContent.getText().toString());
        // Images are written with the keys copied in insertion order; with none, the list is
        // cleared.
        if (mImageList != null && mImageList.size() > 0) {
            List<String> imageList = new ArrayList<>();
            for (Map.Entry<String, View> entry : mImageList.entrySet()) {
                imageList.add(entry.getKey());
            }
            taskBean.setImageList(imageList);
        } else {
            taskBean.setImageList(new ArrayList<String>());
        }
        taskBean.setTime(ts);
    }

    /**
     * Checks run in order: empty text, text over the maximum, then a new topic (topicId -1) with
     * categoryId 0. The failing cases set mIsPublish to true so publishing stays enabled for a
     * retry.
     */
    private void commit() {
        String content = mContent.getText().toString();
        LogUtils.i(content);
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.topic_no_content));
        } else if (content.length() > mTextMaxLen) {
            showMessage(getString(R.string.topic_content_overflow));
            mIsPublish = true;
            refreshMenu();
        } else if (topicId == -1 && categoryId == 0) {
            showMessage(getString(R.string.topic_no_flag));
            mIsPublish = true;
            refreshMenu();
        } else {
            // On success the task is rebuilt from the current screen and passed to the publish
            // service as an extra, and the activity closes.
            KeyBoardUtils.closeKeybord(mContent, this);
            updateTask();
            Intent intent = new Intent(this, PublishTopicService_.class);
            intent.putExtra("TopicTaskBean", taskBean);
            startService(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        // Both buses are registered before super.onResume, and analytics page tracking starts here
        // and ends in onPause.
        registerBus(this);
        registerBusAsyn(this);
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering both buses stops select-picture events from reaching the destroyed
        // activity.
        unregisterBus(this);
        unregisterBusAsyn(this);
        super.onDestroy();
    }
}
