/*
 * Shows an advanced settings screen with a debug-mode switch, an environment picker and links to
 * feedback and crash reports. readExtras inflates the layout and binds every view and the
 * ConfigPrefs instance. initViews fills those views from the saved debug flag and the static
 * AppConfig.mode, and initData registers this activity as the click and checked-change listener.
 * Toggling the checkbox opens a confirm dialog whose buttons are handled by DebugCancelListener
 * and DebugConfirmListener. Tapping the environment row opens a three-option dialog whose radios
 * and buttons are wired to the mode-check and DevEnv listeners.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellavan.common.DebugCancelListener;
import com.sellavan.common.DebugConfirmListener;
import com.sellavan.common.DevEnvCancelListener;
import com.sellavan.common.DevEnvConfirmListener;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.FormalModeCheckListener;
import com.sellavan.common.PreviousModeCheckListener;
import com.sellavan.common.TestModeCheckListener;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.ConfigPrefs;

public class AdvancedFunctionActivity extends EmptyBaseActivity {

    private ImageView backArrow;
    private TextView titleView;
    private CheckBox debugModeCheckBox;
    private LinearLayout environmentLayout;
    private TextView environmentText;
    private TextView feedbackText;
    private TextView crashReportText;
    /**
     * Preference store that holds the saved debug flag; it is set in readExtras, so initViews and
     * onCompoundChecked depend on readExtras having run first.
     */
    private ConfigPrefs settings;

    @Override
    public final void readExtras(Bundle bundle) {
        setContentView(R.layout.activity_advanced_function);
        settings = ConfigPrefs.getInstance(this);
        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        debugModeCheckBox = (CheckBox) findViewById(R.id.cb_debug_mode_activity_advanced_function);
        environmentLayout = (LinearLayout) findViewById(R.id.ll_development_environment_activity_advanced_function);
        environmentText = (TextView) findViewById(R.id.tv_development_environment_activity_advanced_function);
        feedbackText = (TextView) findViewById(R.id.tv_feedback_activity_advanced_function);
        crashReportText = (TextView) findViewById(R.id.tv_crash_report_activity_advanced_function);
    }

    @Override
    public final void initViews() {
        titleView.setText(getString(R.string.advanced_function));
        // The checked-change listener is attached only later in initData, so as long as initViews
        // runs before initData this initial setChecked opens no confirm dialog.
        debugModeCheckBox.setChecked(settings.isDebugMode());
        // AppConfig.mode values 0, 1 and 2 select the production, pre-release and test labels; any
        // other value leaves the text as the layout set it.
        if (AppConfig.mode == 0) {
            environmentText.setText("正式环境");
        } else if (AppConfig.mode == 1) {
            environmentText.setText("预发布环境");
        } else if (AppConfig.mode == 2) {
            environmentText.setText("测试环境");
        }
    }

    @Override
    public final void onCompoundChecked(CompoundButton cb, boolean isChecked) {
        // Only the debug checkbox is handled here; any other compound button reaching this
        // callback is ignored.
        if (cb == debugModeCheckBox) {
            // A dialog opens only when the new state differs from the saved flag; for example,
            // with debug saved as false, checking the box gives true != false and prompts, while
            // unchecking it back to false prompts nothing.
            if (settings.isDebugMode() != isChecked) {
                Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
                // Neither the back key nor a touch outside closes this dialog, so the user has to
                // answer with one of its two buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_contact_client_server, null);
                TextView title = (TextView) ViewUtils.findViewCached(view, R.id.tv_title_dialog_contact_client_server);
                TextView content = (TextView) ViewUtils.findViewCached(view, R.id.tv_content_dialog_contact_client_server);
                TextView ok = (TextView) ViewUtils.findViewCached(view, R.id.tv_ok_dialog_contact_client_server);
                TextView cancel = (TextView) ViewUtils.findViewCached(view, R.id.tv_cancel_dialog_contact_client_server);
                title.setText("温馨提示");
                // Because cb is this checkbox, isChecked() here equals isChecked: a checked box
                // asks whether to turn debug mode on, an unchecked one asks whether to turn it
                // off.
                if (debugModeCheckBox.isChecked()) {
                	content.setText("是否打开调试模式？\n如果需要，请选择确定。");
                } else {
                	content.setText("是否关闭调试模式？\n如果需要，请选择确定。");
                }
                // Both button listeners receive the dialog and the checkbox, and the confirm
                // listener also receives this activity.
                cancel.setOnClickListener(new DebugCancelListener(dialog, debugModeCheckBox));
                ok.setOnClickListener(new DebugConfirmListener(dialog, this, debugModeCheckBox));
                DialogUtils.showCenteredDialog(dialog, view, this);
            }
        }
    }

    @Override
    public final void initData() {
        backArrow.setOnClickListener(this);
        debugModeCheckBox.setOnCheckedChangeListener(this);
        environmentLayout.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        crashReportText.setOnClickListener(this);
    }

    /**
     * Dispatches taps on the views registered in initData; the debug checkbox is not handled here
     * because it goes through onCompoundChecked.
     */
    @Override
    public void doClick(View view) {
        switch (view.getId()) {
        case R.id.img_left_arrow_view_top_blue_bar:
            finish();
            break;
        case R.id.ll_development_environment_activity_advanced_function:
            // A fresh dialog is built on every tap, and unlike the debug prompt no cancel flags
            // are set on it.
            Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
            View iview = LayoutInflater.from(this).inflate(R.layout.dialog_select_development_environment, null);
            RadioButton formalRadio = (RadioButton) ViewUtils.findViewCached(iview, R.id.rb_formal_mode_dialog_select_development_environment);
            RadioButton previousRadio = (RadioButton) ViewUtils.findViewCached(iview, R.id.rb_previous_mode_dialog_select_development_environment);
            RadioButton testRadio = (RadioButton) ViewUtils.findViewCached(iview, R.id.rb_test_mode_dialog_select_development_environment);
            TextView ok = (TextView) ViewUtils.findViewCached(iview, R.id.tv_ok_dialog_select_development_environment);
            TextView cancel = (TextView) ViewUtils.findViewCached(iview, R.id.tv_cancel_dialog_select_development_environment);
            // The radio matching the current AppConfig.mode is preselected with the same 0/1/2
            // mapping as initViews, before any listener is attached, so the preselection does not
            // reach them.
            if (AppConfig.mode == 0) {
                formalRadio.setChecked(true);
            } else if (AppConfig.mode == 1) {
                previousRadio.setChecked(true);
            } else if (AppConfig.mode == 2) {
                testRadio.setChecked(true);
            }
            // Each mode listener receives the other two radio buttons, and the confirm listener
            // receives all three radios plus the dialog and this activity.
            formalRadio.setOnCheckedChangeListener(new FormalModeCheckListener(previousRadio, testRadio));
            previousRadio.setOnCheckedChangeListener(new PreviousModeCheckListener(formalRadio, testRadio));
            testRadio.setOnCheckedChangeListener(new TestModeCheckListener(formalRadio, previousRadio));
            ok.setOnClickListener(new DevEnvConfirmListener(dialog, formalRadio, previousRadio, testRadio, this));
            cancel.setOnClickListener(new DevEnvCancelListener(dialog));
            DialogUtils.showCenteredDialog(dialog, iview, this);
            break;
        case R.id.tv_feedback_activity_advanced_function:
            startActivity(new Intent(this, FeedBackListActivity.class));
            break;
        case R.id.tv_crash_report_activity_advanced_function:
            startActivity(new Intent(this, CrashReportActivity.class));
            break;
        }
    }
}
