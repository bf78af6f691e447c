/*
 * Runs the launch screen: a skip countdown, an optional downloaded start image, a greeting header,
 * and the choice of which page opens next. readExtras binds the views and picks the server
 * settings, then initViews shows a cached start image or the default one, starts a SkipTimer and
 * fires the start-image and contract-list requests. handleMessage2 stores their results in
 * preferences for later launches. openNextPage is reached from a click or from the timer
 * finishing, so the timer is cancelled on click paths to avoid opening a second page.
 */
package com.sellavan.futures.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.BitmapUtil;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.RoundedBitmapUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.BannerBean;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.receiver.MyPushMessageReceiver;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.StorageDirs;
import com.sellavan.futures.util.UserPrefs;

import java.io.File;

/**
 * 启动页
 */
public class StartActivity extends EmptyBaseActivity {
    // 背景图
    private ImageView backgroundImage;
    // 倒计时文本
    private TextView countDownText;
    // 启动图
    private File startImageFile;
    // app首选项
    private ConfigPrefs appPreferences;
    // 计时
    private SkipTimer skipTimer;
    // 存储路径
    private StorageDirs storage;

    // 头像区
    private ImageView portraitImage;// 头像
    private TextView todayTimeText;// 今天的日期和时间
    private TextView rankingText;// 排名

    // 是否登录了
    private boolean loggedIn;
    // 用户信息
    private UserPrefs userInfo;
    // 头像存放路径
    private String portraitDir = android.os.Environment.getExternalStorageDirectory() + "/portrait";

