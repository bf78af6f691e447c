/*
 * Plays a live video stream in a 16:9 area above a teacher header and four tabbed panels, and
 * loads the chat room behind them. Setup runs as a chain through messageHandler: onCreate requests
 * an app key and token, case 177 stores the user id and connects to RongIM, and the connect
 * callback requests the chat room. Case 172 then sets the player source, builds the four fragments
 * and sends the teacher request (case 178) and the history request (case 180). Visitors who are
 * not logged in get a login prompt after five minutes, which pauses playback and stops it from
 * resuming automatically.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sellavan.common.ActivityFinishListener58;
import com.sellavan.common.DismissListener1;
import com.sellavan.common.HandlerMessageListener;
import com.sellavan.common.DeviceUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.LoginRedirectListener;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ScreenUtil;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.customview.CustomizeMessage;
import com.sellavan.futures.fragment.ChatFragment;
import com.sellavan.futures.fragment.CourseScheduleFragment;
import com.sellavan.futures.fragment.MsgListFragment;
import com.sellavan.futures.fragment.OperateGuideFragment;
import com.sellavan.futures.fragment.ShareOrderFragment;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.live.LiveSkinView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message.MessageDirection;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 直播
 */
public class LiveVideoActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
                                                    VideoViewListener, LiveSkinView.FeedBackListener {
    /**
     * 播放组件容器
     */
    private RelativeLayout videoContainer;
    /**
     * 播放组件
     */
    private LiveSkinView videoPlayer;
    /**
     * 讲师信息布局
     */
    private RelativeLayout teacherInfoLayout;
    /**
     * 讲师头像
     */
    private ImageView teacherPhotoView;
    /**
     * 讲师姓名
     */
    private TextView teacherNameView;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;
    /**
     * 选项组
     */
    private RadioGroup tabGroup;
    /**
     * 选项游标
     */
    private ImageView tabIndicator;
    /**
     * 选项游标宽度
     */
    private int indicatorWidth;
    /**
     * 当前选项
     */
    private int currentTab = 0;
    /**
     * 选项卡片容器
     */
    private FrameLayout fragmentContainer;
    /**
     * 当前显示的fragment
     */
    private Fragment currentFragment;
    /**
     * 聊天室fragment
     */
    private ChatFragment conversationFragment;
    /**
     * 操作指南fragment
     */
    private OperateGuideFragment operateGuideFragment;
    /**
     * 晒单fragment
     */
    private ShareOrderFragment shareOrderFragment;
    /**
     * 课程表fragment
     */
    private CourseScheduleFragment chatFragment;
    /**
     * 选项卡名称
     */
    private String[] tabNames = {"Conversation", "OperateGuide", "ShareOrder", "CourseSchedule"};
    /**
     * 加载提示框
     */
    private Dialog loadingDialog;
    /**
     * 讲师姓名
     */
    private String teacherName;
    /**
     * 讲师相片
     */
    private String teacherPhoto;
    /**
     * 讲师介绍信息
     */
    private String teacherDescription;
    /**
     * 异步图片加载类实例
     */
    private ImageLoader imageLoader;
    /**
     * 图片异步加载参数
     */
    private DisplayImageOptions photoOptions;
    /**
     * 用户信息帮助类
     */
    private UserPrefs userHelper;
    /**
     * 保存当前用户的userID
     */
    private String userId;
    /**
     * 聊天信息列表fragment
     */
    private MsgListFragment msgListFragment;
    /**
     * 回到前台时是否继续播放
     */
    private boolean resumeVideo = true;

    /**
     * Builds the screen, sizes the player and the tab indicator from the screen width, and starts
     * the token request whose answer drives the rest of setup. The loading dialog shown here stays
     * up until case 172 dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the screen on while this activity is in front, because a live stream can run for a
        // long time without any touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_video);
        this.userHelper = UserPrefs.getInstance(this);
        this.videoContainer = (RelativeLayout) findViewById(R.id.rl_video_container_activity_live_video);
        this.teacherInfoLayout = (RelativeLayout) findViewById(R.id.rl_teacher_info_activity_live_video);
        this.teacherPhotoView = (ImageView) findViewById(R.id.img_teacher_photo_activity_live_video);
        this.teacherNameView = (TextView) findViewById(R.id.tv_teacher_name_activity_live_video);
        this.closeButton = (ImageView) findViewById(R.id.img_close_activity_live_video);
        this.tabGroup = (RadioGroup) findViewById(R.id.rg_tabs_activity_live_video);
        this.tabIndicator = (ImageView) findViewById(R.id.img_indicator_activity_live_video);
        this.fragmentContainer = (FrameLayout) findViewById(R.id.fl_container_activity_live_video);
        // The dialog cannot be closed by an outside tap. The key listener set at the end of this
        // method makes Back close both the dialog and the activity.
        this.loadingDialog = DialogUtils.createLoadingDialog(this, 1);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.show();
        this.imageLoader = ImageLoader.getInstance();
        int photoDefaultResId = R.drawable.img_teacher_default_photo;
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory each
        // decoded teacher photo takes.
        DisplayImageOptions.Builder photoOptionsBuilder = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565);
        photoOptionsBuilder.cacheInMemory(true);
        photoOptionsBuilder.cacheOnDisk(true);
        // Clears the old bitmap before a new load starts, so a reused ImageView never briefly
        // shows the previous photo.
        photoOptionsBuilder.resetViewBeforeLoading(true);
        // 加载中、地址为空及加载失败时均显示默认头像
        photoOptionsBuilder.showImageForEmptyUri(photoDefaultResId);
        photoOptionsBuilder.showImageOnFail(photoDefaultResId);
        photoOptionsBuilder.showImageOnLoading(photoDefaultResId);
        // Scales the photo to exactly the target view size, stretching it if needed.
        photoOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        this.photoOptions = photoOptionsBuilder.build();
        // The player is created in code rather than in the layout. This activity is its listener,
        // receiving state events in onStateResult and feedback reports in onReport.
        this.videoPlayer = new LiveSkinView(this);
        this.videoPlayer.setVideoViewListener(this);
        this.videoPlayer.setIFeedBack(this);
        // 根据屏幕大小设置播放容器大小(宽高比16:9)
        int screenWidth = ScreenUtil.getScreenWidth(this);
        // Integer division keeps a 16:9 ratio. For example, a 1080-pixel width gives 1080 * 9 / 16
        // = 607 pixels of height.
        int videoHeight = screenWidth * 9 / 16;
        // The MATCH_PARENT values are placeholders; the explicit width and height set right after
        // replace them.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.width = screenWidth;
        videoParams.height = videoHeight;
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.addView(videoPlayer, videoParams);
        // 选项游标宽度为屏幕宽度的四分之一
        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
        // With four tabs, each indicator slot is a quarter of the width. At 1080 pixels that is
        // 270, and onCheckedChanged moves the indicator in steps of this size.
        indicatorWidth = ScreenUtil.getScreenWidth(this) / 4;
        indicatorParams.width = indicatorWidth;
        tabIndicator.setLayoutParams(indicatorParams);
        // 游客模式5分钟后提示登录
        if (!userHelper.isLogin()) {
            // 5 * 60 * 1000 = 300000 ms. The timer is scheduled only if the user is not logged in
            // at creation, and the task checks the login state again when it fires.
            messageHandler.postDelayed(previewTimeoutTask, 5 * 60 * 1000);
        }
        try {
            // The header stays disabled until case 178 fills the teacher fields, so a tap cannot
            // open a teacher dialog before any data has arrived.
            this.teacherInfoLayout.setEnabled(false);
            // The answer arrives on messageHandler. If this call throws, the exception is only
            // logged, and the loading dialog stays up until the user presses Back.
            ApiRequests.getAppKeyAndToken(this, userHelper.isLogin(), messageHandler);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
        // 设置监听器
        this.teacherInfoLayout.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.tabGroup.setOnCheckedChangeListener(this);
        // Returning true for every key consumes all key events on the dialog, not just Back. Back
        // additionally dismisses the dialog and finishes the activity.
        this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    LiveVideoActivity.this.finish();
                }
                return true;
            }
        });
    }

    /**
     * Releases the player and drops everything still queued on messageHandler.
     * removeCallbacksAndMessages(null) clears all pending callbacks and messages, including the
     * preview task, so nothing queued at this point runs after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.videoPlayer != null) {
            this.videoPlayer.onDestroy();
        }
        this.messageHandler.removeCallbacks(this.previewTimeoutTask);
        this.messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports the resume to StatService and restarts the player only when resumeVideo is still
     * true. The orientation listener is re-registered here because onPause unregisters it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        if(this.videoPlayer != null){
            // resumeVideo becomes false once the visitor preview timeout fires, so coming back
            // from the login screen does not restart a stream that was paused on purpose.
            if (this.resumeVideo) {
                this.videoPlayer.onResume();
            }
            // 重新注册方向传感器监听
            com.lecloud.skin.sensor.OrientationSensorHelper orientationSensor = this.videoPlayer.orientationSensor;
            // Registration here pairs with the unregister in onPause, which keeps the sensor
            // active only while this screen is in the foreground.
            orientationSensor.sensorManager.registerListener(orientationSensor.listener, orientationSensor.sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.videoPlayer != null) {
            this.videoPlayer.onPause();
            com.lecloud.skin.sensor.OrientationSensorHelper orientationSensor = this.videoPlayer.orientationSensor;
            orientationSensor.sensorManager.unregisterListener(orientationSensor.listener);
        }
    }

    /**
     * The player handles its own layout change. This method only shows the teacher header and
     * close button in portrait and hides them in any other orientation, so the video can use the
     * whole screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.videoPlayer != null){
            this.videoPlayer.onConfigurationChanged(newConfig);
        }
        // The orientation is read from the current resources configuration, which has already been
        // updated by the time super returns.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.teacherInfoLayout.getVisibility() == View.GONE) {
                this.teacherInfoLayout.setVisibility(View.VISIBLE);
            }
            if (this.closeButton.getVisibility() == View.GONE) {
                this.closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.teacherInfoLayout.getVisibility() == View.VISIBLE) {
                this.teacherInfoLayout.setVisibility(View.GONE);
            }
            if (this.closeButton.getVisibility() == View.VISIBLE) {
                this.closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A header tap opens a dialog built from the teacher fields that case 178 stores. A tap on the
     * close button finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_teacher_info_activity_live_video: {
                // 点击查看讲师详细信息
                Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_teacher_info, null);
                ImageView dialogClose = ViewUtils.findViewCached(dialogView, R.id.img_close_dialog_teacher_info);
                ImageView dialogPhoto = ViewUtils.findViewCached(dialogView, R.id.img_teacher_photo_dialog_teacher_info);
                TextView dialogName = ViewUtils.findViewCached(dialogView, R.id.tv_teacher_name_dialog_teacher_info);
                TextView dialogInfo = ViewUtils.findViewCached(dialogView, R.id.tv_teacher_info_dialog_teacher_info);
                dialogClose.setOnClickListener(new DismissListener1(dialog));
                dialogName.setText(teacherName);
                imageLoader.displayImage(teacherPhoto, dialogPhoto, photoOptions);
                dialogInfo.setText(teacherDescription);
                DialogUtils.showCenteredDialog(dialog, dialogView, LiveVideoActivity.this);
                break;
            }
            case R.id.img_close_activity_live_video:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the checked radio id to a tab index from 0 to 3 and to a fragment. It hides the current
     * fragment and shows the new one in a single transaction. An unknown id leaves toTab at 0 and
     * only commits an empty transaction.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int toTab = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.rb_interactive_chat_activity_live_video:
                transaction.hide(currentFragment).show(conversationFragment);
                currentFragment = conversationFragment;
                break;
            case R.id.rb_operate_guide_activity_live_video:
                toTab = 1;
                transaction.hide(currentFragment).show(operateGuideFragment);
                currentFragment = operateGuideFragment;
                break;
            case R.id.rb_share_order_activity_live_video:
                toTab = 2;
                transaction.hide(currentFragment).show(shareOrderFragment);
                currentFragment = shareOrderFragment;
                break;
            case R.id.rb_course_schedule_activity_live_video:
                toTab = 3;
                transaction.hide(currentFragment).show(chatFragment);
                currentFragment = chatFragment;
                break;
            default:
                break;
        }
        transaction.commit();
        // 游标移动动画
        TranslateAnimation anim = new TranslateAnimation(currentTab * indicatorWidth,
                toTab * indicatorWidth, 0, 0);
        anim.setDuration(50);
        anim.setFillAfter(true);
        tabIndicator.startAnimation(anim);
        currentTab = toTab;
    }

    /**
     * Event 208 is the only player event acted on. On Wi-Fi the stream starts at once. On another
     * connection a prompt asks whether to continue. With no network at all, neither branch runs
     * and the player is not started.
     */
    @Override
    public void onStateResult(int event, Bundle bundle) {
        switch (event) {
        case 208:
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null on devices without Wi-Fi support, hence the null check
            // before isConnected.
            NetworkInfo NetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean hasWifi = false;
            if (NetworkInfo != null) {
                hasWifi = NetworkInfo.isConnected();
            }
            // 有WIFI,直接开播
            if (hasWifi) {
                if (this.videoPlayer != null) {
                    this.videoPlayer.onStart();
                }
            } else if (NetworkUtils.isNetworkAvailable(LiveVideoActivity.this)) {
                // 非WIFI网络,询问是否继续观看
                Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_contact_client_server, null);
                TextView dialogTitle = ViewUtils.findViewCached(dialogView, R.id.tv_title_dialog_contact_client_server);
                TextView dialogContent = ViewUtils.findViewCached(dialogView, R.id.tv_content_dialog_contact_client_server);
                TextView dialogContinue = ViewUtils.findViewCached(dialogView, R.id.tv_ok_dialog_contact_client_server);
                TextView dialogCancel = ViewUtils.findViewCached(dialogView, R.id.tv_cancel_dialog_contact_client_server);
                dialogTitle.setText("温馨提示");
                dialogContent.setText("您当前不在wifi环境下观看\n是否继续？");
                dialogContinue.setText("继续");
                dialogCancel.setText("取消");
                dialogContinue.setOnClickListener(new HandlerMessageListener(dialog, messageHandler));
                dialogCancel.setOnClickListener(new DismissListener1(dialog));
                DialogUtils.showCenteredDialog(dialog, dialogView, LiveVideoActivity.this);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Receives every response in the setup chain, keyed by msg.what. It runs on the main thread,
     * so each case can update views directly. Each case parses msg.obj as JSON text and, apart
     * from 178, logs any failure and moves on.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject resultData;
            switch (msg.what) {
                case 172:
                    try {
                        // ResultData carries the live id (Zhiboshi), the chat room id (ID) used
                        // for the teacher request, and the room id (RoomID) used for history and
                        // the conversation URI.
                        JSONObject requestParams = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                        // 初始化播放组件(直播)
                        String actionId = requestParams.getString("Zhiboshi");
                        Bundle bundle = new Bundle();
                        // These fixed player options go to setDataSource along with the live id
                        // under the key actionId.
                        bundle.putInt("playMode", 10002);
                        bundle.putString("actionId", actionId);
                        bundle.putBoolean("usehls", false);
                        bundle.putString("pu", "0");
                        videoPlayer.setDataSource(bundle);
                        // 获取讲师信息
                        String chatRoomId = requestParams.getString("ID");
                        // Each follow-up request is sent only when a network is available. If one
                        // is skipped, the header keeps the default photo, or the history stays
                        // empty, with no retry.
                        if (NetworkUtils.isNetworkAvailable(LiveVideoActivity.this)) {
                            JSONObject teacherParams = new JSONObject();
                            teacherParams.put("ChatroomID", chatRoomId);
                            ApiClient.getInstance().postRequest(LiveVideoActivity.this, "rongcloud/getcurrentteacher",
                                    teacherParams, false, 178, null, null, messageHandler);
                        }
                        // 获取聊天室历史消息
                        String targetId = requestParams.getString("RoomID");
                        if (NetworkUtils.isNetworkAvailable(LiveVideoActivity.this)) {
                            JSONObject historyParams = new JSONObject();
                            historyParams.put("TargetID", targetId);
                            // Asks for the first page of at most 100 entries. The page values are
                            // sent as strings.
                            historyParams.put("PageIndex", "1");
                            historyParams.put("PageSize", "100");
                            ApiClient.getInstance().postRequest(LiveVideoActivity.this, "rongcloud/getchathistory",
                                    historyParams, false, 180, null, null, messageHandler);
                        }
                        // 创建聊天室会话fragment
                        conversationFragment = new ChatFragment();
                        Uri uri = Uri.parse("rong://"
                                + LiveVideoActivity.this.getApplicationInfo().packageName)
                                .buildUpon()
                                .appendPath("conversation")
                                .appendPath(
                                        Conversation.ConversationType.CHATROOM
                                                .getName().toLowerCase())
                                .appendQueryParameter("targetId", targetId)
                                .build();
                        conversationFragment.setUri(uri);
                        // All four fragments go into the same container in one transaction. Each
                        // one added before the chat fragment is hidden as soon as the next is
                        // added, so only conversationFragment is left visible after the commit.
                        FragmentTransaction transaction = LiveVideoActivity.this.getSupportFragmentManager().beginTransaction();
                        chatFragment = new CourseScheduleFragment();
                        transaction.add(R.id.fl_container_activity_live_video, chatFragment, tabNames[0]);
                        shareOrderFragment = new ShareOrderFragment();
                        transaction.hide(chatFragment).add(R.id.fl_container_activity_live_video, shareOrderFragment, tabNames[1]);
                        operateGuideFragment = new OperateGuideFragment();
                        transaction.hide(shareOrderFragment).add(R.id.fl_container_activity_live_video, operateGuideFragment, tabNames[2]);
                        transaction.hide(operateGuideFragment).add(R.id.fl_container_activity_live_video, conversationFragment, tabNames[3]);
                        transaction.commit();
                        // currentFragment must be set before any tab change, because
                        // onCheckedChanged calls hide on it.
                        currentFragment = conversationFragment;
                        ((RadioButton) LiveVideoActivity.this.tabGroup.getChildAt(0)).setChecked(true);
                        // Setup is complete at this point. If anything above throws, the exception
                        // is logged and the loading dialog stays open.
                        loadingDialog.dismiss();
                    } catch (Exception exception) {
                        MiscUtils.logException(exception);
                    }
                    break;
                case 177:
                    // 获取融云token成功,连接融云服务
                    try {
                        // ResultData holds the RongIM token and this user's id.
                        JSONObject params = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                        String token = params.getString("token");
                        // The stored userId is what case 180 compares each history entry against
                        // to decide whether it was sent or received, so history shown before this
                        // case has run cannot be classed correctly.
                        userId = params.getString("userId");
                        String currentProcessName = DeviceUtils.getProcessName(getApplicationContext(), android.os.Process.myPid());
                        // The connection is made only when the current process name equals the
                        // package name, which is the app's main process. In any other process
                        // nothing happens and the chat room is never requested.
                        if (getApplicationInfo().packageName.equals(currentProcessName)) {
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                                @Override
                                public void onSuccess(Object arg0) {
                                    try {
                                        // On success, getChatroom is requested with an empty
                                        // string and this handler.
                                        ApiRequests.getChatroom(LiveVideoActivity.this, "", messageHandler);
                                    } catch (Exception e) {
                                        MiscUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode arg0) {
                                    // 无法连接到RongCloudIM服务
                                    try {
                                        // The same request is made when the connection fails, so
                                        // the video and tabs still load even without the chat
                                        // service.
                                        ApiRequests.getChatroom(LiveVideoActivity.this, "", messageHandler);
                                    } catch (Exception e) {
                                        MiscUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onTokenIncorrect() {
                                    // 令牌错误或已过期
                                    Log.i("hrcf", "token过期");
                                }
                            });
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
                case 178:
                    // 获取讲师信息成功,ResultData不是数组时即为讲师信息
                    JSONObject teacherResult = JSONObject.parseObject(msg.obj.toString());
                    try {
                        teacherResult.getJSONArray("ResultData");
                    } catch (Exception e) {
                        JSONObject teacherInfo = teacherResult.getJSONObject("ResultData");
                        teacherName = teacherInfo.getString("Name");
                        teacherNameView.setText(teacherName);
                        teacherPhoto = teacherInfo.getString("Photo");
                        imageLoader.displayImage(teacherPhoto, teacherPhotoView, photoOptions);
                        teacherDescription = teacherInfo.getString("Description");
                        // Enabling the header here is what makes the teacher dialog in onClick
                        // reachable.
                        teacherInfoLayout.setEnabled(true);
                    }
                    break;
                case 180:
                    // 获取历史聊天话题成功
                    try {
                        // Converts each history entry into a CustomizeMessage wrapped in a
                        // chat-room UIMessage. Each one carries the sent time parsed from SentTime
                        // and a direction from comparing UserID with this user's id.
                        resultData = JSONObject.parseObject(msg.obj.toString());
                        JSONArray datas = resultData.getJSONArray("ResultData");
                        int size = datas.size();
                        List<UIMessage> messages = new ArrayList<UIMessage>();
                        for (int i = 0; i < size; i++) {
                            JSONObject data = datas.getJSONObject(i);
                            // objectName stays empty for every entry and is set on each UIMessage
                            // below.
                            String objectName = "";
                            MessageContent content;
                            CustomizeMessage customizeMessage = new CustomizeMessage();
                            String msgContent = data.getString("Content");
                            customizeMessage.setContent(msgContent);
                            String name = data.getString("Name");
                            customizeMessage.setName(name);
                            customizeMessage.setSendTime(data.getString("SentTime"));
                            customizeMessage.setTargetID(data.getString("TargetID"));
                            String userId = data.getString("UserID");
                            customizeMessage.setUserID(userId);
                            content = customizeMessage;
                            io.rong.imlib.model.Message message = new io.rong.imlib.model.Message();
                            message.setContent(content);
                            // SentTime must match yyyy-MM-dd HH:mm:ss. If any one entry fails to
                            // parse, the exception escapes the loop and the whole batch is
                            // discarded, including entries that did parse.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = format.parse(data.getString("SentTime"));
                            message.setSentTime(date.getTime());
                            message.setConversationType(Conversation.ConversationType.CHATROOM);//需要显式设置ConversationType.
                            MessageDirection messageDirection;
                            // The field LiveVideoActivity.this.userId set in case 177 is compared
                            // with the local userId read from this entry, which shadows the field
                            // name.
                            if (LiveVideoActivity.this.userId.equals(userId)) {
                                messageDirection = MessageDirection.SEND;
                            } else {
                                messageDirection = MessageDirection.RECEIVE;
                            }
                            UIMessage uiMessage = UIMessage.obtain(message);
                            // An entry with no name shows its user id as the name.
                            if (name == null) {
                                name = userId;
                            }
                            uiMessage.setUserInfo(new UserInfo(userId, name, null));
                            uiMessage.setSenderUserId(userId);
                            uiMessage.setMessageDirection(messageDirection);
                            uiMessage.setObjectName(objectName);
                            messages.add(uiMessage);
                        }
                        // The message list is found by the tag frag_msg_list inside the chat
                        // fragment's child fragment manager, so the chat fragment must already be
                        // created and attached.
                        msgListFragment = (MsgListFragment) conversationFragment.getChildFragmentManager().findFragmentByTag("frag_msg_list");
                        msgListFragment.messages = messages;
                        // The list is always stored on the fragment. The fragment's handler is
                        // sent message 1 and then message 2 carrying the list only when canLoad is
                        // true. Both go to the same handler, so they arrive in that order.
                        if (msgListFragment.canLoad) {
                            msgListFragment.getHandler().obtainMessage(1).sendToTarget();
                            msgListFragment.getHandler().obtainMessage(2, msgListFragment.messages).sendToTarget();
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
                case 1000:
                    // Sent through the handler given to the non-Wi-Fi continue button. It starts
                    // the player if one exists.
                    if (LiveVideoActivity.this.videoPlayer != null) {
                        LiveVideoActivity.this.videoPlayer.onStart();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 记录预览超时定时器
     */
    private Runnable previewTimeoutTask = new Runnable() {
        // Fires once, 300000 ms after creation for visitors. If the user has logged in by then, it
        // does nothing.
        @Override
        public void run() {
            if (!userHelper.isLogin()) {
                // 预览超时,提示登录并暂停播放
                resumeVideo = false;
                Dialog dialog = new Dialog(LiveVideoActivity.this, R.style.CustomDialogStyle);
                // The prompt cannot be cancelled by Back or an outside tap, so only its two
                // buttons can close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                View dialogView = LayoutInflater.from(LiveVideoActivity.this).inflate(R.layout.dialog_contact_client_server, null);
                TextView dialogTitle = ViewUtils.findViewCached(dialogView, R.id.tv_title_dialog_contact_client_server);
                TextView dialogContent = ViewUtils.findViewCached(dialogView, R.id.tv_content_dialog_contact_client_server);
                TextView dialogCall = ViewUtils.findViewCached(dialogView, R.id.tv_ok_dialog_contact_client_server);
                TextView dialogCancel = ViewUtils.findViewCached(dialogView, R.id.tv_cancel_dialog_contact_client_server);
                dialogTitle.setText("温馨提示");
                dialogContent.setText("游客只有五分钟发言时间\n如需要畅所欲言，请登录");
                dialogCancel.setText("取消");
                dialogCall.setText("登录");
                // The cancel and login buttons each receive the dialog and this activity, and they
                // decide where the user goes next.
                dialogCancel.setOnClickListener(new ActivityFinishListener58(dialog, LiveVideoActivity.this));
                dialogCall.setOnClickListener(new LoginRedirectListener(dialog, LiveVideoActivity.this));
                DialogUtils.showCenteredDialog(dialog, dialogView, LiveVideoActivity.this);
                if (LiveVideoActivity.this.videoPlayer != null) {
                    // Pauses the stream so it stays stopped while the prompt is shown.
                    LiveVideoActivity.this.videoPlayer.onPause();
                }
            }
        }
    };

    /**
     * Opens FeedBackActivity with the player's report bundle under the extra key data. The action
     * is set to this class's name, so the receiving screen can tell where the report came from.
     */
    @Override
    public void onReport(Bundle bundle) {
        Intent intent = new Intent(this, FeedBackActivity.class);
        intent.putExtra("data", bundle);
        intent.setAction(LiveVideoActivity.class.getName());
        startActivity(intent);

    }
}
