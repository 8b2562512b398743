/*
 * Subclass that does the AndroidAnnotations work for SymptomCheckFragment: it injects the app and
 * the bus, inflates fragment_symptom_check, binds the annotated views and routes their clicks.
 * onCreate registers this instance for view-change notices. onViewCreated then fires
 * onViewChanged, which looks up every view, attaches the click listeners and only then calls
 * afterViewsInit, so that method always sees bound fields. onDestroyView drops the view
 * references, and builder() makes instances with their arguments set.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SymptomCheckFragment_
    extends SymptomCheckFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Each instance has its own notifier, so view lookups are sent to this fragment only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this instance's notifier is
        // swapped in for that call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // There is no view tree before onCreateView or after onDestroyView, so any lookup then
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, the layout is inflated without attaching it to
        // container; the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_symptom_check, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree be collected while the fragment
        // instance lives on. onViewChanged binds fresh views whenever a view is created again.
        contentView_ = null;
        mIVTooth = null;
        mIVType = null;
        help = null;
        mainLayout = null;
        rb = null;
        rt = null;
        lb = null;
        lt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = AiYaApplication_.getInstance();
        // The bus is obtained per host activity, so getActivity must already return it during
        // onCreate.
        mBus = ScopedBus_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the null checks below then skip
        // that view's listener.
        mIVTooth = ((ImageView) hasViews.internalFindViewById(R.id.iv_tooth_bg));
        mIVType = ((ImageView) hasViews.internalFindViewById(R.id.iv_change));
        help = ((ImageView) hasViews.internalFindViewById(R.id.iv_help));
        mainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainBackground));
        rb = ((Button) hasViews.internalFindViewById(R.id.btn_rb));
        rt = ((Button) hasViews.internalFindViewById(R.id.btn_rt));
        lb = ((Button) hasViews.internalFindViewById(R.id.btn_lb));
        lt = ((Button) hasViews.internalFindViewById(R.id.btn_lt));
        {
            if (mIVType!= null) {
                // The switch icon, the four quadrant buttons and the help overlay all get the same
                // forwarding listener, so one viewClick handles every tap.
                mIVType.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SymptomCheckFragment_.this.viewClick(view);
                    }

                }
                );
            }
        }
        {
            if (lt!= null) {
                lt.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SymptomCheckFragment_.this.viewClick(view);
                    }

                }
                );
            }
        }
        {
            if (rt!= null) {
                rt.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SymptomCheckFragment_.this.viewClick(view);
                    }

                }
                );
            }
        }
        {
            if (lb!= null) {
                lb.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SymptomCheckFragment_.this.viewClick(view);
                    }

                }
                );
            }
        }
        {
            if (rb!= null) {
                rb.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SymptomCheckFragment_.this.viewClick(view);
                    }

                }
                );
            }
        }
        {
            if (help!= null) {
                help.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SymptomCheckFragment_.this.viewClick(view);
                    }

                }
                );
            }
        }
        // Runs last, after every field and listener has been set.
        afterViewsInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SymptomCheckFragment>
    {


        @Override
        public SymptomCheckFragment build() {
            SymptomCheckFragment_ fragment_ = new SymptomCheckFragment_();
            // The arguments gathered by the builder are attached before the fragment is handed
            // out.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
