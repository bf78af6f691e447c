/*
 * Builds the app's custom dialogs: a loading spinner, an update prompt, a nickname warning, a
 * pay-password check, bank and stop-loss pickers, a device-info box, a hotline call prompt and a
 * share sheet. Each builder inflates a layout, finds views through ViewUtils.findViewCached and
 * wires anonymous click listeners. The loading and update dialogs are returned unshown. Every
 * other builder ends in showCenteredDialog, which sets the content, centers the window at 80% of
 * screen width and shows it. Two static fields hold hooks read by other click handlers and by the
 * update flow.
 */
package com.sellavan.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.UpdatePayPwdActivity;
import com.sellavan.futures.adapter.BankAdapter;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.bean.AppInfo;
import com.sellavan.futures.bean.SingleValueBean;
import com.sellavan.futures.h.Lifecycle;
import com.sellavan.futures.h.ViewBinder;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.UpdateChecker;
import com.sellavan.futures.util.helper.ApkDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: DialogUtils
 * @PackageName: com.sellavan.common.util
 * @Description: 对话框生成工具类
 */
@SuppressLint("SimpleDateFormat")
public final class DialogUtils {

    /**
     * Shared hook read by the album and take-photo click handlers; while it is null their clicks
     * do nothing. Being static, it holds one registration for the whole process, and the last
     * assignment wins.
     */
    public static Lifecycle lifecycle = null;
    /**
     * Progress binder that the update dialog attaches its percentage text, progress bar and dialog
     * to when a download starts.
     */
    public static ViewBinder downloadListener = null;

