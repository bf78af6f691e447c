package com.lecloud.skin.callback;

/**
 * 播放器点击事件监听器
 */
public interface PlayerEventListener {

    void onPlayClick();//播放、暂停

    void onReportClick();//反馈

    void onReplayClick();//重新播放

    /**
     * position is the index into the list given to MediaControlView.setRateTypeItems, as shown in
     * the rate popup.
     */
    void setRateTypeItems(int position);//码率选择
}
