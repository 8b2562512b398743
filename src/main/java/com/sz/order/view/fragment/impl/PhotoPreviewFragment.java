/*
 * Shows one image from the ImageBean argument in a zoomable PhotoView. A compressed image goes
 * through ImageLoad.noneDisplayImage; any other is fetched as a bitmap by BitmapUtil, and the
 * callback sets it on the view, while a failure leaves the view empty.
 */
package com.sz.order.view.fragment.impl;

import android.graphics.Bitmap;

import com.sz.order.R;
import com.sz.order.bean.ImageBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.util.BitmapUtil;
import com.sz.order.common.util.LogUtils;
import com.sz.order.view.fragment.IPhotoPreview;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览，由调用方传递进来图片地址 http or Uri
 */
@EFragment(R.layout.fragment_photo_preview)
public class PhotoPreviewFragment extends BaseFragment implements IPhotoPreview {

    /**
     * Argument key under which the caller passes the ImageBean.
     */
    public static final String IMAGE_URI = "uri";

    @FragmentArg(IMAGE_URI)
    ImageBean imageBean;

    @ViewById(R.id.iv_photo)
    PhotoView mPhotoView;


    @Override
    @AfterViews
    public void afterViewsInit() {
        // imageBean must be set as an argument; its img value is logged before loading.
        LogUtils.e("加载图片 uri : " + imageBean.getImg());
        if (imageBean.isCompress()) {
            ImageLoad.noneDisplayImage(imageBean.getImg(), mPhotoView);
        } else {
            BitmapUtil.getBitmapFromNetwork(getActivity(), imageBean.getImg(), new BitmapUtil.CallBack() {
                @Override
                public void onSuccess(Bitmap bm) {
                    mPhotoView.setImageBitmap(bm);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }
}
