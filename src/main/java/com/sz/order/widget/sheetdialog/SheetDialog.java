/*
 * Builds and shows a bottom-anchored dialog with one full-width button per supplied string plus a
 * trailing cancel button, and reports which button was tapped. showInContext copies the strings,
 * appends the cancel entry, gives each button its list index as view id and wires every button to
 * one click listener. That listener treats the last index as cancel and otherwise dismisses and
 * passes the index to the stored listener. getInstance hands out one shared object, so each show
 * replaces the previous context, listener and items.
 */
package com.sz.order.widget.sheetdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sz.order.R;
import com.sz.order.common.util.DensityUtils;

import java.util.ArrayList;

/**
 * 底部弹出对话框
 */
public class SheetDialog {

    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static SheetDialog instance = null;
    private Activity context = null;

    private Dialog dialog = null;
    private SheetDialogListener dialogListener = null;
    /**
     * Holds the caller's strings followed by the cancel entry; a button's id is its index in this
     * list.
     */
    private ArrayList<String> items = new ArrayList<>();

    public static SheetDialog getInstance() {
        if(instance==null) {
            instance = new SheetDialog();
        }
        return instance;
    }
    public SheetDialog() {
    }

    /*
     * 显示按钮列表
     */
    public void showInContext(Activity context, SheetDialogListener dialogListener, ArrayList<String> items) {
        this.context = context;
        this.dialogListener = dialogListener;
        // Cleared first because the cancel entry from an earlier show is still in the list.
        this.items.clear();
        if(items!=null)
            this.items.addAll(items);
        dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.sheet_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);

        LinearLayout mainContain = (LinearLayout) dialog.findViewById(R.id.mainContain);
        int itemH = DensityUtils.dip2px(context, 42);
        // Appended after the caller's items, so caller indices keep their positions: for ["A","B"]
        // the buttons get ids 0, 1 and 2, and id 2 is cancel.
        this.items.add("取 消");
        int i=0;
        for(String item : this.items) {
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemH);
            blp.topMargin = DensityUtils.dip2px(context, 10);
            Button btn = new Button(context);
            btn.setBackgroundResource(R.drawable.picture_selector_btn);
            btn.setTextSize(18);
            btn.setText(item);
            // onClick tells buttons apart only by this id.
            btn.setId(i++);
            btn.setOnClickListener(btnClickListener);
            btn.setLayoutParams(blp);
            mainContain.addView(btn);
        }

        dialog.show();
    }

    /**
     * 按钮点击处理
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==items.size()-1) {     //取消
                dialog.dismiss();
            } else if(dialogListener!=null) {       //点击了其他的
                dialog.dismiss();
                dialogListener.onSelectItem(v, v.getId());  // 结果回调
            }
        }
    };

}
