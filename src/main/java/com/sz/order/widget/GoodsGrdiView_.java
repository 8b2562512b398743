/*
 * Subclass that adds view-change notification around GoodsGrdiView. The static build methods
 * construct an instance and call onFinishInflate themselves, because views created in code are not
 * inflated from XML. The flag makes the notifier fire only on the first onFinishInflate call.
 * internalFindViewById lets notified listeners look up children by id.
 */
package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsGrdiView_
    extends GoodsGrdiView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoodsGrdiView_(Context context) {
        super(context);
        init_();
    }

    public GoodsGrdiView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static GoodsGrdiView build(Context context) {
        GoodsGrdiView_ instance = new GoodsGrdiView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier and at once restores the previous one, so nothing
        // registers with it during construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GoodsGrdiView build(Context context, AttributeSet attrs) {
        GoodsGrdiView_ instance = new GoodsGrdiView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view with that id, or a
        // ClassCastException comes where the result is used.
        return ((T) this.findViewById(id));
    }

}
