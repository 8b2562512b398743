/*
 * Menu row that inflates layout_main_right_menu_item into itself and offers setters for the title
 * text and an icon at the title's left. All three constructors run the same init, so rows built in
 * code or from XML get the same children.
 */
package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;

public class LayoutSysItem extends LinearLayout {

    TextView title;
    TextView tvHot;

    public LayoutSysItem(Context context) {
        super(context);
        init(context);
    }

    public LayoutSysItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutSysItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        View.inflate(context, R.layout.layout_main_right_menu_item, this);

        title = (TextView) findViewById(R.id.tv_title);
        tvHot = (TextView) findViewById(R.id.tv_dot);
    }

    public void setTitle(String val){
        title.setText(val);
    }

    public void setIcon(int resID){
        // The drawable is drawn at its intrinsic size to the left of the title text; zeros in the
        // other slots leave those sides without a drawable.
        title.setCompoundDrawablesWithIntrinsicBounds(resID, 0,0 ,0);
    }
}
