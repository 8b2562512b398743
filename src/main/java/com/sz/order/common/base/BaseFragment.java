/*
 * Base for the app's fragments. It holds the injected application and ScopedBus and offers bus and
 * toast helpers. It keeps a typed reference to the host activity from attach until detach.
 */
package com.sz.order.common.base;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.sz.order.R;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.eventbus.ScopedBus;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.layout_null)
public class BaseFragment extends Fragment {
    @App
    protected AiYaApplication mApp;
    @Bean
    protected ScopedBus mBus;
    protected boolean isClick;
    protected BaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires every host to extend BaseActivity, or onAttach throws
        // ClassCastException. mActivity is null again after onDetach.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void registerBus(Object object) {
        mBus.register(object);
    }

    protected void unregisterBus(Object object) {
        mBus.unregister(object);
    }

    protected void postBus(Object object) {
        mBus.post(object);
    }

    protected void showMessage(String msg) {
        ToastUtils.getInstance(getActivity()).showMessage(msg);
    }

    protected void showErrorMessage() {
        showMessage(getString(R.string.network_error));
    }

    /**
     * Returns true while the isClick flag is set. Otherwise it returns false and schedules, on the
     * main looper, a reset of the flag to false 500 ms later.
     */
    protected boolean isClick() {
        if (isClick) return true;
        new Handler(mApp.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = false;
            }
        }, 500);
        return false;
    }
}
