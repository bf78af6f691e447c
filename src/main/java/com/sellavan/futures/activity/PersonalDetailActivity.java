/*
 * Shows the account settings screen: nickname, a round portrait read from local storage, real-name
 * check state and pay-password state. Cached values from UserPrefs are shown first, and the server
 * is queried only when the cache does not settle a state; replies 112 and 114 update both the
 * labels and the cache. Rows stay disabled until their state is known, and clicks open the
 * matching screen based on verifyStatus or the pay-password label. onResume reloads the nickname
 * and portrait so changes made elsewhere appear on return, and onDestroy broadcasts a
 * portrait-update action.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.RoundedBitmapUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

import java.io.File;

public class PersonalDetailActivity extends EmptyBaseActivity {

    private ImageView backArrow;
    private TextView titleView;

    private RelativeLayout realNameVerifyLayout;
    private TextView realNameStatusView;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout loginPasswordLayout;
    private RelativeLayout payPasswordLayout;
    private RelativeLayout portraitLayout;
    private TextView payPasswordStatusView;

    private RelativeLayout nicknameLayout;
    private TextView nicknameStatusView;
    private TextView portraitStatusView;
    private TextView noPortraitView;

    /**
     * Real-name check state, first read from preferences with default 1 and later replaced by
     * reply 112; doClick uses it to choose between the detail screen and the guidance dialog.
     */
    private int verifyStatus;

    private UserPrefs userSession;

    /**
     * Portraits live in a folder named portrait on external storage, one PNG per decrypted phone
     * number.
     */
    private String portraitDir = android.os.Environment.getExternalStorageDirectory() + "/portrait";
    private String portraitPath = "";
    /**
     * Sent as the value of the Personal_Detail_Activity extra when the portrait row opens
     * ModifyPortraitActivity.
     */
    private String sourceTag = "Personal_Detail";

    @Override
    public void initViews() {
        // 获取手机号
        String phoneNumber = getPortraitKey();

        titleView.setText(getString(R.string.personal_detail));

        String nickName = userSession.getNickName();
        nicknameStatusView.setText(nickName == null ? "未设置" : nickName);

        // 重新设置本地头像
        portraitPath = portraitDir + "/" + phoneNumber + ".png";
        File file = new File(portraitPath);

        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(portraitPath);
            // A file that cannot be decoded is deleted, so later passes treat the portrait as
            // absent.
            if (bitmap == null) {
                file.delete();
            } else {
                noPortraitView.setVisibility(View.GONE);

                // 设置为圆形
                bitmap = RoundedBitmapUtils.toCircleBitmap(bitmap);

                BitmapDrawable drawable = new BitmapDrawable((bitmap));

                // setBackground exists from API 16; older versions need the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    portraitStatusView.setBackground(drawable);
                } else {
                    portraitStatusView.setBackgroundDrawable(drawable);
                }
            }
        } else {
            noPortraitView.setVisibility(View.VISIBLE);
            noPortraitView.setBackgroundResource(R.drawable.default_male_portrait);
        }

        try {
            // A stored 3 is treated as final and not queried again; any other value triggers a
            // server query whose reply, message 112, sets the label and re-enables the row.
            verifyStatus = userSession.preferences.getInt("authenticationVerifyStatus", 1);

            // Disabled so no click can act on a stale status before it is settled.
            realNameVerifyLayout.setEnabled(false);

            if (verifyStatus != 3) {
                ApiRequests.queryRealNameStatus(this, handler);
            } else {
                realNameStatusView.setText("已认证");
                realNameVerifyLayout.setEnabled(true);
            }

            // A cached true skips the server; otherwise isPayPassword is asked and the row stays
            // disabled until reply 114 arrives.
            boolean hasSetPayPassword = userSession.hasSetPayPassword();

            payPasswordLayout.setEnabled(false);

            if (hasSetPayPassword) {
                payPasswordStatusView.setText("修改");
                payPasswordLayout.setEnabled(true);
            } else {
                ApiRequests.isPayPassword(PersonalDetailActivity.this, handler);
            }

        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @Override
    public void readExtras(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_detail);

        userSession = UserPrefs.getInstance(this);

        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);

        realNameVerifyLayout = (RelativeLayout) findViewById(R.id.rl_real_name_verify_activity_personal_detail);
        realNameStatusView = (TextView) findViewById(R.id.tv_real_name_verify_status_activity_personal_detail);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bind_phone_number_activity_personal_detail);
        loginPasswordLayout = (RelativeLayout) findViewById(R.id.rl_login_password_activity_personal_detail);
        payPasswordLayout = (RelativeLayout) findViewById(R.id.rl_pay_password_activity_personal_detail);
        payPasswordStatusView = (TextView) findViewById(R.id.tv_pay_password_status_activity_personal_detail);

        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_modified_nickname_activity_personal_detail);
        portraitLayout = (RelativeLayout) findViewById(R.id.rl_set_portrait_activity_personal_detail);
        nicknameStatusView = (TextView) findViewById(R.id.tv_modified_nickname_status_activity_personal_detail);
        portraitStatusView = (TextView) findViewById(R.id.tv_set_portrait_status_activity_personal_detail);
        noPortraitView = (TextView) findViewById(R.id.tv_none_portrait_activity_personal_detail);
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
        case R.id.img_left_arrow_view_top_blue_bar:
            finish();
            break;
        case R.id.rl_real_name_verify_activity_personal_detail:
            // Only a verified user gets the detail screen; every other status gets a dialog
            // offering recharge or adding a bank card.
            if (verifyStatus == 3) {
                Intent intent = new Intent(PersonalDetailActivity.this, RealNameDetailActivity.class);
                startActivity(intent);
            } else {
                final Dialog dialog = new Dialog(PersonalDetailActivity.this, R.style.CustomDialogStyle);
                LayoutInflater inflater = LayoutInflater.from(PersonalDetailActivity.this);
                View layout = inflater.inflate(R.layout.dialog_to_recharge_withdraw, null);

                final RadioButton finishOneRechargeRadio = (RadioButton) ViewUtils.findViewCached(layout,
                        R.id.rb_finish_one_recharge_dialog_to_recharge_withdraw);

                final RadioButton addBankcardRadio = (RadioButton) ViewUtils.findViewCached(layout,
                        R.id.rb_add_one_bankcard_dialog_to_recharge_withdraw);
                TextView confirmView = (TextView) ViewUtils.findViewCached(layout,
                        R.id.tv_ok_dialog_to_recharge_withdraw);
                TextView cancelView = (TextView) ViewUtils.findViewCached(layout,
                        R.id.tv_cancel_dialog_to_recharge_withdraw);

                // Checked before the listeners are attached, so this does not fire them.
                finishOneRechargeRadio.setChecked(true);
                // Each listener unchecks the other button when its own is checked, so at most one
                // stays selected.
                finishOneRechargeRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            addBankcardRadio.setChecked(false);
                        }
                    }
                });

                addBankcardRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            finishOneRechargeRadio.setChecked(false);
                        }
                    }
                });

                confirmView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is closed first; the bank-card option is tested before
                        // recharge, and if neither is checked nothing starts.
                        dialog.dismiss();

                        Intent intent;

                        if (addBankcardRadio.isChecked()) {
                            // 绑定银行卡
                            intent = new Intent(PersonalDetailActivity.this,
                                    AddBankCardActivity.class);
                            startActivity(intent);
                        } else if (finishOneRechargeRadio.isChecked()) {
                            // 去充值
                            startActivity(new Intent(PersonalDetailActivity.this, RechargeActivity.class));
                        }
                    }
                });

                cancelView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                DialogUtils.showCenteredDialog(dialog, layout, PersonalDetailActivity.this);
            }
            break;
        case R.id.rl_bind_phone_number_activity_personal_detail:
            Intent intentToUpdateOldPhone = new Intent(PersonalDetailActivity.this,
                    UpdatePhoneNumberActivity.class);
            startActivity(intentToUpdateOldPhone);
            break;
        case R.id.rl_login_password_activity_personal_detail:
            Intent intentToUpdateLoginPwdActivity = new Intent(PersonalDetailActivity.this,
                    UpdateLoginPwdActivity.class);
            startActivity(intentToUpdateLoginPwdActivity);
            break;
        case R.id.rl_pay_password_activity_personal_detail:
            // The label text is the state here: 修改 opens the update screen and 未设置 opens the
            // initial-setup screen; any other label does nothing.
            String payPasswordStatus = payPasswordStatusView.getText().toString();

            if (!TextUtils.isEmpty(payPasswordStatus) && payPasswordStatus.equalsIgnoreCase("修改")) {
                Intent intent = new Intent(this, UpdatePayPwdActivity.class);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(payPasswordStatus) && payPasswordStatus.equalsIgnoreCase("未设置")) {
                Intent intent = new Intent(this, SetInitPayPasswordActivity.class);
                startActivity(intent);
            }

            break;
        case R.id.rl_modified_nickname_activity_personal_detail:
            Intent intent = new Intent(PersonalDetailActivity.this, SetNickNameActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_set_portrait_activity_personal_detail:
            Intent intent4 = new Intent(PersonalDetailActivity.this, ModifyPortraitActivity.class);
            // Tells ModifyPortraitActivity this screen opened it, using sourceTag as the value.
            intent4.putExtra("Personal_Detail_Activity", sourceTag);
            startActivity(intent4);
            break;
        }
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
        case 112:
            try {
                String json = msg.obj.toString();
                JSONObject params = JSONObject.parseObject(json);
                JSONObject result = params.getJSONObject("ResultData");

                // 认证状态：1 未认证，2 审核中，3 已认证，4 已失败
                verifyStatus = result.getIntValue("CheckStatus");
                // Stored so the next start can skip the query once the status is 3; values outside
                // 1 to 4 leave the label unchanged and the row disabled.
                userSession.setAuthenticationVerifyStatus(verifyStatus);

                if (verifyStatus == 3) {
                    realNameStatusView.setText("已认证");
                    realNameVerifyLayout.setEnabled(true);
                } else if (verifyStatus == 2) {
                    realNameStatusView.setText("审核中");
                    realNameVerifyLayout.setEnabled(true);
                } else if (verifyStatus == 4) {
                    realNameStatusView.setText("已失败");
                    realNameVerifyLayout.setEnabled(true);
                } else if (verifyStatus == 1) {
                    realNameStatusView.setText("未认证");
                    realNameVerifyLayout.setEnabled(true);
                }
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
            break;
        case 114:
            try {
                String json = msg.obj.toString();

                JSONObject params = JSONObject.parseObject(json);
                // parseBoolean is true only for the text true, ignoring case; any other text or a
                // missing value counts as not set.
                boolean hasSetPayPwd = Boolean.parseBoolean(params.getString("ResultData"));

                // Cached so later starts can skip the query once a pay password exists.
                userSession.setHasSetPayPassword(hasSetPayPwd);

                if (hasSetPayPwd) {
                    payPasswordStatusView.setText("修改");
                    payPasswordLayout.setEnabled(true);
                } else {
                    payPasswordStatusView.setText("未设置");
                    payPasswordLayout.setEnabled(true);
                }
            } catch (Exception e) {
                MiscUtils.logException(e);
            }

            break;
        }
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        String action = intent.getAction();

        // Only this action triggers a new query; its reply comes back as message 114 and rewrites
        // the label.
        if (action.equalsIgnoreCase("com.sellavan.futures.ACTION_REFRESH_PAY_PASSWORD_STATUS")) {
            try {
                ApiRequests.isPayPassword(PersonalDetailActivity.this, handler);
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }
    }

    @Override
    public void initData() {
        // The activity itself listens to all seven clickable views, and their ids are dispatched
        // in doClick.
        backArrow.setOnClickListener(this);

        realNameVerifyLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        loginPasswordLayout.setOnClickListener(this);
        payPasswordLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent every time this screen is destroyed, whether or not the portrait changed.
        Intent intent = new Intent("com.sellavan.futures.ACTION_UPDATE_PORTRAIT");
        this.sendBroadcast(intent);
    }

    /**
     * Returns the decrypted phone number used as the portrait file name. A null or empty value is
     * returned as is, and if decryption throws, the stored text is returned unchanged.
     */
    private String getPortraitKey() {
        // 获取手机号（解密）
        String phoneNumber = userSession.getUserMobilePhone();
        if (!StringUtils.isNullOrEmpty(phoneNumber)) {
            try {
                phoneNumber = CryptoUtils.decryptDes(phoneNumber);
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }
        return phoneNumber;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获取手机号
        String phoneNumber = getPortraitKey();

        String nickName = userSession.getNickName();
        nicknameStatusView.setText(nickName == null ? "未设置" : nickName);

        // 重新设置本地头像
        portraitPath = portraitDir + "/" + phoneNumber + ".png";
        File file = new File(portraitPath);

        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(portraitPath);
            if (bitmap == null) {
                file.delete();
            } else {
                noPortraitView.setVisibility(View.GONE);

                // 设置为圆形
                bitmap = RoundedBitmapUtils.toCircleBitmap(bitmap);

                BitmapDrawable drawable = new BitmapDrawable((bitmap));

                if (Build.VERSION.SDK_INT >= 16) {
                    portraitStatusView.setBackground(drawable);
                } else {
                    portraitStatusView.setBackgroundDrawable(drawable);
                }
            }
        }
    }

}
