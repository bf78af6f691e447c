/*
 * An error panel with replay and report buttons. It is hidden after inflation until showError
 * fills its texts and shows it. A replay tap hides it and notifies PlayerEventListener only when
 * the network is available; otherwise only a toast appears. Report taps are forwarded without that
 * check.
 */
package com.lecloud.skin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lecloud.skin.R;
import com.lecloud.skin.callback.PlayerEventListener;
import com.sellavan.common.NetworkUtils;

/**
 * 提示信息视图
 */
public class VideoNoticeView extends LinearLayout implements View.OnClickListener {

    private TextView messageText;//错误提示文字
    private TextView replayButton;//重新加载按钮
    private TextView reportButton;//反馈按钮
    private TextView codeText;//错误代码
    private TextView msgText;//错误信息

    private PlayerEventListener listener;
    public Context context;

    public boolean isLive;//是否直播
    public String errorCode;
    public boolean showNetError = true;

    public VideoNoticeView(Context context) {
        this(context, null);
    }

    public VideoNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        context = this.getContext();
        messageText = (TextView) this.findViewById(R.id.tv_error_message);//错误提示文字
        replayButton = (TextView) this.findViewById(R.id.tv_error_replay);//重新播放按钮
        reportButton = (TextView) this.findViewById(R.id.tv_error_report);//反馈按钮
        codeText = (TextView) this.findViewById(R.id.tv_error_code);
        msgText = (TextView) this.findViewById(R.id.tv_error_msg);
        replayButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        this.setVisibility(View.GONE);//错误信息提示视图不显示
    }

    public void setILeCloudListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setIsLive(boolean islive) {
        this.isLive = islive;
    }

    //显示文字提示
    public final void showError(String errorCode, String errorMessage, String message) {
        // Each text is set only when its argument is non-empty, so a null or empty value leaves
        // the previous text on screen.
        if (!TextUtils.isEmpty(errorCode)) {
            codeText.setText("错误代码:" + errorCode);
        }
        if (!TextUtils.isEmpty(message)) {
            messageText.setText("(" + message + ")");
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            msgText.setText("(" + errorMessage + ")");
        }
        this.setVisibility(View.VISIBLE);
    }

    //获取字符串
    public final String getString(int id) {
        return this.getResources().getString(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_error_replay) {//重新加载按钮
            // Without a network the panel stays visible and only a toast is shown, so no replay is
            // requested.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, getString(R.string.network_none), Toast.LENGTH_SHORT).show();
            } else {
                // The panel is hidden before the callback, so a showError made during
                // onReplayClick can show it again.
                this.setVisibility(View.GONE);
                //接口回调
                if (listener != null) {
                    listener.onReplayClick();
                }
            }
        } else if (v.getId() == R.id.tv_error_report) {//反馈按钮
            if (listener != null) {
                listener.onReportClick();
            }
        }
    }

}
