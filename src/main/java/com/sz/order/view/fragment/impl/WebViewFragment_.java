/*
 * Subclass of WebViewFragment that carries out what its annotations declare. It copies the
 * arguments into fields, fetches the application, bus and presenter singletons, inflates the
 * layout, finds the views, wires the click listeners and then calls afterViewsInit. onCreate runs
 * init_ under this fragment's own view-change notifier, and onViewCreated fires that notifier so
 * that onViewChanged binds the views once the content view exists. setViewHeight and
 * updateShareLog are overridden to post the parent's code to the UI thread. FragmentBuilder_
 * stores arguments in a Bundle under the same keys that injectFragmentArguments_ reads.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.CommentListBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CommentPresenter_;
import com.sz.order.presenter.UserPresenter_;
import com.sz.order.widget.NoScrollListView;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; these must match the literals used by the builder setters and by
     * injectFragmentArguments_.
     */
    public static final String ID_ARG = "id";
    public static final String M_COMMENT_LIST_BEAN_ARG = "commentBean";
    public static final String TITLE_ARG = "title";
    public static final String TYPE_ARG = "type";
    public static final String URL_ARG = "url";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that registerOnViewChangedListener in init_
        // attaches to it, then restores the previous notifier once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView or after onDestroyView, so onViewChanged then binds every
     * view field to null.
     */
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_web_view when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web_view, container, false);
        }
        return contentView_;
    }

    /**
     * Clears the content view and every view field so the destroyed hierarchy is not kept alive;
     * the next onViewChanged binds them again.
     */
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mListView = null;
        mTvMore = null;
        mBottomShare = null;
        mScrollView = null;
        mKVBar = null;
        mLLComment = null;
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The presenters and the bus are obtained per activity through
        // getInstance_(getActivity()).
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mPresenter = UserPresenter_.getInstance_(getActivity());
        mCommentPresenter = CommentPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here runs onViewChanged and then afterViewsInit, so setup only
        // starts once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((NoScrollListView) hasViews.internalFindViewById(R.id.comment_list));
        mTvMore = ((TextView) hasViews.internalFindViewById(R.id.tv_morecomment));
        mBottomShare = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom_share));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view));
        mKVBar = ((XhsEmoticonsKeyBoardBar) hasViews.internalFindViewById(R.id.kv_bar));
        mLLComment = ((View) hasViews.internalFindViewById(R.id.ll_comment));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // Listeners are attached only to views that were found; both route to click(), which
        // switches on the view id.
        if (mBottomShare!= null) {
            mBottomShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewFragment_.this.click(view);
                }
            });
        }
        if (mTvMore!= null) {
            mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewFragment_.this.click(view);
                }
            });
        }
        // Called last, so every view field and listener is already set when setup begins.
        afterViewsInit();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves the field at its default; for example type stays "".
        if (args_!= null) {
            if (args_.containsKey("id")) {
                id = args_.getString("id");
            }
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("type")) {
                type = args_.getString("type");
            }
            if (args_.containsKey("commentBean")) {
                mCommentListBean = ((CommentListBean) args_.getSerializable("commentBean"));
            }
        }
    }

    @Override
    public void setViewHeight(final String height) {
        // Posts the parent's layout change to the main thread with no delay, which lets the
        // JavaScript bridge thread call this method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewFragment_.super.setViewHeight(height);
            }
        }, 0L);
    }

    @Override
    public void updateShareLog() {
        // Also posted to the main thread, so the toast and presenter call run there even when
        // triggered by the broadcast receiver.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewFragment_.super.updateShareLog();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            // build always returns this subclass, carrying the arguments collected by the setters.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter puts one value into args and returns the builder for chaining.
         */
        public FragmentBuilder_ id(String id) {
            args.putString("id", id);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString("url", url);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        public FragmentBuilder_ type(String type) {
            args.putString("type", type);
            return this;
        }

        public FragmentBuilder_ mCommentListBean(CommentListBean mCommentListBean) {
            args.putSerializable("commentBean", mCommentListBean);
            return this;
        }

    }

}
