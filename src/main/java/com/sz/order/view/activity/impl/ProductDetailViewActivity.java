/*
 * Shows a product's detail text, fetched by the product id passed as the id extra and rendered as
 * Markdown with a bundled stylesheet. afterViewsInit registers on the bus and asks MallPresenter
 * for the detail, onEvent handles the reply, and onDestroy unregisters. Page views are reported to
 * Umeng analytics in onResume and onPause.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ProductBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.IProductDetailView;
import com.sz.order.widget.markdown.MarkdownView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_product_detail_view)
public class ProductDetailViewActivity extends BaseActivity implements IProductDetailView {
    public static final String EXTRA_ID = "id";
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_detail)
    MarkdownView mView;
    @Bean
    MallPresenter mPresenter;
    @Extra(EXTRA_ID)
    String pid;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings action is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        transparentToolbarInit(mToolbar);
        setActionBarTitle("");
        // mApp.imageType is sent along with the id; the reply arrives as a RequestEvent.
        mPresenter.getDetail(pid, mApp.imageType);
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        // Only the MALL_DETAIL reply whose type equals this product id is handled, so replies for
        // other products or APIs on the same bus are skipped.
        if (event.mApi == ServerAPIConfig.Api.MALL_DETAIL && pid.equals(event.type)) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<ProductBean> jsonBean = event.mJsonBean;
                if(jsonBean.getResult() != null) {
                    // The Markdown is styled with style.css from the app's assets; a success with
                    // no result leaves the view blank.
                    mView.loadMarkdown(jsonBean.getResult().getContent(), "file:///android_asset/style.css");
                }
            } else {
                // A failure shows the server's message.
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the class name and pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(ProductDetailViewActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ProductDetailViewActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
