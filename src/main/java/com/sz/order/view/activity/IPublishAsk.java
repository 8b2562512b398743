/*
 * View contract for composing a question as text or as voice. It covers mode switches, record and
 * playback controls, tip texts, volume updates, visibility ints, clearing the voice and
 * publishing.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IPublishAsk extends IBaseView {
    void voiceMode();

    void textMode();

    void toggleMode(boolean mode);

    void playVoice();

    void stopVoice();

    void volVisible(int visible);

    void delVisible(int visible);

    void setTip(String tip);

    void setSubTip(String subTip);

    void updateVol(int vol);

    void publishAsk();

    void startRecord();

    void stopRecord();

    void clearVoice();
}
