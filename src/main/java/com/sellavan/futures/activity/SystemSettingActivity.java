/*
 * Runs the settings screen: it binds the views, fills their state from stored preferences, the
 * user record and the system WiFi sleep policy, and sends each tap to a matching action.
 * readExtras must run first, since every later method uses the view and helper fields it sets.
 * initViews starts a background update check whose result is shown only as the label on the update
 * row. doClick later reads that label to decide whether to offer an update. Logout goes out
 * through ApiRequests with the shared handler, and its reply comes back to handleMessage2.
 * onResume re-reads the system WiFi policy so the WiFi checkbox follows the real setting each time
 * the screen comes back.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.DismissListener1;
import com.sellavan.common.CacheClearListener;
import com.sellavan.common.CheckBoxToggleListener;
import com.sellavan.common.WifiSettingsListener;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.FileUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ScreenUtil;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.net.UpdateChecker;
import com.sellavan.futures.util.UserPrefs;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.ConfigPrefs;

import java.math.BigDecimal;

/**
 * 系统设置
 */
public class SystemSettingActivity extends EmptyBaseActivity{

    private ImageView imgLeftArrow;

    private TextView titleView;

    private LinearLayout pushMessageLayout;

    private CheckBox pushMessageCheckBox;

    private RelativeLayout wifiAlwaysOpenLayout;

    private TextView newFunctionTipView;

    private CheckBox wifiAlwaysOpenCheckBox;

    private TextView clearCacheView;

    private TextView aboutUsView;

    private LinearLayout serviceAgreementLayout;

    private TextView serviceAgreementView;

    private TextView feedbackView;

    private LinearLayout checkUpdateLayout;

    private TextView checkUpdateView;

    private LinearLayout advancedFunctionLayout;

    private TextView exitView;

    private TextView personalDetailView;

    /**
     * Holds the update check result; the background thread in initViews and the update dialog in
     * doClick both read it.
     */
    private UpdateChecker updateManager;
    /**
     * Source of the stored, encrypted mobile number, and cleared on logout.
     */
    private UserPrefs accountManager;
    /**
     * Its preferences object is also edited directly by the WiFi row click and the push checkbox.
     */
    private ConfigPrefs preferenceHelper;

