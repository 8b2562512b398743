// Stand-in for Tencent QQ SDK: receives the outcome of a QQ call (a JSON object on success).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
