/*
 * Shows a dialog that cannot be cancelled and has no title and a transparent window, holding a
 * time, a tip and a pair of left and right volume images. onCreateView looks up all four views, so
 * setTime, setTip and refreshVol work only after the view has been created.
 */
package com.sz.order.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.R;

    public class VoiceFragment extends DialogFragment {
    private TextView time;
    private TextView tip;
    private ImageView left;
    private ImageView right;

    public static VoiceFragment newInstance() {

        VoiceFragment fragment = new VoiceFragment();


        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Window features must be requested before the dialog's content is set, so this runs in
        // onCreateView ahead of the layout being attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.fragment_voice, container, false);
        time = (TextView) view.findViewById(R.id.tv_time);
        tip = (TextView) view.findViewById(R.id.tv_tip);
        left = (ImageView)view.findViewById(R.id.iv_left_vol);
        right = (ImageView)view.findViewById(R.id.iv_right_vol);
        return view;
    }


    public void setTime(String time) {
        this.time.setText(time);
    }

    public void setTip(String tip) {
        this.tip.setText(tip);
    }

    /**
     * Values 1–29 pick the level-1 images and 30–59 pick level 2. Everything else, including 0,
     * negatives and 60 or more, shows level 3. Example: 45 gives vol2_l and vol2_r.
     */
    public void refreshVol(int vol){
        if(vol>0&&vol<30){
            left.setImageResource(R.mipmap.vol1_l);
            right.setImageResource(R.mipmap.vol1_r);
        }else if(vol>=30&&vol<60){
            left.setImageResource(R.mipmap.vol2_l);
            right.setImageResource(R.mipmap.vol2_r);
        }else{
            left.setImageResource(R.mipmap.vol3_l);
            right.setImageResource(R.mipmap.vol3_r);
        }
    }

}