    @Override
    public final void readExtras(Bundle extras) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_system_setting);
        updateManager = UpdateChecker.getInstance(this);
        accountManager = UserPrefs.getInstance(this);
        preferenceHelper = ConfigPrefs.getInstance(this);
        imgLeftArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        pushMessageLayout = (LinearLayout) findViewById(R.id.ll_push_message_activity_system_setting);
        pushMessageCheckBox = (CheckBox) findViewById(R.id.cb_push_message_activity_system_setting);
        wifiAlwaysOpenLayout = (RelativeLayout) findViewById(R.id.rl_wifi_always_open_activity_system_setting);
        newFunctionTipView = (TextView) findViewById(R.id.tv_new_function_activity_system_setting);
        wifiAlwaysOpenCheckBox = (CheckBox) findViewById(R.id.cb_wifi_always_open_activity_system_setting);
        clearCacheView = (TextView) findViewById(R.id.tv_clear_cache_activity_system_setting);
        aboutUsView = (TextView) findViewById(R.id.tv_about_us_activity_system_setting);
        serviceAgreementLayout = (LinearLayout) findViewById(R.id.ll_service_agreement_activity_system_setting);
        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement_activity_system_setting);
        feedbackView = (TextView) findViewById(R.id.tv_feedback_activity_system_setting);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.ll_check_update_activity_system_setting);
        checkUpdateView = (TextView) findViewById(R.id.tv_check_update_activity_system_setting);
        advancedFunctionLayout = (LinearLayout) findViewById(R.id.ll_advanced_function_activity_system_setting);
        exitView = (TextView) findViewById(R.id.tv_exit_activity_system_setting);
        personalDetailView = (TextView) findViewById(R.id.tv_personal_detail_activity_system_setting);
    }

    @Override
    public final void initViews() {
        titleView.setText(getString(R.string.setting));

        // The push checkbox starts from the stored flag, which onCompoundChecked keeps up to date.
        pushMessageCheckBox.setChecked(preferenceHelper.isPushMessageEnabled());
        if(!preferenceHelper.isWifiAlwaysOpen()){
            newFunctionTipView.setVisibility(View.VISIBLE);
        }

        // A non-empty invite code hides both the push row and the service agreement row. An empty
        // or null code leaves both rows as the layout sets them.
        String channel_id = InviteCodeUtils.getInviteCode(this);
        if(!TextUtils.isEmpty(channel_id)){
            pushMessageLayout.setVisibility(View.GONE);
            serviceAgreementLayout.setVisibility(View.GONE);
        }

        // The stored number is DES-encrypted, so it is decrypted before being compared with each
        // entry of CryptoUtils.defaultValues. Only an exact match makes the advanced row visible.
        // A decrypt failure is logged and the row is not shown here.
        String phone = accountManager.getUserMobilePhone();
        boolean isOpenAdvanced = false;
        if(!StringUtils.isNullOrEmpty(phone)){
            try{
                phone = CryptoUtils.decryptDes(phone);
                for(String targetPhone : CryptoUtils.defaultValues){
                    if(targetPhone.equals(phone)){
                        isOpenAdvanced = true;
                        break;
                    }
                }

                if(isOpenAdvanced){
                    advancedFunctionLayout.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                MiscUtils.logException(e);
            }
        }

        // With no network the check is skipped, so the update label stays empty and a tap on the
        // row only reports that the app is current.
        if(NetworkUtils.isNetworkAvailable(SystemSettingActivity.this)){
            // checkUpdate runs on a worker thread because it may block on the network. Views may
            // only be changed on the UI thread, so the label text is posted back through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try{
                        if(updateManager.checkUpdate()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // A non-empty label here is what later marks an update as
                                    // available to doClick.
                                    checkUpdateView.setText("(可以更新到V" + updateManager.updateInfo.versionName + ")");
                                }
                            });
                        }
                    }catch(Exception e){
                        MiscUtils.logException(e);
                    }
                }
            }).start();
        }
    }

    @Override
    public final void initData() {
        imgLeftArrow.setOnClickListener(this);
        wifiAlwaysOpenLayout.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        advancedFunctionLayout.setOnClickListener(this);
        exitView.setOnClickListener(this);
        pushMessageCheckBox.setOnCheckedChangeListener(this);
        personalDetailView.setOnClickListener(this);
    }

    @Override
    public void doClick(View view) {
        switch(view.getId()){
            case R.id.img_left_arrow_view_top_blue_bar:
                finish();
                break;
            case R.id.tv_exit_activity_system_setting:
                try{
                    ApiRequests.logout(this, exitView, handler);
                }catch(Exception ex){
                    MiscUtils.logException(ex);
                }
                break;
            case R.id.ll_advanced_function_activity_system_setting:
                startActivity(new Intent(this, AdvancedFunctionActivity.class));
                break;
            case R.id.ll_check_update_activity_system_setting:
                // Text in the label means the background check found an update. If the network has
                // since dropped, the tap does nothing. An empty label can also mean the check has
                // not finished yet.
                if(!TextUtils.isEmpty(checkUpdateView.getText().toString())){
                    if(NetworkUtils.isNetworkAvailable(this)){
                        DialogUtils.createUpdateDialog(this, updateManager).show();
                    }
                }else{
                    ToastUtils.showToast(this, "当前已是最新版本");
                }
                break;
            case R.id.tv_feedback_activity_system_setting:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.tv_service_agreement_activity_system_setting:
                Intent intent = new Intent(this, WebViewHelpActivity.class);
                // The agreement is a bundled asset page; WebViewHelpActivity gets it through the
                // url and title extras.
                intent.putExtra("url", "file:///android_asset/service_agreement.html");
                intent.putExtra("title", getString(R.string.app_name) + "服务协议");
                startActivity(intent);
                break;
            case R.id.tv_about_us_activity_system_setting:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.tv_clear_cache_activity_system_setting:
                // 清除缓存
                Dialog clearCacheDialog = new Dialog(this, R.style.CustomDialogStyle);
                // The clear-cache dialog reuses the generic two-button dialog layout, and its
                // title, text and buttons are filled in below. It is built again on each tap.
                View clearCacheLayout = LayoutInflater.from(this).inflate(R.layout.dialog_contact_client_server,
                        null);
                TextView titleView1 = ViewUtils.findViewCached(clearCacheLayout,
                        R.id.tv_title_dialog_contact_client_server);
                TextView contentView = ViewUtils.findViewCached(clearCacheLayout,
                        R.id.tv_content_dialog_contact_client_server);
                TextView okView1 = ViewUtils.findViewCached(clearCacheLayout,
                        R.id.tv_ok_dialog_contact_client_server);
                TextView cancelView1 = ViewUtils.findViewCached(clearCacheLayout,
                        R.id.tv_cancel_dialog_contact_client_server);
                titleView1.setText("清空缓存");
                try{
                    StringBuilder cacheSize = new StringBuilder("缓存大小：");
                    // The size is measured when the dialog opens: the internal cache, plus the
                    // external cache only while external storage is mounted. If measuring throws,
                    // the content keeps the layout's text and the dialog still opens.
                    long fileSize = FileUtils.getFolderSize(getCacheDir());
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        // 缓存路径：mnt/sdcard/Android/data/<应用包名>/cache
                        fileSize += FileUtils.getFolderSize(getExternalCacheDir());
                    }
                    // Each step divides by 1024 until the value drops below 1. For example,
                    // 1,572,864 bytes gives 1536 KB, then 1.5 MB, shown as "1.50MB". Anything
                    // under 1024 bytes shows "0K".
                    double kiloBytes = fileSize / 1024.0;
                    String sizeText;
                    if(kiloBytes < 1){
                        sizeText = "0K";
                    }else{
                        double megaBytes = kiloBytes / 1024.0;
                        if(megaBytes < 1){
                            // Passing Double.toString to BigDecimal rounds the printed decimal
                            // digits rather than the double's full binary expansion, so 2 places
                            // come out as expected.
                            sizeText = new BigDecimal(Double.toString(kiloBytes)).setScale(2,
                                    BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
                        }else{
                            double gigaBytes = megaBytes / 1024.0;
                            if(gigaBytes < 1){
                                sizeText = new BigDecimal(Double.toString(megaBytes)).setScale(2,
                                        BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                            }else{
                                double teraBytes = gigaBytes / 1024.0;
                                if(teraBytes < 1){
                                    sizeText = new BigDecimal(Double.toString(gigaBytes)).setScale(2,
                                            BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                                }else{
                                    sizeText = new BigDecimal(teraBytes).setScale(2,
                                            BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                                }
                            }
                        }
                    }
                    contentView.setText(cacheSize.append(sizeText).toString());
                }catch(Exception e){
                    MiscUtils.logException(e);
                }
                okView1.setText("清空");
                cancelView1.setText("取消");
                cancelView1.setOnClickListener(new DismissListener1(clearCacheDialog));
                // The cancel button only closes the dialog. The OK button passes the dialog and
                // this activity to CacheClearListener.
                okView1.setOnClickListener(new CacheClearListener(clearCacheDialog, this));
                DialogUtils.showCenteredDialog(clearCacheDialog, clearCacheLayout, this);
                break;
            case R.id.rl_wifi_always_open_activity_system_setting:
                // The new-function tip is hidden on the first tap of this row, and the
                // wifiAlwaysOpen flag is saved so the tip stays dismissed. Later taps skip this
                // block.
                if(newFunctionTipView.getVisibility() == View.VISIBLE){
                    newFunctionTipView.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
                    editor.putBoolean("wifiAlwaysOpen", true);
                    editor.commit();
                }

                // The checkbox flips at once, but onResume resets it from the system policy, so it
                // shows the real setting after a return from system settings.
                wifiAlwaysOpenCheckBox.setChecked(!wifiAlwaysOpenCheckBox.isChecked());
                Dialog tipsDialog = new Dialog(this, R.style.CustomDialogStyle);
                // The dialog cannot be dismissed by back or an outside touch, so it only closes
                // through its two buttons.
                tipsDialog.setCancelable(false);
                tipsDialog.setCanceledOnTouchOutside(false);
                View tipsLayout = LayoutInflater.from(this).inflate(R.layout.dialog_contact_client_server,
                        null);
                TextView tipsTitleView = ViewUtils.findViewCached(tipsLayout,
                        R.id.tv_title_dialog_contact_client_server);
                TextView tipsContentView = ViewUtils.findViewCached(tipsLayout,
                        R.id.tv_content_dialog_contact_client_server);
                TextView tipsOkView = ViewUtils.findViewCached(tipsLayout,
                        R.id.tv_ok_dialog_contact_client_server);
                TextView tipsCancelView = ViewUtils.findViewCached(tipsLayout,
                        R.id.tv_cancel_dialog_contact_client_server);
                tipsTitleView.setText("温馨提示");
                tipsContentView.setText("在休眠状态下保持WiFi始终连接，可节省数据流量和避免行情中途断开。\n\n" +
                        "设置方法：WLAN设置-->高级-->在休眠状态下保持WiFi连接-->始终");
                tipsContentView.setGravity(Gravity.CENTER_VERTICAL);
                tipsContentView.setPadding(ScreenUtil.dip2px(this, 5), 0, ScreenUtil.dip2px(this, 5), 0);
                tipsOkView.setText("设置");
                tipsCancelView.setText("取消");
                // Cancel gets both the dialog and the checkbox. The settings button gets the
                // dialog and this activity, to open the system WiFi settings from here.
                tipsCancelView.setOnClickListener(new CheckBoxToggleListener(tipsDialog, wifiAlwaysOpenCheckBox));
                tipsOkView.setOnClickListener(new WifiSettingsListener(tipsDialog, this));
                DialogUtils.showCenteredDialog(tipsDialog, tipsLayout, this);
                break;
            case R.id.tv_personal_detail_activity_system_setting:
                startActivity(new Intent(this, PersonalDetailActivity.class));
                break;
        }
    }

    @Override
    public final void onCompoundChecked(CompoundButton compoundButton, boolean isChecked) {
        switch(compoundButton.getId()){
            case R.id.cb_push_message_activity_system_setting:
                // The choice is saved before push work is started or stopped, so initViews
                // restores the same state next time.
                SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
                editor.putBoolean("isPushMessage", isChecked);
                editor.commit();
                // Push is resumed or stopped with the application context, which does not depend
                // on this activity's lifetime.
                if(isChecked){
                    PushManager.resumeWork(getApplicationContext());
                }else{
                    PushManager.stopWork(getApplicationContext());
                }
                break;
        }
    }

    @Override
    public final void handleMessage2(Message msg) {
        switch(msg.what){
            // Message 109 runs the logout steps: a toast, then clearing the stored user, a
            // broadcast, opening the login screen and closing this screen, in that order.
            case 109:
                ToastUtils.showToast(this, "恭喜您，退出成功");
                accountManager.clearUser();
                // Other components that listen for this action can react to the account leaving.
                Intent intent = new Intent("com.sellavan.futures.ACTION_EXIT_ACCOUNT");
                sendBroadcast(intent);
                Intent intent1 = new Intent(this, LoginActivity.class);
                // The login intent carries this class's name as its action, so LoginActivity can
                // tell which screen opened it.
                intent1.setAction(SystemSettingActivity.class.getName());
                startActivity(intent1);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the policy was never set, WIFI_SLEEP_POLICY_DEFAULT is read instead. The box is
        // checked only when the value equals WIFI_SLEEP_POLICY_NEVER.
        int value = Settings.System.getInt(getContentResolver(),
                Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (value == Settings.System.WIFI_SLEEP_POLICY_NEVER) {
                wifiAlwaysOpenCheckBox.setChecked(true);
            } else {
                wifiAlwaysOpenCheckBox.setChecked(false);
            }
        } else {
            if (value == Settings.System.WIFI_SLEEP_POLICY_NEVER) {
                wifiAlwaysOpenCheckBox.setChecked(true);
            } else {
                wifiAlwaysOpenCheckBox.setChecked(false);
            }
        }
    }
}
