/*
 * Redeems a coupon code typed by the user and links to a help page. Tapping confirm checks the
 * code, then posts it to the "userpoints/changecommandcash" endpoint through ApiClient, together
 * with request code 169 and this activity's handler. When a message with what 169 arrives,
 * handleMessage shows a dialog reporting a successful exchange, with its buttons handled by
 * ExchangeCancelListener and ExchangeConfirmListener. The title bar's right text opens
 * WebViewHelpActivity with a fixed URL and title.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.ExchangeCancelListener;
import com.sellavan.common.ExchangeConfirmListener;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;

public class CouponExchangeActivity extends EmptyBaseActivity {

    private ImageView backArrow;
    private TextView titleView;
    /**
     * The title bar's right-hand text, used here as the explain link; initViews sets its label and
     * makes it visible.
     */
    private TextView rightText;
    private EditText couponCodeInput;
    private TextView confirmButton;

    @Override
    public final void readExtras(Bundle bundle) {
        setContentView(R.layout.activity_coupon_exchange);
        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        rightText = (TextView) findViewById(R.id.tv_right_view_top_blue_bar);
        couponCodeInput = (EditText) findViewById(R.id.et_coupon_code_activity_coupon_exchange);
        confirmButton = (TextView) findViewById(R.id.tv_ensure_exchange_activity_coupon_exchange);
    }

    @Override
    public final void initViews() {
        titleView.setText(getString(R.string.exchange_coupon));
        rightText.setText(getString(R.string.expalain));
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void initData() {
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
        case R.id.img_left_arrow_view_top_blue_bar:
            finish();
            break;
        case R.id.tv_right_view_top_blue_bar:
            // The help page receives its address and heading as the "url" and "title" extras.
            Intent intent = new Intent(CouponExchangeActivity.this, WebViewHelpActivity.class);
            intent.putExtra("url", "http://futures.example/mine/couponSmAPP");
            intent.putExtra("title", "说明");
            startActivity(intent);
            break;
        case R.id.tv_ensure_exchange_activity_coupon_exchange:
            // 请求接口，兑换优惠券
            String couponCode = couponCodeInput.getText().toString();
            // The request is sent only for a non-empty code for which checkInvalidChars returns
            // false; that call receives this activity, the code and the field label.
            if (!TextUtils.isEmpty(couponCode) && !StringUtils.checkInvalidChars(this, couponCode, "优惠码")) {
                try {
                    // The loading dialog is created before the network check and then passed to
                    // ApiClient together with the handler.
                    Dialog dialog = DialogUtils.createLoadingDialog(this, 1);
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        JSONObject params = new JSONObject();
                        params.put("commandcash", couponCode);
                        // Request code 169 is the value handleMessage matches; the confirm button
                        // and loading dialog are passed along with the handler.
                        ApiClient.getInstance().postRequest(this, "userpoints/changecommandcash",
                                params, true, 169, confirmButton, dialog, handler);
                        // Breaking here leaves the switch, so the offline toast below is reached
                        // only when no network is available.
                        break;
                    }
                    ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
                } catch (Exception e) {
                    // Any exception thrown while building or sending the request is only logged,
                    // and the tap has no other effect.
                    MiscUtils.logException(e);
                }
            } else {
                // Only an empty code gets a toast here; a code rejected by checkInvalidChars gets
                // no message from this method.
                if (TextUtils.isEmpty(couponCode)) {
                    ToastUtils.showToast(this, "优惠码不能为空");
                }
            }
            break;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        Dialog dialog;
        View iview;
        // Only what == 169 is handled; any other message is ignored.
        switch (msg.what) {
        case 169:
            dialog = new Dialog(this, R.style.CustomDialogStyle);
            iview = LayoutInflater.from(this).inflate(R.layout.dialog_contact_client_server, null);
            TextView title = (TextView) ViewUtils.findViewCached(iview, R.id.tv_title_dialog_contact_client_server);
            TextView content = (TextView) ViewUtils.findViewCached(iview, R.id.tv_content_dialog_contact_client_server);
            TextView ok = (TextView) ViewUtils.findViewCached(iview, R.id.tv_ok_dialog_contact_client_server);
            TextView cancel = (TextView) ViewUtils.findViewCached(iview, R.id.tv_cancel_dialog_contact_client_server);
            title.setText("兑换成功");
            content.setText("立即前往“我的优惠”查看");
            ok.setText("确定");
            cancel.setText("取消");
            // The cancel listener receives only the dialog, while the confirm listener also
            // receives this activity.
            cancel.setOnClickListener(new ExchangeCancelListener(dialog));
            ok.setOnClickListener(new ExchangeConfirmListener(dialog, this));
            DialogUtils.showCenteredDialog(dialog, iview, this);
            break;
        }
    }
}
