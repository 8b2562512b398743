/*
 * Callback receiving the tapped button and its zero-based item index.
 */
package com.sz.order.widget.sheetdialog;

import android.view.View;

/**
 * 底部弹出对话框按钮回调监听类
 */
public interface SheetDialogListener {
    void onSelectItem(View v, int pos);
}
