/*
 * Finishes registration. It receives the phone number, password and verification code from
 * RegisterActivity and asks for a nickname and an optional invite code. The nickname is checked
 * against a pattern and a sensitive-word trie built in initData. The form is then posted to
 * "Login/WqbUserReg", with the reply routed back as message 106. That reply stores the encrypted
 * phone number and token and logs in with the same credentials; the login reply arrives as message
 * 107. Message 107 saves the session, broadcasts ACTION_DESTROY_ACTIVITY to close the first
 * registration screen, and opens RegisterUploadPortraitActivity.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DeviceUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.WordFilter;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.ChannelUtils;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.UserPrefs;

import java.util.Map;

/**
 * @Description 设置用户昵称与邀请码
 */

public class RegisterNickNameActivity extends EmptyBaseActivity {

    private EditText nicknameInput, inviteCodeInput;
    private CheckBox agreementCheckBox;// 用户协议多选框
    private TextView agreementText;
    private RelativeLayout registerLayout;
    /**
     * phoneNumber, loginPassword and verifyCode come from the previous screen's extras; nickname
     * is set when the register button is pressed.
     */
    private String nickname, phoneNumber, loginPassword, verifyCode;
    private ImageView loadingIcon;// 提交注册信息页面的小圆圈加载loading图标
    private LinearLayout agreementLayout;
    private LinearLayout nicknameLayout, inviteCodeLayout;
    private UserPrefs userSession;
    private ImageView nicknameIcon, inviteCodeIcon;
    /**
     * Stores the phone number as the login name just before the automatic login.
     */
    private ConfigPrefs accountStore;
    /**
     * Nested-map trie: each character keys a child map, and a child whose "isEnd" value is "1"
     * marks the end of a word.
     */
    private Map sensitiveWordTrie = null; // 敏感词库

    /**
     * 敏感词匹配模式，为1时匹配到第一个完整敏感词即停止
     */
    public static int matchMode = 1;

