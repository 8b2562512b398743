/*
 * Inflates its layout and wires the controls: the text field and send button, a voice/text switch
 * that swaps the field for a hold-to-talk button, and two buttons that toggle a footer panel
 * holding either the emoticon grid or the multimedia list. Opening a panel closes the soft
 * keyboard, and tapping the field closes the panel, so mostly one of them shows; mState tracks
 * which, and setState reports to the listener only when it changes. The listener also gets the
 * text to send, the raw touches on the talk button and multimedia clicks.
 */
package com.sz.order.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.adapter.AppsAdapter;
import com.sz.order.widget.keyboard.utils.Utils;

import java.util.List;

/**
 * Chat input bar: text field with send button, an emoticon panel, a hold-to-talk button and an
 * optional multimedia panel. It reports panel and soft-keyboard changes to its listener.
 */
public class XhsEmoticonsKeyBoardBar extends LinearLayout implements View.OnClickListener {
    /**
     * State codes passed to OnKeyBoardStateChange: nothing open, a footer panel open, or the soft
     * keyboard requested.
     */
    private static final int STATE_NONE = 100;
    private static final int STATE_FUNC = 101;
    private static final int STATE_SOFT = 102;

    private final EditText mEtChat;
    private final Button mBtnVoice;
    private final TextView mBtnVoiceOrText;
    private final View mFootFunc;
    private final GridView mEmoticons;
    private final LinearLayout mApps;
    private KeyBoardBarViewListener mListener;
    /**
     * Starts as nothing open, so an early hideAutoView sends no report.
     */
    private int mState = STATE_NONE;

    public XhsEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_keyboard_bar, this);
        mEtChat = (EditText) findViewById(R.id.et_chat);
        mBtnVoice = (Button) findViewById(R.id.btn_voice);
        mBtnVoiceOrText = (TextView) findViewById(R.id.btn_voice_or_text);
        mFootFunc = findViewById(R.id.ly_foot_func);
        mEmoticons = (GridView) findViewById(R.id.gv_emoticon);
        mApps = (LinearLayout) findViewById(R.id.ly_apps);
        mBtnVoiceOrText.setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
        findViewById(R.id.btn_multimedia).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        mBtnVoice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a listener the touch is not consumed.
                return mListener != null && mListener.onVideoTouch(v, event);
            }
        });
        mEtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the field closes the footer and reports the soft keyboard
                // with height 0; returning false still lets the field take focus and place the
                // cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mFootFunc.setVisibility(GONE);
                    setState(STATE_SOFT, 0);
                }
                return false;
            }
        });
        mEmoticons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the selected text with the tapped emoticon, or inserts it at the cursor
                // when nothing is selected; with no cursor the selection is -1 and the insert
                // falls back to position 0.
                int start = Math.max(mEtChat.getSelectionStart(), 0);
                mEtChat.getText().replace(start, Math.max(mEtChat.getSelectionEnd(), start), (String) parent.getItemAtPosition(position));
            }
        });
    }

    /** Fills the emoticon panel. */
    public void setBuilder(List<String> emoticons) {
        mEmoticons.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, emoticons));
    }

    /** Shows the multimedia button; its panel holds the first count entries, each calling the listener. */
    public void showRightMore(Context context, int count, final AppsAdapter.OnRightMenuClickListener listener) {
        findViewById(R.id.btn_multimedia).setVisibility(VISIBLE);
        // Rebuilt on each call, so calling again replaces the entries rather than adding to them.
        mApps.removeAllViews();
        String[] names = context.getResources().getStringArray(R.array.keyboard_apps);
        // count is capped at the length of the keyboard_apps array.
        for (int i = 0; i < count && i < names.length; i++) {
            TextView item = new TextView(context);
            item.setText(names[i]);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each entry closes the panel before the caller's handler runs.
                    hideAutoView();
                    listener.onClick(v);
                }
            });
            mApps.addView(item);
        }
    }

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener listener) {
        mListener = listener;
    }

    public EditText getEt_chat() {
        return mEtChat;
    }

    public void clearEditText() {
        mEtChat.setText("");
    }

    public void setEditableState(boolean editable) {
        // Turning editing off also stops a touch from focusing the field; turning it on requests
        // focus at once.
        mEtChat.setFocusable(editable);
        mEtChat.setFocusableInTouchMode(editable);
        if (editable) mEtChat.requestFocus();
    }

    /** Closes the emoticon and multimedia panels. */
    public void hideAutoView() {
        mFootFunc.setVisibility(GONE);
        setState(STATE_NONE, 0);
    }

    /** Shows the bar. */
    public void showKeyBoard() {
        setVisibility(VISIBLE);
    }

    /** Closes the soft keyboard and the panels and hides the bar. */
    public void dismissKeyBoard() {
        Utils.closeSoftKeyboard(mEtChat);
        hideAutoView();
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (mListener != null) mListener.OnSendBtnClick(mEtChat.getText().toString());
                break;
            case R.id.btn_face:
                togglePanel(mEmoticons);
                break;
            case R.id.btn_multimedia:
                // The listener hears the click before the panel toggles.
                if (mListener != null) mListener.OnMultimediaBtnClick();
                togglePanel(mApps);
                break;
            case R.id.btn_voice_or_text:
                // voice is true when the talk button is currently hidden, so each press flips
                // between talk button and text field, relabels the switch and closes the panels;
                // the soft keyboard is closed for voice and opened for text.
                boolean voice = mBtnVoice.getVisibility() != VISIBLE;
                mBtnVoice.setVisibility(voice ? VISIBLE : GONE);
                mEtChat.setVisibility(voice ? GONE : VISIBLE);
                mBtnVoiceOrText.setText(voice ? "键盘" : "语音");
                hideAutoView();
                if (voice) Utils.closeSoftKeyboard(mEtChat);
                else Utils.openSoftKeyboard(mEtChat);
                break;
        }
    }

    private void togglePanel(View panel) {
        // Pressing the button of the panel already showing closes the footer; otherwise this panel
        // replaces the other one.
        if (mFootFunc.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE) {
            hideAutoView();
            return;
        }
        Utils.closeSoftKeyboard(mEtChat);
        mEmoticons.setVisibility(panel == mEmoticons ? VISIBLE : GONE);
        mApps.setVisibility(panel == mApps ? VISIBLE : GONE);
        mFootFunc.setVisibility(VISIBLE);
        // The height reported is the footer's layout-param height, not a measured one.
        setState(STATE_FUNC, mFootFunc.getLayoutParams().height);
    }

    private void setState(int state, int height) {
        // Repeated states are swallowed, so tapping the field twice reports the soft keyboard
        // once.
        if (state == mState) return;
        mState = state;
        if (mListener != null) mListener.OnKeyBoardStateChange(state, height);
    }

    public interface KeyBoardBarViewListener {
        void OnKeyBoardStateChange(int state, int height);

        void OnSendBtnClick(String msg);

        boolean onVideoTouch(View v, MotionEvent event);

        void OnMultimediaBtnClick();
    }
}
