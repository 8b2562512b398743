/*
 * Extends MainRightMenuFragment to bind its views, singletons and click handlers through the
 * AndroidAnnotations view-change notifier. onCreate makes this fragment's own notifier current
 * while init_ registers the listener and fetches the application, bus and presenter instances.
 * onCreateView keeps the root view in contentView_. onViewCreated then fires the notifier, so
 * onViewChanged finds each view through internalFindViewById, attaches click listeners and calls
 * afterViewsInit. onDestroyView clears the root and every view field again.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CommonPresenter_;
import com.sz.order.widget.pulltozoomview.PullToZoomListViewEx;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainRightMenuFragment_
    extends MainRightMenuFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current first means the registerOnViewChangedListener call
        // inside init_ lands on this fragment's notifier. The previous notifier is restored after
        // super.onCreate, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, which is why
        // onViewChanged null-checks the views it attaches listeners to.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a root view, and the
        // fragment_main_right_menu layout is inflated only when it returns null. Passing false for
        // attach leaves adding the view to the fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main_right_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all eight view fields releases the old view hierarchy while the
        // fragment object itself may live on.
        contentView_ = null;
        mScrollView = null;
        mTVNick = null;
        mIVHead = null;
        mTVSign = null;
        mIVCover = null;
        mSexIcon = null;
        mVip = null;
        mBgImg = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mCommonPresenter = CommonPresenter_.getInstance_(getActivity());
    }

    public static MainRightMenuFragment_.FragmentBuilder_ builder() {
        return new MainRightMenuFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((PullToZoomListViewEx) hasViews.internalFindViewById(R.id.scroll_view));
        mTVNick = ((TextView) hasViews.internalFindViewById(R.id.tv_nick));
        mIVHead = ((RoundedImageView) hasViews.internalFindViewById(R.id.iv_my_head));
        mTVSign = ((TextView) hasViews.internalFindViewById(R.id.tv_sign));
        mIVCover = ((ImageView) hasViews.internalFindViewById(R.id.iv_cover));
        mSexIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivSexIcon));
        mVip = ((ImageView) hasViews.internalFindViewById(R.id.vipLogo));
        mBgImg = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.iv_head));
        // Clicks on the head image and on the cover image both call viewClick with the clicked
        // view.
        if (mIVHead != null) {
            mIVHead.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRightMenuFragment_ .this.viewClick(view);
                }
            }
            );
        }
        if (mIVCover!= null) {
            mIVCover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainRightMenuFragment_ .this.viewClick(view);
                }
            }
            );
        }
        // Runs only after all eight fields have been looked up, so afterViewsInit can use them.
        afterViewsInit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when contentView_ is already set, so every
        // internalFindViewById lookup in onViewChanged searches the real layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MainRightMenuFragment_.FragmentBuilder_, MainRightMenuFragment>
    {


        @Override
        public MainRightMenuFragment build() {
            // Copies the arguments collected by the builder into the new instance before returning
            // it as the base type.
            MainRightMenuFragment_ fragment_ = new MainRightMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
