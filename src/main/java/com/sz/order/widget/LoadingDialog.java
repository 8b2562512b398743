/*
 * Builds a title-less dialog from dialog_loading that outside touches cannot dismiss.
 */
package com.sz.order.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.sz.order.R;

/** Modal "loading" spinner shown while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Android requires window features to be requested before the content view is set, so this
        // line must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