    @Override
    public final void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_nickname);

        // userSession holds the encrypted session fields; accountStore holds the login name.
        userSession = UserPrefs.getInstance(this);
        accountStore = ConfigPrefs.getInstance(this);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_service_agreement_activity_register);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agree_service_agreement_activity_register);
        agreementText = (TextView) findViewById(R.id.tv_service_agreement_activity_register);
        registerLayout = (RelativeLayout) findViewById(R.id.rl_register_activity_register);
        nicknameInput = (EditText) findViewById(R.id.et_register_nickname);
        inviteCodeInput = (EditText) findViewById(R.id.et_register_invite_code);
        // 加载圈
        loadingIcon = (ImageView) findViewById(R.id.img_register_loading);
        // 昵称和邀请码输入框背景及图标
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_register_activity_input_nickname);
        inviteCodeLayout = (LinearLayout) findViewById(R.id.ll_register_activity_input_invite_code);
        nicknameIcon = (ImageView) findViewById(R.id.iv_register_nickname_icon);
        inviteCodeIcon = (ImageView) findViewById(R.id.iv_register_invite_code_icon);
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        // Keys match the extras written by RegisterActivity; a missing extra yields null.
        phoneNumber = intent.getStringExtra("phone_number");
        loginPassword = intent.getStringExtra("login_password");
        verifyCode = intent.getStringExtra("verify_code");

        WordFilter wordFilter = new WordFilter(this);
        // The trie is built once per screen and walked by containsSensitiveWord.
        sensitiveWordTrie = wordFilter.buildWordTree();
        // When an invite code is already stored, the agreement row is hidden.
        if (!TextUtils.isEmpty(InviteCodeUtils.getInviteCode(this))) {
            agreementLayout.setVisibility(View.GONE);
        }
        // The label embeds the app name, e.g. 同意《AppName服务协议》.
        agreementText.setText("同意《" + getString(R.string.app_name) + "服务协议》");

    }

    @Override
    public final void initListener() {
        agreementText.setOnClickListener(this);
        // 注册
        registerLayout.setOnClickListener(this);
        // 焦点 
        nicknameInput.setOnFocusChangeListener(this);
        inviteCodeInput.setOnFocusChangeListener(this);
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service_agreement_activity_register:
                Intent intent = new Intent(this, WebViewHelpActivity.class);
                // The agreement is loaded from a bundled asset page, titled with the app name.
                intent.putExtra("url", "file:///android_asset/service_agreement.html");
                intent.putExtra("title", getString(R.string.app_name) + "服务协议");
                startActivity(intent);
                break;
            case R.id.rl_register_activity_register:
                // CryptoUtils.retryDelay is the attempt counter shared with RegisterActivity; each
                // successful registration reply decrements it, and at 0 the button only shows the
                // "too frequent" toast.
                if (CryptoUtils.retryDelay > 0) {
                    nickname = nicknameInput.getText().toString().trim();
                    if (nickname.trim().length() == 0) {
                        ToastUtils.showToast(RegisterNickNameActivity.this, "昵称不能为空,请输入昵称");
                    } else {
                        // A nickname that fails the pattern is cleared and the warning dialog is
                        // shown; the trie is not consulted.
                        if (!MiscUtils.matchesPattern(nickname)) {// 通过输入规则首字符验证
                            DialogUtils.showNicknameWarnDialog(RegisterNickNameActivity.this);
                            nicknameInput.setText("");
                        } else {
                            // A nickname containing a listed word of two or more characters is
                            // cleared with the same dialog.
                            if (containsSensitiveWord(nickname)) { // 包含敏感词
                                DialogUtils.showNicknameWarnDialog(RegisterNickNameActivity.this);
                                nicknameInput.setText("");
                            } else {
                                // The agreement checkbox is checked only after the nickname passes
                                // both checks.
                                if (agreementCheckBox.isChecked()) {
                                    String inviteCode = inviteCodeInput.getText().toString().trim();
                                    // An empty invite field falls back to the stored invite code.
                                    if (TextUtils.isEmpty(inviteCode)) {
                                        inviteCode = InviteCodeUtils.getInviteCode(RegisterNickNameActivity.this);
                                    }
                                    // The resulting channel is sent as EnterChannel.
                                    String channel = ChannelUtils.getChannel(RegisterNickNameActivity.this, "samplechannel");
                                    try {
                                        String deviceId = DeviceUtils.getDeviceUniqueId(RegisterNickNameActivity.this);
                                        // The request is built only when a network is available;
                                        // otherwise a toast is shown and nothing is sent.
                                        if (NetworkUtils.isNetworkAvailable(this)) {
                                            // Combines the three fields carried over from
                                            // RegisterActivity with this screen's nickname, invite
                                            // code, channel and device id; TerminalType is the
                                            // constant 3.
                                            JSONObject params = new JSONObject();
                                            params.put("LoginPassword", loginPassword);
                                            params.put("MobilePhone", phoneNumber);
                                            params.put("NickName", nickname);
                                            params.put("InviteCode", inviteCode);
                                            params.put("EnterChannel", channel);
                                            params.put("TerminalType", 3);
                                            params.put("MobileVCode", verifyCode);
                                            params.put("TerminalNumber", deviceId);
                                            params.put("TokenId", FMAgent.a(this));
                                            // The what value 106 makes the reply arrive in
                                            // onHandleMessage case 106.
                                            ApiClient.getInstance().postRequest(this, "Login/WqbUserReg", params, false, 106,
                                                    registerLayout, null, handler);
                                        } else {
                                            ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
                                        }
                                    } catch (Exception e) {
                                        MiscUtils.logException(e);
                                    }
                                } else {
                                    ToastUtils.showToast(RegisterNickNameActivity.this, "服务协议未勾选");
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(RegisterNickNameActivity.this, "您的提交次数太频繁，请退出软件后再试，谢谢");
                }
                break;
        }
    }

    @Override
    public final void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 106:
                // Shows and spins the loading icon while the follow-up login runs; it is cleared
                // in the 107 branch.
                loadingIcon.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.upload_loading);
                animation.setInterpolator(new LinearInterpolator());
                if (animation != null) {
                    loadingIcon.startAnimation(animation);
                }
                try {
                    // Spends one registration attempt from the shared counter checked at the top
                    // of the register click.
                    CryptoUtils.retryDelay--;
                    JSONObject resultData = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                    // Phone and token are DES-encrypted before being stored in the session.
                    userSession.setUserMobilePhone(CryptoUtils.encryptDes(phoneNumber));
                    userSession.setAuthToken(CryptoUtils.encryptDes(resultData.getString("Token")));
                    try {
                        // Registration is followed immediately by a login with the same phone and
                        // password, whose reply is handled as message 107.
                        accountStore.setLoginName(phoneNumber);
                        ApiRequests.login(this, phoneNumber, loginPassword, registerLayout, handler);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;
            case 107:// 登录
                try {
                    // Decrements the shared counter CryptoUtils.pageSize once per login reply.
                    CryptoUtils.pageSize--;
                    JSONObject resultData = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                    // This time the phone number is taken from the server reply rather than the
                    // local field.
                    userSession.setUserMobilePhone(CryptoUtils.encryptDes(resultData.getString("MobilePhone")));
                    userSession.setAuthToken(CryptoUtils.encryptDes(resultData.getString("Token")));
                    String realName = resultData.getString("RealName");
                    // The real name is stored only when the reply has a non-empty one.
                    if (!StringUtils.isNullOrEmpty(realName)) {
                        userSession.setUserRealName(CryptoUtils.encryptDes(realName));
                    }
                    // 标记已登录
                    userSession.markLoggedIn();
                    // 发送广播，结束注册页
                    sendBroadcast(new Intent("com.sellavan.futures.ACTION_DESTROY_ACTIVITY"));
                    // Saves the nickname that was validated at submit time.
                    userSession.setNickName(nickname);
                    Intent intent = new Intent(this, RegisterUploadPortraitActivity.class);
                    // Forwards the original intent action to the portrait screen.
                    intent.setAction(getIntent().getAction());
                    startActivity(intent);
                    finish();
                    loadingIcon.clearAnimation();
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                // Sent after the try block, so the login-success broadcast goes out even when
                // parsing the reply fails.
                sendBroadcast(new Intent("com.sellavan.futures.ACTION_LOGIN_SUCCESS"));
                break;
        }
    }

    /**
     * 判断是含有敏感词
     *
     * @param txt 待验证的文本
     * @return 如果含有敏感词，返回true，否则返回false
     */
    private boolean containsSensitiveWord(String txt) {
        // Tries every start index and returns true if any of them yields a non-zero match length;
        // scanning continues after a hit.
        boolean flag = false;
        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = this.containsSensitiveWord(txt, i, matchMode);
            if (matchFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断特定字符串是否含有敏感词
     *
     * @param txt       待验证的文本
     * @param beginIndex 开始位置
     * @param matchType 比较方式
     * @return 匹配到的敏感词长度，未匹配到时返回0
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private int containsSensitiveWord(String txt, int beginIndex, int matchType) {
        boolean flag = false;
        int matchFlag = 0;
        // Walks the trie from the root, one character per level, and stops at the first character
        // with no child.
        Map nowMap = sensitiveWordTrie;
        for (int i = beginIndex; i < txt.length(); i++) {
            char word = txt.charAt(i);
            nowMap = (Map) nowMap.get(word);
            if (nowMap != null) {
                matchFlag++;
                // Reaching a node marked "isEnd" means a whole word has been matched.
                if ("1".equals(nowMap.get("isEnd"))) {
                    flag = true;
                    // In mode 1 the walk stops at the shortest word found. For example, with words
                    // "ab" and "abc" and text "abcd" from index 0, the result is 2.
                    if (matchType == 1) {
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // Matches shorter than two characters, or paths that never hit a word end, count as 0. For
        // example, a one-letter word "a" gives 1 and becomes 0, and text "abx" with only the path
        // "ab…" unfinished gives 0.
        if (matchFlag < 2 || !flag) {
            matchFlag = 0;
        }
        return matchFlag;
    }

    @Override
    public final void onViewFocusChange(View view, boolean hasFocus) {
        // Same focus styling as the first registration screen, applied to the nickname and invite
        // code rows.
        switch (view.getId()) {
            case R.id.et_register_nickname:
                if (hasFocus) {
                    nicknameLayout.setBackgroundResource(R.drawable.login_pressed_bg);
                    nicknameIcon.setBackgroundResource(R.drawable.nickname_press);
                } else {
                    nicknameLayout.setBackgroundResource(R.drawable.login_normal_bg);
                    nicknameIcon.setBackgroundResource(R.drawable.nickname_normal);
                }
                break;
            case R.id.et_register_invite_code:
                if (hasFocus) {
                    inviteCodeLayout.setBackgroundResource(R.drawable.login_pressed_bg);
                    inviteCodeIcon.setBackgroundResource(R.drawable.invite_code_press);
                } else {
                    inviteCodeLayout.setBackgroundResource(R.drawable.login_normal_bg);
                    inviteCodeIcon.setBackgroundResource(R.drawable.invite_code_normal);
                }
                break;
        }
    }
}
