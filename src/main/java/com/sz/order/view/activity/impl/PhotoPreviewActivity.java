/*
 * Shows a list of images passed in as intent extras in a swipeable pager, with a 1-based position
 * counter. Delete mode shows a toolbar with a delete action; otherwise a bottom bar shows the
 * counter and a save button. Remote images (URL starting with "http") are deleted through the
 * presenter, and the result comes back on the bus to onImgDel; local images are dropped from the
 * adapter straight away. mPosition is kept current by onPageSelected, and both delete and save act
 * on it. A quick tap anywhere closes the screen, and onDestroy posts the remaining list if any
 * image was deleted.
 */
package com.sz.order.view.activity.impl;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.PhotoPreviewAdapter;
import com.sz.order.bean.ImageBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.FileUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.ImageDeleteEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IPhotoPreview;
import com.sz.order.widget.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo_preview)
public class PhotoPreviewActivity extends BaseActivity implements IPhotoPreview, ViewPager.OnPageChangeListener {
    public static final String EXTRA_IMAGE = "images";
    public static final String POSITION = "position";
    public static final String EXTRA_DELETE = "delete";
    public static final String EXTRA_SAVE = "save";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;


    /**
     * Index of the first page shown; onPageSelected overwrites it, so delete and save always act
     * on the visible page.
     */
    @Extra(value = POSITION)
    int mPosition;

    /**
     * True gives the toolbar with the delete menu and hides the bottom bar; false hides the
     * toolbar and shows the bottom counter and save icon.
     */
    @Extra(value = EXTRA_DELETE)
    boolean mIsDelete;

    @Extra(value = EXTRA_SAVE)
    boolean mIsSave;

    @ViewById(R.id.vp_image)
    HackyViewPager mPager;

    @Extra(value = EXTRA_IMAGE)
    ArrayList<ImageBean> mImageList;

    @ViewById(R.id.iv_pic)
    ImageView imageView;

    @ViewById(R.id.rl_bottom)
    RelativeLayout mRlBottom;

    @ViewById(R.id.iv_save)
    ImageView mIvSave;

    private PhotoPreviewAdapter mAdapter;

    @ViewById(R.id.tv_position)
    TextView mTvPosition;

    @Bean
    UserPresenter mPresenter;

    /**
     * Positions already saved to the album; saving the same position again only repeats the
     * success message.
     */
    private List<Integer> savedPositions = new ArrayList<>();

    /**
     * Image count at start, compared with the adapter count in onDestroy to tell whether anything
     * was deleted.
     */
    private int count = 0;

    @Override
    @AfterViews
    public void afterViewsInit() {

        count = mImageList.size();
        if (mIsDelete) {
            mRlBottom.setVisibility(View.GONE);
            toolbarInit(mToolbar);
            // Counter is 1-based: mPosition 2 with 5 images gives "3/5".
            setActionBarTitle((mPosition + 1) + "/" + count);
        } else {
            mToolbar.setVisibility(View.GONE);
            mTvPosition.setText((mPosition + 1) + "/" + count);
        }

        // The listener is attached before setCurrentItem, so the counter and mPosition follow
        // every later page change.
        mPager.setOnPageChangeListener(this);
        mAdapter = new PhotoPreviewAdapter(mFragmentManager, mImageList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mPosition);
        // Needed for onImgDel to receive delete results; onDestroy unregisters it.
        registerBus(this);

        mIvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        // dispatchTouchEvent checks mIsSaveClick before passing ACTION_UP down to this view, so at
        // that moment the flag still holds the ACTION_DOWN value and a tap on the save icon is not
        // taken as a close tap. Returning false lets the click listener still fire.
        mIvSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIsSaveClick = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsSaveClick = false;
                        break;
                }
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    /**
     * Asynchronous: the server result arrives later through onImgDel, and the deleting flag stays
     * set until then.
     */
    void deletePic(int id) {
        mPresenter.imgdel(id);
    }