    /**
     * Returns a cancelable loading dialog without showing it; the caller decides when to show and
     * dismiss it. animStyle 2 picks the black background and circle with grey text, while 1 and
     * every other value give the blue look with white text.
     */
    public static Dialog createLoadingDialog(Context context, int animStyle) {

        Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_anim, null);
        LinearLayout loadingLayout = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_loading_dialog_loading_anim);
        ImageView circleImage = (ImageView) ViewUtils.findViewCached(view, R.id.img_circle_dialog_loading_anim);
        TextView loadingText = (TextView) ViewUtils.findViewCached(view, R.id.tv_loading_text_dialog_loading_anim);
        switch (animStyle) {
            case 1:
                loadingLayout.setBackgroundResource(R.drawable.img_loading_anim_blue_bg);
                circleImage.setImageResource(R.drawable.img_loading_anim_blue_circle);
                loadingText.setTextColor(Color.WHITE);
                break;
            case 2:
                loadingLayout.setBackgroundResource(R.drawable.img_loading_anim_black_bg);
                circleImage.setImageResource(R.drawable.img_loading_anim_black_circle);
                loadingText.setTextColor(Color.parseColor("#afafaf"));
                break;
            default:
                loadingLayout.setBackgroundResource(R.drawable.img_loading_anim_blue_bg);
                circleImage.setImageResource(R.drawable.img_loading_anim_blue_circle);
                loadingText.setTextColor(Color.WHITE);
                break;
        }
        // The clockwise rotation starts on the circle image right away, before the dialog is
        // shown, so the spinner is already turning when it appears.
        RotateAnimation rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_loading_clockwise);
        circleImage.startAnimation(rotateAnim);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the screen width in pixels, truncated to int, so 1080 px gives 864;
        // the height attribute is left as it was.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    /**
     * Builds, but does not show, a non-cancelable update prompt from updateChecker.updateInfo. The
     * back key and outside touches cannot close it, so the only ways out are the upgrade button,
     * which starts the download, and the cancel button.
     */
    public static Dialog createUpdateDialog(final Context context, final UpdateChecker updateChecker) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null);
        final LinearLayout downloadLayout = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_download_update);
        TextView contentTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_content_dialog_update_app);
        TextView versionNameTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_new_version_name_dialog_update_app);
        final TextView cancelTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_update_cancel_dialog_update_app);
        final NumberProgressBar progressBar = (NumberProgressBar) ViewUtils.findViewCached(view, R.id.number_progress_bar);
        final TextView percentTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_download_percent);
        final TextView okTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_update_now_dialog_update_app);
        // Every two-character backslash-n sequence in the server text becomes a real line break
        // before display.
        String contDesc = updateChecker.updateInfo.updateContent.replace("\\n", "\n");
        contentTextView.setText(contDesc);
        versionNameTextView.setText("最新版本：" + updateChecker.updateInfo.versionName);
        // Captured so the cancel listener can check forceUpdate.
        final AppInfo appInfo = updateChecker.updateInfo;
        // 立即升级
        okTextView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // With a network, both buttons are hidden and the progress area is shown;
                // invisible views take no clicks, so the upgrade cannot be started again from this
                // dialog. Offline, only a toast appears and the dialog stays as it was.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    cancelTextView.setVisibility(View.INVISIBLE);
                    okTextView.setVisibility(View.INVISIBLE);
                    new ApkDownloadListener(context);
                    if (downloadListener != null) {
                        downloadListener.bindTextView(percentTextView);
                        downloadListener.bindProgressBar(progressBar);
                    }
                    downloadListener.bindDialog(dialog);
                    // The download starts from the updateInfo download URL only after the progress
                    // views and the dialog are bound.
                    UpdateChecker.downloadApk(context, updateChecker.updateInfo.downloadUrl);
                } else {
                    ToastUtils.showToast(context, "当前网络已断开，请检查网络设置");
                }
            }
        });

        // 不升级
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing plays the opening animation in reverse: scale goes from 1 to 0 and the
                // view turns three full times back to 0 over 1200 ms. The dialog is dismissed only
                // when this animation ends.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
                ObjectAnimator animatorR = ObjectAnimator.ofFloat(view, "rotation", 1080F, 720F, 360F, 0F);
                AnimatorSet animatorSet = new AnimatorSet();
                // play(X).with(Y) and play(Y).with(R) link all three animators, so they start
                // together rather than one after another.
                animatorSet.play(animatorX).with(animatorY);
                animatorSet.play(animatorY).with(animatorR);
                animatorSet.setDuration(1200);
                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // 强制升级，不升级退出整个应用
                if (appInfo.forceUpdate == 1) {
                    MyApplication.getInstance().finishAll();
                }
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The entry animation scales the view from 0 to full size while turning it three times,
        // from 0 to 1080 degrees, over 1200 ms. It starts here, before the caller shows the
        // dialog.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        ObjectAnimator animatorR = ObjectAnimator.ofFloat(view, "rotation", 0F, 360F, 720F, 1080F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.play(animatorY).with(animatorR);
        animatorSet.setDuration(1200);
        animatorSet.start();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    /**
     * Shows a fixed, non-cancelable notice that a submitted nickname failed review; only its OK
     * button closes it.
     */
    public static void showNicknameWarnDialog(final Activity activity) {

        final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_nickname_warn, null);
        TextView titleTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_title_dialog_nickname_warn);
        TextView contentTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_content_dialog_nickname_warn);
        TextView okTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_ok_dialog_nickname_warn);
        String title = "温馨提示";
        titleTextView.setText(title);
        String content = "所提交的昵称涉及色情,暴力,反动及不\n规范字符(空格,特殊字符,违规关键字\n)组合无法通过昵称审核。";
        contentTextView.setText(content);
        okTextView.setText("确定");

        // 确定
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        showCenteredDialog(dialog, view, activity);
    }

    /**
     * Shows a pay-password prompt. The close image dismisses it, OK validates the entry and sends
     * it for a server check, and the cancel button, used as "forgot password", opens
     * UpdatePayPwdActivity. The result of the check arrives through handler, not as a return
     * value.
     */
    public static void showCheckPayPasswordDialog(final Activity activity, final Handler handler) {

        final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_check_pay_password, null);
        ImageView closedImageView = (ImageView) ViewUtils.findViewCached(view, R.id.img_close_dialog_check_pay_password);
        final EditText payEditText = (EditText) ViewUtils.findViewCached(view, R.id.et_pay_password_dialog_check_pay_password);
        TextView okTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_ok_dialog_check_pay_password);
        TextView cancelTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_cancel_dialog_check_pay_password);
        MiscUtils.disableSelectionMenu(payEditText);

        // 关闭对话框
        closedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // 确定
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed first, so a password made only of spaces counts as empty.
                String payPassword = payEditText.getText().toString().trim();
                // Validation runs in this order: empty, then MiscUtils.containsMatch, whose
                // failure the toast reports as Chinese characters, then
                // StringUtils.checkInvalidChars. The dialog closes only after all three pass, so a
                // rejected entry leaves it open for another try; when checkInvalidChars returns
                // true, nothing further happens here.
                if (!TextUtils.isEmpty(payPassword) && !MiscUtils.containsMatch(payPassword)) {
                    if (!StringUtils.checkInvalidChars(activity, payPassword, "支付密码")) {
                        try {
                            dialog.dismiss();
                            // The dialog is already dismissed when the network check runs, so
                            // offline the user sees only the toast and must reopen the prompt.
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                JSONObject params = new JSONObject();
                                params.put("PayPwd", payPassword);
                                // The fixed value 118 is passed with no target view and no loading
                                // dialog; the outcome goes to handler.
                                ApiClient.getInstance().postRequest(activity, "User/ValidatePayPwd", params, true, 118, null, null, handler);
                            } else {
                                ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
                            }
                        } catch (Exception e) {
                            MiscUtils.logException(e);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(payPassword)) {
                        ToastUtils.showToast(activity, "支付密码不能为空");
                    } else if (MiscUtils.containsMatch(payPassword)) {
                        ToastUtils.showToast(activity, "支付密码不能含有中文字符");
                    }
                }
            }
        });

        // 忘记密码
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(activity, UpdatePayPwdActivity.class);
                activity.startActivity(intent);
            }
        });

        showCenteredDialog(dialog, view, activity);
    }

    /**
     * Shows a list of bank names taken from each entry's value field, in the same order as data.
     * Picking one dismisses the dialog and writes that name into targetView.
     */
    public static void showBankListDialog(final Activity activity, final TextView targetView, ArrayList<SingleValueBean> data) {

        final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bank, null);
        ListView listView = (ListView) ViewUtils.findViewCached(view, R.id.lv_data_dialog_bank);
        TextView closeTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_close_dialog_bank);
        int bankListSize = data.size();
        final String[] bankData = new String[bankListSize];
        for (int i = 0; i < bankListSize; i++) {
            bankData[i] = data.get(i).value;
        }
        BankAdapter bankAdapter = new BankAdapter(activity, bankData);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                // The text and its dark colour change only when the pick differs from the current
                // text ignoring case, so picking "ABC" over "abc" leaves the view untouched.
                if (!targetView.getText().toString().equalsIgnoreCase(bankData[position])) {
                    targetView.setText(bankData[position]);
                    targetView.setTextColor(activity.getResources().getColor(R.color.dark_black));
                }
            }
        });

        // 关闭
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        showCenteredDialog(dialog, view, activity);
    }

    /**
     * Shows a title and content with close and copy buttons. Copy puts "title：content", joined by
     * a full-width colon, on the clipboard and toasts that the title was copied.
     */
    public static void showDeviceInfoDialog(final Activity activity, final String title, final String content) {

        final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_device_info, null);
        TextView titleTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_title_dialog_device_info);
        TextView contentTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_content_dialog_device_info);
        TextView copyTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_copy_dialog_device_info);
        TextView closeTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_close_dialog_device_info);
        titleTextView.setText(title);
        contentTextView.setText(content);

        // 关闭
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //复制
        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MiscUtils.copyToClipboard(activity, title + "：" + content);
                ToastUtils.showToast(activity, "当前" + title + "已复制到剪切板");
            }
        });
        showCenteredDialog(dialog, view, activity);
    }

    /**
     * Reuses the bank list layout as a stop-loss picker. Each row shows limitPrices[i] times the
     * hand count read from hand; picking row i writes the matching totals into stopLimitPrice,
     * stopLimitAmount, fee and total. hand must parse as an int and balance as a double, or a
     * NumberFormatException is thrown before any dialog is built.
     */
    public static void showStopLossDialog(final Activity activity, final String[] limitPrices, final String[] stopLimitAmounts, TextView hand, final TextView stopLimitAmount, final TextView stopLimitPrice, TextView balance, final TextView total, final TextView fee, final double poundage, final double base, final int type) {

        final int hands = Integer.parseInt(hand.getText().toString());
        final double userBalance = Double.parseDouble(balance.getText().toString());
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bank, null);
        TextView titleTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_title_dialog_bank);
        ListView listView = (ListView) ViewUtils.findViewCached(view, R.id.lv_data_dialog_bank);
        TextView closeTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_close_dialog_bank);
        titleTextView.setText("请选择止损金额");
        // limitPrices and stopLimitAmounts are read at the same row position, so stopLimitAmounts
        // must be at least as long as limitPrices.
        int length = limitPrices.length;
        String[] stopLossPrices = new String[length];
        for (int x = 0; x < length; x++) {
            double stopLossPrice = Double.parseDouble(limitPrices[x]) * hands;
            stopLossPrices[x] = MiscUtils.formatDecimal(stopLossPrice);
        }
        titleTextView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
        BankAdapter bankAdapter = new BankAdapter(activity, stopLossPrices);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                double price = Double.parseDouble(limitPrices[position]);
                double totalPrice = hands * price;
                stopLimitPrice.setText(MiscUtils.formatDecimal(totalPrice));
                double limitPrice = Double.parseDouble(stopLimitAmounts[position]) * hands;
                stopLimitAmount.setText(MiscUtils.formatDecimal(limitPrice));
                // The fee uses the absolute price, so a negative limit price still gives a
                // positive fee. For example, price -20 with 3 hands gives totalPrice -60, and
                // poundage 0.01 gives a fee of 0.6.
                double stopLimitFee = Math.abs(totalPrice) * poundage;
                fee.setText(MiscUtils.formatDecimal(stopLimitFee));
                // Type 1 adds the fee to the balance and subtracts the smaller of balance and
                // base: balance 500, base 100 and fee 0.6 give 400.6, while balance 50 gives 0.6.
                // Type 2 adds the fee with no deduction, giving 500.6; any other type leaves total
                // unchanged.
                if (type == 1) {
                    double extraPrice = userBalance < base ? userBalance : base;
                    double stopLimitResult = userBalance + Math.abs(totalPrice) * poundage - extraPrice;
                    total.setText(MiscUtils.formatDecimal(stopLimitResult) + "元");
                } else if (type == 2) {
                    double stopLimitResult = userBalance + Math.abs(totalPrice) * poundage;
                    total.setText(MiscUtils.formatDecimal(stopLimitResult) + "元");
                }
            }
        });

        // 关闭
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        showCenteredDialog(dialog, view, activity);
    }

    /**
     * Last step of every show method here: it sets the view as content, centers the window, sets
     * the width to 80% of the screen width and shows the dialog. Because it does the showing,
     * callers set their listeners before calling it and need no separate show call.
     */
    public static void showCenteredDialog(Dialog dialog, View view, Context context) {

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shows a call prompt for a fixed hotline. Cancel closes it; the call button dismisses it and
     * starts an ACTION_CALL intent to the same number with its hyphens removed.
     */
    public static void showCustomerServiceDialog(final Context context) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact_client_server, null);
        TextView titleTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_title_dialog_contact_client_server);
        TextView contentTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_content_dialog_contact_client_server);
        TextView okTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_ok_dialog_contact_client_server);
        TextView cancelTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_cancel_dialog_contact_client_server);
        titleTextView.setText("客服热线");
        contentTextView.setText("电话：4000-000-000");
        okTextView.setText("拨打");
        cancelTextView.setText("取消");

        // 取消
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // 确定
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String phoneNumber = "4000-000-000".replace("-", "");
                // ACTION_CALL places the call directly instead of opening the dialer, which the
                // platform permits only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });

        showCenteredDialog(dialog, view, context);
    }

    /**
     * Shows a share sheet for content and link across the ShareSDK WeChat friends, WeChat Moments,
     * QQ, QZone and Sina Weibo platforms, plus a copy-link button. Every button dismisses the
     * sheet first. Each platform button then builds its own ShareParams and shares through
     * ShareSDK, reporting the result through one shared listener.
     */
    public static void showShareDialog(final Activity activity, final String content, final String link) {

        final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        TextView wechatFriendTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_wechat_friend_dialog_share);
        TextView wechatMomentTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_wechat_moment_dialog_share);
        TextView qqTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_qq_dialog_share);
        TextView qqZoneTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_qqzone_dialog_share);
        TextView sinaWeiboTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_sina_weibo_dialog_share);
        TextView copyLinkTextView = (TextView) ViewUtils.findViewCached(view, R.id.tv_copy_link_dialog_share);

        // One listener serves every platform and turns each outcome into a long toast; the
        // UI-thread helper lets the toast work on whichever thread the SDK reports from.
        final PlatformActionListener platformAction = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.showToastOnUiThread(Toast.LENGTH_LONG, activity, "恭喜您分享成功", null);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showToastOnUiThread(Toast.LENGTH_LONG, activity, "分享出错", null);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.showToastOnUiThread(Toast.LENGTH_LONG, activity, "已取消分享", null);
            }
        };

        // 微信好友
        wechatFriendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Platform.ShareParams shareParams = new Platform.ShareParams();
                // WeChat friends gets a web-page share with the app name as title, content as
                // text, the saved logo image and link as URL.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(activity.getString(R.string.app_name));
                shareParams.setText(content);
                shareParams.setImagePath(ImageFileUtils.saveLogoImage(activity));
                shareParams.setUrl(link);
                Platform weChatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                weChatPlatform.setPlatformActionListener(platformAction);
                weChatPlatform.share(shareParams);
            }
        });

        // 微信朋友圈
        wechatMomentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                // Moments shows content as the title and sets no text.
                shareParams.setTitle(content);
                shareParams.setImagePath(ImageFileUtils.saveLogoImage(activity));
                shareParams.setUrl(link);
                Platform wechatMomentsPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMomentsPlatform.setPlatformActionListener(platformAction);
                wechatMomentsPlatform.share(shareParams);
            }
        });

        // QQ
        qqTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Platform.ShareParams shareParams = new Platform.ShareParams();
                // QQ takes the link as titleUrl rather than url and has no share type set.
                shareParams.setTitle(activity.getString(R.string.app_name));
                shareParams.setText(content);
                shareParams.setTitleUrl(link);
                shareParams.setImagePath(ImageFileUtils.saveLogoImage(activity));
                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                qqPlatform.setPlatformActionListener(platformAction);
                qqPlatform.share(shareParams);
            }
        });

        // QQ空间
        qqZoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setTitle(activity.getString(R.string.app_name));
                shareParams.setTitleUrl(link);
                shareParams.setText(content);
                shareParams.setImagePath(ImageFileUtils.saveLogoImage(activity));
                // QZone also needs a site name and site URL, here the app name and the same link.
                shareParams.setSite(activity.getString(R.string.app_name));
                shareParams.setSiteUrl(link);
                Platform qzonePlatform = ShareSDK.getPlatform(QZone.NAME);
                qzonePlatform.setPlatformActionListener(platformAction);
                qzonePlatform.share(shareParams);
            }
        });

        // 新浪微博
        sinaWeiboTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setText(content);
                // Weibo gets no URL; its image comes from ImageFileUtils.saveQrCodeImage given the
                // link, instead of the logo.
                shareParams.setImagePath(ImageFileUtils.saveQrCodeImage(activity, link));
                Platform sinaPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaPlatform.setPlatformActionListener(platformAction);
                sinaPlatform.share(shareParams);
            }
        });

        // 复制链接
        copyLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MiscUtils.copyToClipboard(activity, link);
                ToastUtils.showToast(activity, "当前链接已复制到剪切板");
            }
        });

        showCenteredDialog(dialog, view, activity);
    }

}
