/*
 * Lets the user pick photos from the device gallery or take a new one with the camera. The
 * presenter scans folders and photos, and the results arrive as bus events that fill a 3-column
 * grid and a folder list in the drawer. The first grid cell is a "head" placeholder that opens the
 * camera. The camera file path survives activity recreation through instance state. The selected
 * set arrives through PhotoSelectEvent and drives the send menu and the preview label. Sending, or
 * a finished camera capture, posts SelectPicEvent carrying mType and tag, then finishes.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.PickPhotoAdapter;
import com.sz.order.adapter.PickPhotoRightAdapter;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.PhotoFolderBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.ScreenUtils;
import com.sz.order.config.PathConfig;
import com.sz.order.eventbus.event.ItemClickEvent;
import com.sz.order.eventbus.event.PhotoSelectEvent;
import com.sz.order.eventbus.event.ScanningFolderEvent;
import com.sz.order.eventbus.event.ScanningPhotoEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IPickPhoto;
import com.sz.order.widget.DividerDecoration;
import com.sz.order.widget.LoadingDialog;
import com.sz.order.widget.SpacesItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pick_photo)
public class PickPhotoActivity extends BaseActivity implements IPickPhoto {
    public static final String TAG = "tag";
    public static final String TYPE = "type";
    public static final String MAX_SELECT_KEY = "max_select";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.rv_photo)
    RecyclerView mRVPhoto;
    @ViewById(R.id.rv_folder)
    RecyclerView mRecyclerView;

    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @Bean
    PickPhotoRightAdapter mRightAdapter;

    @Bean
    CommonPresenter mCommonPresenter;

    @Extra(value = TYPE)
    int mType;

    @ViewById(R.id.tv_dir)
    TextView mTVDir;


    @ViewById(R.id.tv_preview)
    TextView mTVPreview;

    /**
     * Upper bound on the selection, given to the adapter and shown in the counter labels.
     */
    @Extra(value = MAX_SELECT_KEY)
    int mMaxSelect = 1;

    /**
     * Passed back unchanged in SelectPicEvent so the receiver can match the result to its request.
     */
    @Extra(value = TAG)
    int tag;

    public LoadingDialog mDialog;

    private List<String> mAllPhoto;
    private List<PhotoFolderBean> mAllPhotoFolders;
    private PickPhotoAdapter mAdapter;

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        mRVPhoto.setHasFixedSize(true);
        mDialog = new LoadingDialog(PickPhotoActivity.this);
        // Splits the screen width, less 30px, into three columns: a 1080px screen gives 1050/3 =
        // 350.
        int itemWidth = (ScreenUtils.getScreenWidth(this) - 30) / 3;
        mAdapter = new PickPhotoAdapter(this, itemWidth, mMaxSelect);
        // Only position 0, the "head" placeholder, is handled here, and it opens the camera.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    startCamera();
                }
            }
        });
        mRVPhoto.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRVPhoto.setLayoutManager(layoutManager);
        mRVPhoto.setItemAnimator(new DefaultItemAnimator());
        mRVPhoto.addItemDecoration(new SpacesItemDecoration(5));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRightAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerDecoration(PickPhotoActivity.this));

        // Registers on both the synchronous and asynchronous bus; onResume registers again and
        // onPause unregisters.
        registerBus(this);
        registerBusAsyn(this);
        scanningFolder();
    }

    public final static int TAKE_CAMERA_CODE = 0;
    /**
     * Path where the camera writes its photo. It is kept in instance state so onResult can still
     * find it if the activity is recreated while the camera is open.
     */
    private String mCameraFilePath;
    private static final String CAMERA_FILE_PATH_KEY = "camera_file_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraFilePath = savedInstanceState.getString(CAMERA_FILE_PATH_KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_FILE_PATH_KEY, mCameraFilePath);
    }

    @Override
    public void startCamera() {

        File dir = new File(PathConfig.IMAGE_PATH);
        // Each capture gets a new name, camera<millis>.jpg, under PathConfig.IMAGE_PATH.
        mCameraFilePath = PathConfig.IMAGE_PATH + "camera" + System.currentTimeMillis() + ".jpg";
        File file = new File(mCameraFilePath);
        // Creates the directory and removes any old file at the path; exceptions are only printed,
        // and the camera launch goes ahead.
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
                file = new File(mCameraFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing the file URI as EXTRA_OUTPUT makes the camera write the full image to that path,
        // so the returned Intent is not read.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_CAMERA_CODE);
    }

    /**
     * Whether a photo was taken is judged by the file existing, not by resultCode; a missing path
     * or missing file posts nothing.
     */
    @OnActivityResult(TAKE_CAMERA_CODE)
    void onResult(int resultCode, Intent data) {
        if (mCameraFilePath == null) {
            return;
        }
        File img = new File(mCameraFilePath);
        if (img.exists()) {
            List<String> dataList = new ArrayList<String>();
            dataList.add(mCameraFilePath);
            // A single-path list flagged as a camera result.
            pickFinish(dataList, true);
        }
    }

    @Override
    public void pickFinish(List<String> dataList, boolean isCamera) {
        mBus.post(new SelectPicEvent<String>(dataList, mType, tag, isCamera));
        finish();

    }

    @Override
    public void showLoading() {
        mDialog.show();
    }

    @Override
    public void dismissLoading() {
        mDialog.dismiss();
    }

    @Override
    public void scanningPhoto(PhotoFolderBean folderBean) {
        showLoading();
        mCommonPresenter.scanningPhoto(folderBean);
    }

    @Override
    public void scanningFolder() {
        // The loading dialog stays up until onFolderEvent dismisses it.
        showLoading();
        mCommonPresenter.scanningFolder();
    }

    /**
     * The folder list lives in the drawer at Gravity.LEFT.
     */
    @Override
    public void toggleRightMenu() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onResume() {
        // Registers again because onPause unregisters, so the screen receives scan and selection
        // events whenever it is in front.
        registerBus(this);
        registerBusAsyn(this);
        super.onResume();
        MobclickAgent.onPageStart(PickPhotoActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        unregisterBusAsyn(this);
        super.onPause();
        MobclickAgent.onPageEnd(PickPhotoActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ImageLoad.getImageLoader().stop();
        super.onDestroy();
    }

    /**
     * The send item stays disabled until something is selected. With 2 of 9 selected, the labels
     * read "确定(2/9)" and "预览(2/9)". While mPhotoSet is null, the preview label keeps its layout
     * state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_photo, menu);
        MenuItem sendItem = menu.findItem(R.id.action_send);
        sendItem.setEnabled(false);
        if (mPhotoSet != null) {
            int size = mPhotoSet.size();
            if (size > 0) {
                sendItem.setEnabled(true);
                mTVPreview.setEnabled(true);
                sendItem.setTitle("确定(" + size + "/" + mMaxSelect + ")");
                mTVPreview.setText("预览(" + size + "/" + mMaxSelect + ")");
            } else {
                sendItem.setTitle("确定");
                mTVPreview.setEnabled(false);
                mTVPreview.setText("预览");
                sendItem.setEnabled(false);

            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            List<String> dataList = new ArrayList<String>();
            // Copies the selected set into a list in the set's iteration order.
            dataList.addAll(mPhotoSet);
            pickFinish(dataList, false);

        }

        return super.onOptionsItemSelected(item);
    }

    @Click({R.id.tv_dir, R.id.tv_preview})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dir:
                toggleRightMenu();
                break;
            case R.id.tv_preview:
                if (mPhotoSet != null && mPhotoSet.size() > 0) {
                    ArrayList<ImageBean> list = new ArrayList<ImageBean>();

                    for (String path : mPhotoSet) {
                        ImageBean bean = new ImageBean();
                        bean.setImg("file://" + path);
                        list.add(bean);
                    }
                    PhotoPreviewActivity_.intent(PickPhotoActivity.this)
                            .extra(PhotoPreviewActivity_.EXTRA_IMAGE, list).start();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread because scan events can arrive from the asynchronous bus. "head" is
     * inserted at index 0 of the passed list itself, making grid position 0 the camera cell.
     */
    @UiThread
    @Override
    public void setPhotoData(List<String> allPhoto) {
        mAdapter.clear();
        allPhoto.add(0, "head");
        mAdapter.addAll(allPhoto);
    }

    @UiThread
    @Override
    public void setFolderData(List<PhotoFolderBean> folders) {
        mRightAdapter.clear();
        mRightAdapter.addAll(folders);
    }

    /**
     * Adds a synthetic "所有图片" entry at index 0, with the total count and the first photo. This
     * lines drawer index 0 up with the full rescan in onItemClick. If no folders are returned, the
     * drawer list is left unchanged.
     */
    @Subscribe
    public void onFolderEvent(ScanningFolderEvent event) {
        dismissLoading();

        mAllPhotoFolders = event.folderList;
        mAllPhoto = event.allPhotoList;

        setPhotoData(mAllPhoto);

        if (mAllPhotoFolders != null && mAllPhotoFolders.size() > 0) {
            PhotoFolderBean bean = new PhotoFolderBean();
            bean.setCount(event.allPhotoList.size());
            bean.setFirstImagePath(event.allPhotoList.get(0));
            bean.setName("所有图片");
            mAllPhotoFolders.add(0, bean);

            setFolderData(mAllPhotoFolders);

        }
    }

    @Subscribe
    public void onPhotoEvent(ScanningPhotoEvent event) {
        dismissLoading();
        mAllPhoto = event.allPhotoList;
        if (mAllPhoto != null && mAllPhoto.size() > 0) {
            setPhotoData(mAllPhoto);
        }
    }

    /**
     * Index 0 rescans everything; any other index maps straight into mAllPhotoFolders, which holds
     * the synthetic entry at 0, so drawer and list positions match.
     */
    @Subscribe
    public void onItemClick(ItemClickEvent event) {
        toggleRightMenu();
        if (event.position == 0) {
            scanningFolder();
            mTVDir.setText("所有图片");
        } else {
            scanningPhoto(mAllPhotoFolders.get(event.position));
            mTVDir.setText(mAllPhotoFolders.get(event.position).getName());
        }
    }

    /**
     * Selected photo paths, replaced by each PhotoSelectEvent; null until the first one arrives.
     */
    private Set<String> mPhotoSet;

    @Subscribe
    public void onPhotoSelect(PhotoSelectEvent event) {
        if (event.mPhoto != null) {
            mPhotoSet = event.mPhoto;
            // Rebuilds the menu so onCreateOptionsMenu refreshes the counts and enabled states.
            supportInvalidateOptionsMenu();
        }

    }

}