    /**
     * event.tag carries the deleted image's id. The screen closes once the list is empty, and
     * deleting is cleared even on failure so the user can try again.
     */
    @Subscribe
    public void onImgDel(ImageDeleteEvent event) {
        if (event.mJsonBean.getSuccess() ==
                ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            int xid = event.tag;
            mAdapter.removeById(xid);
            if (mAdapter.getCount() == 0) {
                finish();
            } else {
                setActionBarTitle((mPosition + 1) + "/" + mAdapter.getCount());

            }
        }
        deleting = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PhotoPreviewActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PhotoPreviewActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    /**
     * Time and x position of the last ACTION_DOWN, used to detect a quick tap.
     */
    long startTime = 0;
    float startX = 0;

    /**
     * A tap closes the screen. For example, down at x=100 and t=0, then up at x=102 and t=80,
     * gives 80<100 and 2<4, so finish runs. A 10px drag or a 150ms hold does not close it. Only
     * horizontal movement is measured, and every event is still passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = SystemClock.uptimeMillis();
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long endTime = SystemClock.uptimeMillis();

                if (((endTime - startTime) < 100) && Math.abs(ev.getX() - startX) < 4 && !mIsSaveClick
                        && !isOnToolbar(ev)) {
                    finish();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set by the save icon's touch listener in afterViewsInit.
     */
    private boolean mIsSaveClick = false;

    /**
     * True when the event lies inside the toolbar shown in delete mode.
     */
    private boolean isOnToolbar(MotionEvent ev) {
        // The toolbar is hidden outside delete mode, so a tap there can never count as a toolbar
        // tap.
        if (!mIsDelete || mToolbar == null) {
            return false;
        }
        // Compares raw screen coordinates with the toolbar's on-screen rectangle, using half-open
        // bounds.
        int[] loc = new int[2];
        mToolbar.getLocationOnScreen(loc);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= loc[0] && x < loc[0] + mToolbar.getWidth()
                && y >= loc[1] && y < loc[1] + mToolbar.getHeight();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mIsDelete) {
            getMenuInflater().inflate(R.menu.menu_photo_preview, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_photo_preview_save, menu);
        }
        return true;
    }

    /**
     * Blocks a second delete while one is in progress; it is cleared in onImgDel or right after a
     * local removal.
     */
    private boolean deleting = false;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            if (!deleting && mAdapter != null) {
                ImageBean bean = mAdapter.getItemBean(mPosition);
                if (bean != null) {
                    deleting = true;
                    // Only http images go through the server; any other path is removed from the
                    // adapter locally.
                    if (bean.getImg().startsWith("http")) {
                        deletePic(bean.getId());
                    } else {
                        mAdapter.remove(mPosition);
                        if (mAdapter.getCount() == 0) {
                            finish();
                        } else {
                            setActionBarTitle((mPosition + 1) + "/" + mAdapter.getCount());

                        }
                        deleting = false;

                    }

                }

            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 保存图片
     */
    private boolean saveImage() {
        /** 重复点击 */
        if (savedPositions.contains(mPosition)) {
            showMessage(getString(R.string.save_success));
        } else {
            // Reads from mImageList by mPosition, so mPosition must be a valid index into it.
            if (mImageList != null && mImageList.size() > 0) {
                ImageBean bean = mImageList.get(mPosition);
                if (bean != null) {
                    // Prefers getImg and falls back to getImgurl when getImg is empty.
                    String url = bean.getImg();
                    if (TextUtils.isEmpty(url)) {
                        url = bean.getImgurl();
                    }

                    if (!TextUtils.isEmpty(url)) {
                        // The position is recorded only on success, so a failed save can be
                        // retried.
                        boolean isSuccess = FileUtils.saveToAlbum(this, url);
                        if (isSuccess) {
                            showMessage(getString(R.string.save_success));
                            savedPositions.add(mPosition);
                        } else {
                            showMessage(getString(R.string.save_failed));
                        }
                        }
                }

            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps mPosition in step with the visible page for delete and save.
     */
    @Override
    public void onPageSelected(int position) {
        if (mIsDelete) {
            setActionBarTitle((position + 1) + "/" + mImageList.size());
        } else {
            mTvPosition.setText((position + 1) + "/" + mImageList.size());
        }
        mPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // Posts only in delete mode when images were removed. For example, opening with 5 and
        // deleting 2 leaves 3<5, so the remaining list is posted.
        if (mIsDelete && mAdapter.getCount() < count) {
            mBus.post(new CommonEvent(UserConfig.EventType.DELETE_USER_PHOTO, mAdapter.getList()));
        }

        unregisterBus(this);

        super.onDestroy();
    }

    /**
     * 转ImageBean
     */
    public static ArrayList<ImageBean> getImageBeans(List<String> list) {
        // Each string fills both ImageBean constructor arguments; an empty input gives an empty
        // list.
        ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
        for (String s : list) {
            imageBeans.add(new ImageBean(s, s));
        }
        return imageBeans;
    }


    @Override
    public boolean isHorizontalScreen() {
        return true;
    }
}
