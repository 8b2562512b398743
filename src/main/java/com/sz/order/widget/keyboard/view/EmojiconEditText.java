package com.sz.order.widget.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

/** EditText that shows the emoji in its text as emojicon pictures. */
public class EmojiconEditText extends com.rockerhieu.emojicon.EmojiconEditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
