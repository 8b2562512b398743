/*
 * Subclass of SystemConfigActivity that fills its fields, binds its views, wires its clicks and
 * offers a builder for starting the screen. In onCreate, init_ registers this object with a
 * private notifier and sets the audio service and shared singletons before the superclass onCreate
 * runs. Setting the layout then fires the notifier, which calls onViewChanged. That method looks
 * up views by id, sends every click to viewClick and finally calls afterViewsInit. IntentBuilder_
 * keeps whichever context, platform fragment or support fragment it was built from, and
 * startForResult launches through it.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.common.util.CheckApp_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CommonPresenter_;
import com.sz.order.presenter.UserPresenter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemConfigActivity_
    extends SystemConfigActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that every setContentView overload fires, so onViewChanged runs once a
     * layout is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in around init_ and super.onCreate so the listener
        // registration in init_ lands on it, and the previous notifier is put back straight
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are set here, before super.onCreate, so they already hold values while the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, and this call triggers
        // onViewChanged, so view fields and click handlers are bound from this point and not
        // earlier.
        setContentView(R.layout.activity_system_config);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        mApp = AiYaApplication_.getInstance();
        mApp = AiYaApplication_.getInstance();
        // Each bean lookup receives this activity as its context.
        mBus = ScopedBus_.getInstance_(this);
        mUPresenter = UserPresenter_.getInstance_(this);
        mCheckApp = CheckApp_.getInstance_(this);
        mPresenter = CommonPresenter_.getInstance_(this);
        mUserPresenter = UserPresenter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies only after the superclass has installed the view, so lookups in
        // onViewChanged search the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each overload returns a builder for this screen, so for example
     * intent(context).startForResult(code) launches it from a plain context.
     */
    public static SystemConfigActivity_ .IntentBuilder_ intent(Context context) {
        return new SystemConfigActivity_ .IntentBuilder_(context);
    }

    public static SystemConfigActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SystemConfigActivity_ .IntentBuilder_(fragment);
    }

    public static SystemConfigActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SystemConfigActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the field then stays null.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tvCacheSize = ((TextView) hasViews.internalFindViewById(R.id.cacheSize));
        mBTExit = ((Button) hasViews.internalFindViewById(R.id.btn_exit));
        mBtnVer = ((TextView) hasViews.internalFindViewById(R.id.buttonVer));
        // These views only need click handlers, so they are kept as locals instead of fields.
        View view_buttonHelp = hasViews.internalFindViewById(R.id.buttonHelp);
        View view_buttonUser = hasViews.internalFindViewById(R.id.buttonUser);
        View view_buttonProtocol = hasViews.internalFindViewById(R.id.buttonProtocol);
        View view_buttonCleanCache = hasViews.internalFindViewById(R.id.buttonCleanCache);
        View view_buttonShare = hasViews.internalFindViewById(R.id.buttonShare);
        View view_buttonSurgest = hasViews.internalFindViewById(R.id.buttonSurgest);
        View view_btn_join_qqgroup = hasViews.internalFindViewById(R.id.btn_join_qqgroup);
        View view_businessInfo = hasViews.internalFindViewById(R.id.businessInfo);
        View view_buttonScore = hasViews.internalFindViewById(R.id.buttonScore);
        // Each listener is attached only if its view exists, and all of them call the same
        // viewClick, which gets the clicked view and has to tell the buttons apart from it.
        if (view_buttonHelp!= null) {
            view_buttonHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_buttonUser!= null) {
            view_buttonUser.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_buttonProtocol!= null) {
            view_buttonProtocol.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_buttonCleanCache!= null) {
            view_buttonCleanCache.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_buttonShare!= null) {
            view_buttonShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_buttonSurgest!= null) {
            view_buttonSurgest.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        // mBTExit is already a field from the lookup above, so it is reused here instead of being
        // looked up again.
        if (mBTExit!= null) {
            mBTExit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_btn_join_qqgroup!= null) {
            view_btn_join_qqgroup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_businessInfo!= null) {
            view_businessInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_buttonScore!= null) {
            view_buttonScore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SystemConfigActivity_.this.viewClick(view);
                }

            }
            );
        }
        // Runs last, after every field and listener above is set, so afterViewsInit can use them,
        // though a field stays null where its id was missing.
        afterViewsInit();
    }

    /**
     * Builder around the launch intent: when built from a fragment exactly one fragment field is
     * set, and when built from a context neither is.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SystemConfigActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SystemConfigActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from fragment.getActivity(), which is null for a detached
            // fragment, so the fragment must be attached when the builder is made.
            super(fragment.getActivity(), SystemConfigActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SystemConfigActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes options exists only from Jelly Bean on, so older
                    // devices start without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an activity cannot receive a result, so requestCode is
                    // dropped and a plain start is done.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter wraps the same context that was used for launching.
            return new PostActivityStarter(context);
        }

    }

}