    /**
     * Fills the date line, greeting and portrait, but only when this is not the first use; on
     * first use it changes nothing.
     */
    private void refreshHeader() {
        if (!appPreferences.isFirstUse()) {
            String todayTime = MiscUtils.getMonthDay();
            String dayOfWeek = MiscUtils.getWeekdayName();
            todayTimeText.setText(todayTime + "  " + dayOfWeek);
            // The cached login flag is refreshed here so the greeting and portrait follow the
            // current session.
            loggedIn = userInfo.isLogin();
            String nick = userInfo.getNickName();
            if (loggedIn) {
                if (nick != null) {
                    rankingText.setText(nick + "   欢迎你回来");
                } else {
                    rankingText.setText("欢迎你回来");
                }
                // 头像
                String encryptedPortraitName = MiscUtils.loadDecryptedValue(StartActivity.this);
                String portraitPath = portraitDir + "/" + encryptedPortraitName
                        + ".png";
                File file = new File(portraitPath);
                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(portraitPath);
                    // An undecodable portrait file is deleted, so on this launch no portrait is
                    // set and the next launch falls to the default image.
                    if (bm == null) {
                        file.delete();
                    } else {
                        portraitImage.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(bm));
                    }
                } else {
                    portraitImage.setBackgroundResource(R.drawable.default_male_portrait);
                }
            } else {
                rankingText.setText("欢迎你回来");
                portraitImage.setBackgroundResource(R.drawable.default_male_portrait);
            }
        }
    }

    /**
     * Type 0 comes from a background click and type 1 from the skip text or timer end.
     */
    private void openNextPage(int type) {
        if (type == 0) {
            String url = appPreferences.preferences.getString("activityUrl", null);
            String actTitle = appPreferences.preferences.getString(
                    "activityTitle", null);
            // Without a network URL and a non-empty title nothing happens, so the click is ignored
            // and the countdown keeps running.
            if (!StringUtils.isNullOrEmpty(url) && URLUtil.isNetworkUrl(url)
                    && !StringUtils.isNullOrEmpty(actTitle)) {
                // Cancelling first stops onFinish from calling openNextPage(1) after this page has
                // already gone.
                skipTimer.cancel();

                Intent intent = new Intent(this, MainActivity.class);
                // The action names this class so MainActivity can tell the extras are a promotion
                // link opened from the launch screen.
                intent.setAction(StartActivity.class.getName());
                intent.putExtra("activityUrl", url);
                intent.putExtra("activityTitle", actTitle);

                startActivity(intent);
                finish();

                overridePendingTransition(R.anim.anim_translate_right_to_left_enter,
                        R.anim.anim_translate_right_to_left_exit);
            }
        } else if (type == 1) {
            // A stored invite code skips both push forwarding and the guide and goes straight to
            // MainActivity.
            String inviteCode = InviteCodeUtils.getInviteCode(this);
            Intent intent2 = null;
            if (TextUtils.isEmpty(inviteCode)) {
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    // When the launch came from a push notification, its title, content and send
                    // time are copied onto the intent for MainActivity.
                    if (!TextUtils.isEmpty(action)
                            && action.equalsIgnoreCase(MyPushMessageReceiver.class.getName())) {
                        String msgTitle = intent.getStringExtra("msgTitle");
                        String msgContent = intent.getStringExtra("msgContent");
                        String sendTime = intent.getStringExtra("sendTime");
                        intent2 = new Intent(this, MainActivity.class);
                        intent2.setAction(action);
                        intent2.putExtra("msgTitle", msgTitle);
                        intent2.putExtra("msgContent", msgContent);
                        intent2.putExtra("sendTime", sendTime);
                    } else {
                        // The flag is cleared before leaving, so the guide is shown only on the
                        // first launch.
                        if (appPreferences.isFirstUse()) {
                            appPreferences.markNotFirstUse();
                            intent2 = new Intent(this, GuideActivity.class);
                        } else {
                            intent2 = new Intent(this, MainActivity.class);
                        }
                    }
                } else {
                    if (appPreferences.isFirstUse()) {
                        appPreferences.markNotFirstUse();
                        intent2 = new Intent(this, GuideActivity.class);
                    } else {
                        intent2 = new Intent(this, MainActivity.class);
                    }
                }
            } else {
                intent2 = new Intent(this, MainActivity.class);
            }

            // Every type 1 branch sets intent2, so it is non-null here.
            startActivity(intent2);
            finish();

            overridePendingTransition(R.anim.anim_translate_right_to_left_enter,
                    R.anim.anim_translate_right_to_left_exit);
        }
    }

    private void startAnimations() {
        // Wired here rather than in initData so the skip text works in both the invite-code and
        // the normal path.
        countDownText.setOnClickListener(this);

        ObjectAnimator oa = ObjectAnimator.ofFloat(portraitImage, "translationY", 300, -100);
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(portraitImage, "scaleX", 1.0f, 1.3f);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(portraitImage, "scaleY", 1.0f, 1.3f);

        ObjectAnimator oaTime = ObjectAnimator.ofFloat(todayTimeText, "alpha", 0, 1);
        ObjectAnimator oaRanking = ObjectAnimator.ofFloat(rankingText, "alpha", 0, 1);
        AnimatorSet as = new AnimatorSet();
        // The translation plays first; the two scales and both text fades then start together
        // after it.
        as.play(oa).before(oaScaleX);
        as.play(oaScaleX).with(oaScaleY);
        as.play(oaScaleY).with(oaTime);
        as.play(oaTime).with(oaRanking);
        // AnimatorSet applies 1500 ms to each child, so the rise takes 1500 ms and the scale and
        // fade group another 1500 ms.
        as.setDuration(1500);
        as.start();

        // Added after start, which is still in time since the translation has not ended yet.
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The texts are shown only once the portrait has risen, while their alpha fade is
                // starting.
                todayTimeText.setVisibility(View.VISIBLE);
                rankingText.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    @Override
    public final void readExtras(Bundle extras) {
        setContentView(R.layout.activity_start);
        appPreferences = ConfigPrefs.getInstance(this);
        storage = StorageDirs.getInstance(this);
        userInfo = UserPrefs.getInstance(this);

        backgroundImage = (ImageView) findViewById(R.id.img_bg_activity_start);
        countDownText = (TextView) findViewById(R.id.tv_count_down_activity_start);// 倒计时文本

        portraitImage = (ImageView) findViewById(R.id.img_activity_start_portrait);
        todayTimeText = (TextView) findViewById(R.id.tv_today_time);
        rankingText = (TextView) findViewById(R.id.tv_ranking);

        // Debug logging in MiscUtils is switched on unconditionally, while AppConfig.enabled
        // follows the stored setting.
        MiscUtils.isDebug = true;
        AppConfig.enabled = appPreferences.isDebugMode();
        AppConfig.mode = appPreferences.getDevelopEnvironment();
        // Modes 0, 1 and 2 each set an API base URL, a socket host and a port; any other mode
        // leaves the static values as they were.
        if (AppConfig.mode == 0) {
            InviteCodeUtils.apiBaseUrl = "http://api.futures.example/";
            AppConfig.serverHost = "203.0.113.29";
            AppConfig.serverPort = 8024;
        } else if (AppConfig.mode == 1) {
            InviteCodeUtils.apiBaseUrl = "https://pre-api.futures.example/";
            AppConfig.serverHost = "203.0.113.149";
            AppConfig.serverPort = 8124;
        } else if (AppConfig.mode == 2) {
            InviteCodeUtils.apiBaseUrl = "http://test-api.futures.example/";
            AppConfig.serverHost = "203.0.113.83";
            AppConfig.serverPort = 8024;
        }
        // The setting "futures.server" (host:httpPort:socketPort) points the app at a server of
        // this machine's choosing, such as the backend stand-in; unset, the hosts above stay.
        String server = System.getProperty("futures.server");
        if (server != null) {
            String[] parts = server.split(":");
            InviteCodeUtils.apiBaseUrl = "http://" + parts[0] + ":" + parts[1] + "/";
            AppConfig.serverHost = parts[0];
            AppConfig.serverPort = Integer.parseInt(parts[2]);
        }
    }

    @Override
    public final void initViews() {
        // Users with an invite code get a short 1.5 s screen with no requests; everyone else gets
        // the 4 s screen.
        final String inviteCode = InviteCodeUtils.getInviteCode(this);
        if (TextUtils.isEmpty(inviteCode)) {
            if (appPreferences.isFirstUse()) {
                // Both branches create the same 4 s timer; the first-use branch also calls
                // refreshHeader, which does nothing on first use.
                skipTimer = new SkipTimer(1000 * 4);
                countDownText.setText("4s跳过");
                refreshHeader();
            } else {
                skipTimer = new SkipTimer(1000 * 4);
                countDownText.setText("4s跳过");
            }
            skipTimer.start();

            try {
                // The image shown now is one downloaded on an earlier launch; the request below
                // only fetches the next one.
                String startPageName = appPreferences.getStartPageName();
                if (!StringUtils.isNullOrEmpty(startPageName)) {
                    String startPagePath = storage.startPageDir + File.separator + startPageName;
                    startImageFile = new File(startPagePath);
                    if (startImageFile.exists()) {
                        Bitmap bm = BitmapUtil.decodeFile(startPagePath);
                        if (bm != null) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                backgroundImage.setBackground(drawable);
                            } else {
                                backgroundImage.setBackgroundDrawable(drawable);
                            }
                            AlphaAnimation aAnim = (AlphaAnimation) AnimationUtils.loadAnimation(
                                    this, R.anim.anim_alpha_enter);
                            backgroundImage.startAnimation(aAnim);
                        } else {
                            // A cached image that fails to decode is deleted and the default
                            // background is used instead.
                            startImageFile.delete();
                            refreshHeader();
                            backgroundImage.setBackgroundResource(R.drawable.img_start_activity_bg);
                        }
                    } else {
                        refreshHeader();
                        backgroundImage.setBackgroundResource(R.drawable.img_start_activity_bg);
                    }
                } else {
                    refreshHeader();
                    backgroundImage.setBackgroundResource(R.drawable.img_start_activity_bg);
                }
            } catch (Exception e) {
                MiscUtils.logException(e);
            }

            // 请求启动图和合约列表
            try {
                // The start-image request goes out only with a network; its reply arrives as
                // message 154 in handleMessage2.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    ApiClient.getInstance().postRequest(this, "home/HomeAndroidStartPic", null, false,
                            154, null, null, handler);
                }
                // Sent even without a network check, with this activity's handler receiving the
                // result.
                ContractApi.queryCommodity(this, "", this.handler);
            } catch (Exception e) {
                MiscUtils.logException(e);
            }

            // Only this path makes the background clickable; the invite-code path has no promotion
            // link to open.
            backgroundImage.setOnClickListener(this);

            startAnimations();
        } else {
            backgroundImage.setBackgroundResource(R.drawable.img_start_activity_bg);
            // Skipped straight to the timer, so after 1.5 s onFinish opens the next page.
            skipTimer = new SkipTimer(1500);
            skipTimer.start();
            startAnimations();
        }
    }

    @Override
    public final void handleMessage2(Message msg) {
        switch (msg.what) {
            case 154:// 启动图
                try {
                    // Reads ResultData.List from the reply; any parse or missing-field error is
                    // caught and only logged.
                    JSONObject obj = JSONObject.parseObject(msg.obj.toString());
                    JSONObject data = obj.getJSONObject("ResultData");
                    JSONArray list = data.getJSONArray("List");
                    // An empty list clears the stored link, title and start image name, so later
                    // launches use the default background and ignore background clicks.
                    if (list.isEmpty()) {
                        appPreferences.setActivityUrl(null);
                        appPreferences.setActivityTitle(null);

                        appPreferences.clearStartPageName();
                    } else {
                        int i = 0;
                        // Only the first entry is used.
                        JSONObject params = list.getJSONObject(i);

                        String title = params.getString("Title");
                        String link = params.getString("Link");
                        String desc = params.getString("Desc");
                        String startUrl = params.getString("Url");
                        String activityContent = params.getString("ActivityContent");

                        BannerBean bannerBean = new BannerBean(title, link, desc, startUrl,
                                activityContent);

                        // Link and title are saved for openNextPage(0) on a later click.
                        appPreferences.setActivityUrl(bannerBean.link);
                        appPreferences.setActivityTitle(bannerBean.title);

                        // An entry with no image URL removes the cached image and its name.
                        if (StringUtils.isNullOrEmpty(bannerBean.url)) {
                            startImageFile.delete();
                            appPreferences.clearStartPageName();
                        } else {
                            // Checks for any slash; the file name is then the text after the last
                            // slash, so "a/b/start.png" gives "start.png" and a URL ending in "/"
                            // gives an empty name.
                            int lastIndexOf = bannerBean.url.indexOf("/");
                            if (lastIndexOf != -1) {
                                String tempFileName = bannerBean.url.substring(bannerBean.url
                                        .lastIndexOf("/") + 1);
                                if (StringUtils.isNullOrEmpty(tempFileName)) {
                                    appPreferences.clearStartPageName();
                                } else {
                                    String oldStartPageName = appPreferences.getStartPageName();
                                    // If the same name is already cached and decodes, the method
                                    // returns and nothing is downloaded; an undecodable copy is
                                    // deleted and fetched again.
                                    if (!StringUtils.isNullOrEmpty(oldStartPageName)
                                            && tempFileName.equals(oldStartPageName)) {
                                        String startPagePath = storage.startPageDir
                                                + File.separator + oldStartPageName;
                                        File file = new File(startPagePath);
                                        if (file.exists()) {
                                            Bitmap bm = BitmapUtil.decodeFile(startPagePath);
                                            if (bm == null) {
                                                file.delete();
                                            } else {
                                                return;
                                            }
                                        }
                                    }

                                    String saveFilePath = storage.startPageDir + File.separator
                                            + tempFileName;
                                    // The file is saved under startPageDir with the name taken
                                    // from the URL.
                                    NetworkUtils.downloadFile(this, bannerBean.url, saveFilePath,
                                            tempFileName, "startPageName");
                                }
                            } else {
                                appPreferences.clearStartPageName();
                            }
                        }
                    }
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;
            case 134:// 合约列表
                // Unlike case 154 this has no try block, so a malformed reply throws here.
                JSONObject params = JSONObject.parseObject(msg.obj.toString());
                JSONArray list = params.getJSONArray("ResultData");
                // An empty list keeps the previously stored instruments.
                if (!list.isEmpty()) {
                    ConfigPrefs prefs = ConfigPrefs.getInstance(StartActivity.this);
                    String instruments = list.toString();
                    SharedPreferences.Editor editor = prefs.preferences.edit();
                    // Stored as the JSON text of the array; commit writes synchronously before the
                    // page can move on.
                    editor.putString("instruments", instruments);
                    editor.commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.img_bg_activity_start:
                openNextPage(0);
                break;
            case R.id.tv_count_down_activity_start:
                // Cancelled before navigating so the timer cannot call openNextPage(1) a second
                // time.
                skipTimer.cancel();
                openNextPage(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the superclass's back-key handling on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动页倒计时
     */
    private final class SkipTimer extends CountDownTimer {
        // 每秒的毫秒数
        private long tickInterval = 1000;

        // 以毫秒为单位计时，每次间隔为1秒
        public SkipTimer(long millisInFuture) {
            // Ticks every 1000 ms until millisInFuture runs out.
            super(millisInFuture, 1000);
        }

        @Override
        public final void onFinish() {
            countDownText.setText("0s跳过");
            // Timer end always takes the type 1 route, never the promotion link.
            openNextPage(1);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Integer division floors the seconds; with 4000 ms the first tick reports about 3999
            // ms and shows "3s跳过".
            countDownText.setText((millisUntilFinished / tickInterval) + "s跳过");
        }
    }
}
