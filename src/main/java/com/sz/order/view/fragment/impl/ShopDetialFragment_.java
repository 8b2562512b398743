/*
 * Subclass of ShopDetialFragment that supplies the wiring its annotations declare. onCreate
 * injects the application, a scoped bus and CollectPresenter, and onCreateView inflates
 * fragment_shop_detail. onViewCreated then binds each @ViewById field, attaches click listeners
 * that call click(View), and runs afterViewsInit. onDestroyView clears contentView_ and every
 * bound view field, so later lookups return null. FragmentBuilder_ creates instances that carry an
 * argument bundle.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CollectPresenter_;
import com.sz.order.widget.RLScrollView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopDetialFragment_
    extends ShopDetialFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listener registered during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs, so
        // registerOnViewChangedListener(this) lands on onViewChangedNotifier_. The previous
        // notifier is then restored so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // then.
        return ((T) ((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise it inflates the layout without
        // attaching it, leaving the container to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_shop_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mScrollView = null;
        mTVTitle = null;
        mTVPrice = null;
        mTVOldPrice = null;
        mTVSale = null;
        mTVStock = null;
        mRBScore = null;
        mTVSee = null;
        mTVScore = null;
        mTVTips = null;
        mLLSaleinfo = null;
        mTVCollect = null;
        mRollContainer = null;
        mEvalLayout = null;
        mLLAList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set in onCreate, which comes after onAttach but before the views exist, so
        // afterViewsInit can read mApp.mAppPrefs.
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mCollectPresenter = CollectPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the fields and calls afterViewsInit after the parent's
        // onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShopDetialFragment_ .FragmentBuilder_ builder() {
        return new ShopDetialFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null.
        mScrollView = ((RLScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTVTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTVPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        mTVOldPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_old_price));
        mTVSale = ((TextView) hasViews.internalFindViewById(R.id.tv_sale));
        mTVStock = ((TextView) hasViews.internalFindViewById(R.id.tv_stock));
        mRBScore = ((RatingBar) hasViews.internalFindViewById(R.id.ratingbar));
        mTVSee = ((TextView) hasViews.internalFindViewById(R.id.tv_see));
        mTVScore = ((TextView) hasViews.internalFindViewById(R.id.tv_score));
        mTVTips = ((TextView) hasViews.internalFindViewById(R.id.tv_tips));
        mLLSaleinfo = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sale_info));
        mTVCollect = ((TextView) hasViews.internalFindViewById(R.id.tv_fav));
        mRollContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_roll_container));
        mEvalLayout = hasViews.internalFindViewById(R.id.rl_malleval);
        mLLAList = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_alist));
        // These three views are not kept as fields; they are looked up only to attach listeners.
        View view_share = hasViews.internalFindViewById(R.id.tv_share);
        View view_index = hasViews.internalFindViewById(R.id.tv_index);
        View view_see = hasViews.internalFindViewById(R.id.rl_see);
        // A listener is attached only when its view was found, and all five route to the same
        // click(View), which switches on the view id.
        if (mEvalLayout!= null) {
            mEvalLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShopDetialFragment_.this.click(view);
                }

            }
            );
        }
        if (mTVCollect!= null) {
            mTVCollect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShopDetialFragment_.this.click(view);
                }

            }
            );
        }
        if (view_share!= null) {
            view_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShopDetialFragment_.this.click(view);
                }

            }
            );
        }
        if (view_index!= null) {
            view_index.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShopDetialFragment_.this.click(view);
                }

            }
            );
        }
        if (view_see!= null) {
            view_see.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShopDetialFragment_.this.click(view);
                }

            }
            );
        }
        // Runs last so that afterViewsInit sees every field and listener already set.
        afterViewsInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ShopDetialFragment_ .FragmentBuilder_, ShopDetialFragment>
    {


        @Override
        public ShopDetialFragment build() {
            ShopDetialFragment_ fragment_ = new ShopDetialFragment_();
            // Attaches the builder's argument bundle to the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
