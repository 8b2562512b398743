/*
 * Wraps PublishAskActivity with the AndroidAnnotations wiring that it relies on. During onCreate
 * it reads integer limits from resources, obtains the application, bus and presenter instances,
 * copies the typeId extra from the launching intent, and then inflates the layout. Inflating the
 * layout triggers onViewChanged, which binds the view fields, routes clicks, switch changes and
 * text edits to the base class's handlers, and finally calls afterViewsInit. Methods the base
 * class may call from other threads are overridden so that they run on the UI thread. The nested
 * IntentBuilder_ builds the intent for this screen, including typeId, and starts it from a
 * context, a platform fragment or a support fragment.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.widget.ResizeLayout;
import com.sz.order.widget.keyboard.view.EmojiconEditText;
import com.sz.order.widget.progressbutton.ProgressButton;
import com.sz.order.widget.switchbutton.SwitchButton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers should start this class rather than PublishAskActivity, because only this subclass fills
 * the injected fields and binds the views.
 */
public final class PublishAskActivity_
    extends PublishAskActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the question type id. Both injectExtras_ and IntentBuilder_.typeId use this same
     * key, so the two must stay equal.
     */
    public static final String TYPE_ID_EXTRA = "typeId";
    /**
     * Belongs to this instance only. It collects the view listeners registered during init_ and is
     * fired each time setContentView installs a layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own notifier, so that
        // anything registering during init_ or super.onCreate lands here. The previous notifier is
        // restored afterwards, so registrations made later are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_. The notifyViewChanged call inside setContentView binds the views
        // and calls afterViewsInit, which can then rely on the resource limits, presenters and
        // typeId already being set.
        setContentView(R.layout.activity_publish_ask);
    }

    /**
     * Runs before super.onCreate, so the base class's onCreate already sees every field assigned
     * here.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier swapped in at onCreate, which is onViewChangedNotifier_, so
        // onViewChanged fires for this activity's own layout.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // The text length minimum, image count maximum and audio record bounds come from integer
        // resources, so they can change without touching the code.
        mTextMinLen = resources_.getInteger(R.integer.publish_ask_text_min);
        mImageMax = resources_.getInteger(R.integer.publish_ask_image_max);
        audioRecordMin = resources_.getInteger(R.integer.audio_record_min);
        audioRecordMax = resources_.getInteger(R.integer.audio_record_max);
        mInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mApp = com.sz.order.common.AiYaApplication_.getInstance();
        // Both mBus and bus are filled by the same getInstance_ call with this activity as the
        // scope.
        mBus = com.sz.order.eventbus.ScopedBus_.getInstance_(this);
        mUPresenter = com.sz.order.presenter.UserPresenter_.getInstance_(this);
        mPresenter = com.sz.order.presenter.AskPresenter_.getInstance_(this);
        bus = com.sz.order.eventbus.ScopedBus_.getInstance_(this);
        // Comes last in init_, so typeId is set before super.onCreate runs.
        injectExtras_();
    }

    /**
     * Each of the three setContentView overloads fires the notifier after the layout is installed.
     * Replacing the content view therefore rebinds every view field and listener, and runs
     * afterViewsInit again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * These three factories correspond to the three launch sources that
     * IntentBuilder_.startForResult distinguishes.
     */
    public static PublishAskActivity_.IntentBuilder_ intent(Context context) {
        return new PublishAskActivity_.IntentBuilder_(context);
    }

    public static PublishAskActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PublishAskActivity_.IntentBuilder_(fragment);
    }

    public static PublishAskActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PublishAskActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked. If a view does not have the expected type, a ClassCastException is
     * raised where the result is assigned, not here.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    /**
     * Each view is null-checked before a listener is attached, so a layout without one of these
     * ids leaves that field null instead of throwing. Clicks on all eight clickable views go to
     * the single viewClick handler, which has to tell them apart through the view it receives.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mMainLayout = ((ResizeLayout) hasViews.internalFindViewById(R.id.ll_main));
        mPicCardView = ((CardView) hasViews.internalFindViewById(R.id.cv_pic));
        mTextCardView = ((CardView) hasViews.internalFindViewById(R.id.cv_text));
        mInputMode = ((TextView) hasViews.internalFindViewById(R.id.tv_input_mode));
        mVoiceMode = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_voice_mode));
        mContent = ((EmojiconEditText) hasViews.internalFindViewById(R.id.et_content));
        mPlayButton = ((ProgressButton) hasViews.internalFindViewById(R.id.pb_play));
        mIVVoice = ((ImageView) hasViews.internalFindViewById(R.id.iv_voice));
        mLeftVol = ((ImageView) hasViews.internalFindViewById(R.id.iv_left_vol));
        mRightVol = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_vol));
        mTVTip = ((TextView) hasViews.internalFindViewById(R.id.tv_tip));
        mTVSubTip = ((TextView) hasViews.internalFindViewById(R.id.tv_sub_tip));
        mIVDel = ((ImageView) hasViews.internalFindViewById(R.id.iv_del));
        mTip = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_tip));
        mTvModeTip = ((TextView) hasViews.internalFindViewById(R.id.tv_mode_tip));
        mSBMode = ((SwitchButton) hasViews.internalFindViewById(R.id.sb_mode));
        mImagesLayout = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.hs_image));
        mCameraLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_pic));
        mPicLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_image));
        mIVAdd = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
        mTVWhoSee = ((TextView) hasViews.internalFindViewById(R.id.tv_who_can_see));
        mTVLocation = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
        // The OK and cancel buttons are not kept in fields. Their only effect is through
        // viewClick.
        View view_btn_ok = hasViews.internalFindViewById(R.id.btn_ok);
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        if (mIVDel!= null) {
            mIVDel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (mPlayButton!= null) {
            mPlayButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_btn_ok!= null) {
            view_btn_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (mCameraLayout!= null) {
            mCameraLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (mIVAdd!= null) {
            mIVAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (mTVLocation!= null) {
            mTVLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (mTVWhoSee!= null) {
            mTVWhoSee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishAskActivity_.this.viewClick(view);
                }

            }
            );
        }
        // Toggling the mode switch passes both the button and its new checked state to modeChange.
        if (mSBMode!= null) {
            mSBMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PublishAskActivity_.this.modeChange(buttonView, isChecked);
                }

            }
            );
        }
        // et_content is fetched a second time as a plain TextView so the watcher can pass it back
        // to the handler.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.et_content));
        if (view != null) {
            view.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only onTextChanged is forwarded. The arguments are reordered to match
                    // onTextChange's signature, which takes before ahead of start, unlike
                    // TextWatcher's order.
                    PublishAskActivity_.this.onTextChange(s, view, before, start, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // Runs after every field and listener above is set.
        afterViewsInit();
    }

    /**
     * If the intent has no extras or no typeId key, typeId keeps whatever value it already had, so
     * starting the screen without the extra leaves it untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_ID_EXTRA)) {
                typeId = ((String) extras_.getString(TYPE_ID_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras so that typeId follows the replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Results are handed to the base class first. Request code 18 then goes to onLocationResult
     * and 17 to onResult. Any other code gets no further handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  18 :
                onLocationResult(resultCode, data);
                break;
            case  17 :
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Each override below posts its super call to the UI thread through UiThreadExecutor with zero
     * delay. The final parameters, here len, are captured by the Runnable. Callers may therefore
     * invoke these from a worker thread, for example during recording or playback, and the view
     * changes still happen on the main thread.
     */
    @Override
    public void updateTime(final int len) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.updateTime(len);
            }

        }
        , 0);
    }

    /**
     * Advances the play progress display through the base implementation, on the UI thread.
     */
    @Override
    public void updateProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.updateProgress();
            }

        }
        , 0);
    }

    @Override
    public void stopVoice() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.stopVoice();
            }

        }
        , 0);
    }

    /**
     * The visibility value is passed on unchanged to the base implementation on the UI thread.
     */
    @Override
    public void volVisible(final int visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.volVisible(visible);
            }

        }
        , 0);
    }

    @Override
    public void delVisible(final int visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.delVisible(visible);
            }

        }
        , 0);
    }

    /**
     * vol is captured and applied by the base implementation once the task runs.
     */
    @Override
    public void updateVol(final int vol) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.updateVol(vol);
            }

        }
        , 0);
    }

    /**
     * Even the stop call is deferred to the UI thread, so it runs after any UI tasks posted before
     * it.
     */
    @Override
    public void stopRecord() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.stopRecord();
            }

        }
        , 0);
    }

    @Override
    public void updateUI() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.updateUI();
            }

        }
        , 0);
    }

    /**
     * Clears the recorded voice state through the base class, on the UI thread.
     */
    @Override
    public void clearVoice() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishAskActivity_.super.clearVoice();
            }

        }
        , 0);
    }

    /**
     * Remembers which fragment, if any, launched the screen, so that startForResult can deliver
     * the result to that fragment instead of the host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PublishAskActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PublishAskActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, and keeps the fragment so the result
         * goes back to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PublishAskActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PublishAskActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch source is chosen in a fixed order: support fragment, then platform fragment,
         * then Activity context, then any other context. Only the first source that is set is
         * used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The launch options bundle is passed only on API 16 and above. Older platform
                    // fragments start without options.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot receive a result. The intent is
                    // started plainly and requestCode is ignored in that case.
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the type id under the same key that injectExtras_ reads.
         */
        public PublishAskActivity_.IntentBuilder_ typeId(String typeId) {
            return super.extra("typeId", typeId);
        }

    }

}
