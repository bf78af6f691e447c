/*
 * Hosts a pull-to-refresh WebView that loads the URL and title passed in the launching Intent. A
 * JavaScript bridge named "android" lets the page open other screens or start shares. When a
 * WeChat Moments share from the bridge completes, message 116 is posted; handleMessage2 then sends
 * a share-log request with the stored shareTitle, and its reply (168) reloads the page. The
 * title-bar share button appears only for a network page that has a title and when no invite code
 * is stored. Back first walks the WebView history, then closes the screen.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.UserPrefs;

import java.util.HashMap;

/**
 * 帮助页面，使用WebView
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewHelpActivity extends EmptyBaseActivity {

	/**
	 * 用作Log的标志
	 */
	private String tag = WebViewHelpActivity.class.getSimpleName();

	/**
	 * 标题栏左侧返回箭头
	 */
	private ImageView leftArrowView;

	/**
	 * 标题栏标题
	 */
	private TextView titleView;

	/**
	 * 标题栏右侧分享按钮
	 */
	private TextView shareButton;

	/**
	 * 下拉刷新
	 */
	private PullToRefreshWebView refreshLayout;

	/**
	 * 内容区WebView
	 */
	private WebView webView;

	/**
	 * 页面加载时的进度条
	 */
	private ProgressBar progressBar;

	/**
	 * 从要加载的URL中提取的基本部分，下拉刷新时据此判断是重新加载还是载入URL
	 */
	private String baseUrl = "";

	/**
	 * 帮助页面要加载的URL
	 */
	private String url = "";

	/**
	 * 封装用户登录状态和信息的类
	 */
	private UserPrefs userSession;

	/**
	 * Action of the launching Intent, set in initViews and handed on to the login screen by
	 * goTuiGuang; it stays null if the Intent had none.
	 */
	private String action;
	/**
	 * Title of the last share started by shareRank or shareActivity, read later when
	 * handleMessage2 builds the share log; it starts as "".
	 */
	private String shareTitle = "";

	/**
	 * 记录ACTION_DOWN时触摸点横坐标
	 */
	private float touchDownX;

	/**
	 * WebView加载中状态回调
	 */
	private WebViewClient pageClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			progressBar.setVisibility(View.VISIBLE);

			MiscUtils.logVerbose("当前加载链接", url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			progressBar.setVisibility(View.GONE);

			// URL网址
			if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(view.getTitle())) {

				String inviteCode = InviteCodeUtils.getInviteCode(WebViewHelpActivity.this);
				// Only shows a hidden button. Once visible, it stays visible until a page loads
				// that is not a network URL or has no title.
				if (shareButton.getVisibility() == View.GONE && TextUtils.isEmpty(inviteCode)) {

					shareButton.setVisibility(View.VISIBLE);
				}
			} else if (shareButton.getVisibility() == View.VISIBLE) {

				shareButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			progressBar.setVisibility(View.GONE);
			view.loadUrl("#");
		}
	};

	/**
	 * WebView加载中进度回调
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {

		// 链接加载进度变换时的响应
		@Override
		public void onProgressChanged(WebView view, int newProgress){

			super.onProgressChanged(view, newProgress);

			progressBar.setProgress(newProgress);

			// 当WebView进度达到100%时，关闭响应下拉刷新的Header部分
			if (newProgress == 100) {

				refreshLayout.onRefreshComplete();
			}
		};
	};

	/**
	 * 分享结果回调
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {

			ToastUtils.showToastOnUiThread(1, WebViewHelpActivity.this, "分享出错", null);
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

			// Toasts go through showToastOnUiThread so they work on whichever thread calls back.
			// Only onComplete triggers the share log, by posting message 116 to handleMessage2.
			ToastUtils.showToastOnUiThread(1, WebViewHelpActivity.this, "恭喜您分享成功", null);

			// 开始添加分享记录
			handler.sendEmptyMessage(116);
		}

		@Override
		public void onCancel(Platform platform, int i) {

			ToastUtils.showToastOnUiThread(1, WebViewHelpActivity.this, "已取消分享", null);
		}
	};

	/**
	 * 供JavaScript进行调用
	 * 
	 */
	public final class JsBridge {

		/**
		 * 启动WebView的Activity
		 */
		private Activity activity;

		/**
		 * 构造方法
		 * 
		 * @param activity
		 */
		public JsBridge(Activity activity) {

			// The methods below call startActivity and sendBroadcast on this activity. JavaScript
			// calls reach them on a WebView background thread, not the UI thread.
			this.activity = activity;
		}

		/**
		 * 跳转到添加银行卡页面
		 */
		@JavascriptInterface
		public void addBankCard() {

			Log.i("FuturesApp", "跳转到添加银行卡页面");

			MiscUtils.logVerbose(tag, "跳转到添加银行卡页面");

			Intent toBankCardIntent = new Intent(activity, AddBankCardActivity.class);
			activity.startActivity(toBankCardIntent);
		}

		/**
		 * 跳转到我的优惠页面
		 */
		@JavascriptInterface
		public void goMyCoupon() {

			MiscUtils.logVerbose(tag, "跳转到我的优惠页面");

			Intent intent = new Intent(activity, MyCouponActivity.class);
			activity.startActivity(intent);
		}

		/**
		 * 跳转到积分商城页面
		 */
		@JavascriptInterface
		public void goPointCenter() {

			MiscUtils.logVerbose(tag, "跳转到积分商城页面");

			Intent intent = new Intent(activity, PointExchangeAreaActivity.class);
			activity.startActivity(intent);
		}

		/**
		 * 跳转到实盘页面
		 */
		@JavascriptInterface
		public void goRealFutures() {

			MiscUtils.logVerbose(tag, "跳转到实盘页面");

			// 发广播通知跳转到实盘
			Intent broadcast = new Intent("com.sellavan.futures.ACTION_GO_REAL_FUTURES");
			// Unlike the other bridge methods, this one starts no activity. It broadcasts the
			// action string and closes this screen.
			activity.sendBroadcast(broadcast);
			WebViewHelpActivity.this.finish();
		}

		/**
		 * 跳转到模拟操盘页面
		 */
		@JavascriptInterface
		public void goSimulatedFutures() {

			MiscUtils.logVerbose(tag, "跳转到模拟操盘页面");

			Intent intent = new Intent(activity, SimulatedFuturesActivity.class);
			activity.startActivity(intent);
		}

		/**
		 * 跳转到任务中心页面
		 */
		@JavascriptInterface
		public void goTaskCenter() {

			MiscUtils.logVerbose(tag, "跳转到任务中心页面");

			Intent intent = new Intent(activity, TaskCenterActivity.class);
			activity.startActivity(intent);
		}

		/**
		 * 跳转到推广赚钱页面
		 */
		@JavascriptInterface
		public void goTuiGuang() {

			MiscUtils.logVerbose(tag, "跳转到推广赚钱页面");

			// 判断用户是否登录
			if (userSession.isLogin()) {

				Intent intent = new Intent(activity, TuiGuangActivity.class);
				activity.startActivity(intent);
			} else {

				Intent intent = new Intent(activity, LoginActivity.class);
				intent.setAction(action);
				activity.startActivity(intent);
			}
		}

		/**
		 * 跳转到充值页面
		 */
		@JavascriptInterface
		public void recharge() {

			MiscUtils.logVerbose(tag, "跳转到充值页面");

			Intent intent = new Intent(activity, RechargeActivity.class);
			activity.startActivity(intent);
		}

		/**
		 * 跳转到口令优惠券页面
		 */
		@JavascriptInterface
		public void goCommandCoupon() {

			MiscUtils.logVerbose(tag, "跳转到口令优惠券页面");

			Intent intent = new Intent(activity, CouponExchangeActivity.class);
			activity.startActivity(intent);
		}

		/**
		 * 分享网页
		 * 
		 * @param title
		 *            分享这个网页的标题
		 * @param url
		 *            分享这个网页的URL
		 */
		@JavascriptInterface
		public void shareWebPage(String title, String url) {

			// An empty or null title or URL is ignored without any feedback to the page.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
				return;
			}

			MiscUtils.logVerbose(tag, "分享网页，title：" + title + "；link：" + url);
			DialogUtils.showShareDialog(activity, title, url);
		}

		/**
		 * 分享战绩到朋友圈
		 * 
		 * @param title
		 *            分享这个战绩的标题
		 * @param url
		 *            分享这个战绩的URL
		 */
		@JavascriptInterface
		public void shareRank(String title, String url) {

			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
				return;
			}

			// Saved before sharing so the share log in handleMessage2 can send it once onComplete
			// fires.
			shareTitle = title;
			Platform.ShareParams shareParams = new Platform.ShareParams();
			shareParams.setShareType(4);
			shareParams.setTitle(title);
			shareParams.setImageUrl("http://203.0.113.10:8026/userfile/img_futures_game_logos.png");
			shareParams.setUrl(url);

			MiscUtils.logVerbose(tag, "分享战绩到微信朋友圈，title：" + title + "；link：" + url);

			// The listener is set before share so the result reaches shareListener and, on
			// success, starts the share log.
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(shareListener);
			wechatMoments.share(shareParams);
		}

		/**
		 * 分享活动到朋友圈
		 * 
		 * @param title
		 *            分享这个活动的标题
		 * @param url
		 *            分享这个活动的URL
		 */
		@JavascriptInterface
		public void shareActivity(String title, String url) {

			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
				return;
			}

			// Follows the same steps as shareRank, so a success logs the share in the same way.
			shareTitle = title;

			Platform.ShareParams shareParams = new Platform.ShareParams();
			shareParams.setShareType(4);
			shareParams.setTitle(title);
			shareParams.setImageUrl("http://203.0.113.10:8026/userfile/img_futures_game_logos.png");
			shareParams.setUrl(url);

			MiscUtils.logVerbose(tag, "分享活动到微信朋友圈，title：" + title + "；link：" + url);

			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(shareListener);
			wechatMoments.share(shareParams);
		}
	}

	@Override
	public void initViews() {

		shareButton.setText(getString(R.string.share));

		refreshLayout.setMode(Mode.PULL_FROM_START);
		ILoadingLayout loadingLayout = refreshLayout.getLoadingLayoutProxy();
		loadingLayout.setPullLabel("下拉进行刷新");
		loadingLayout.setRefreshingLabel("正在请求数据");
		loadingLayout.setReleaseLabel("释放立即刷新");

		// The WebView belongs to the refresh layout. It is first assigned here, so initData and
		// doClick depend on initViews having run.
		webView = refreshLayout.getRefreshableView();
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		WebSettings helpSettings = webView.getSettings();
		// LOAD_NO_CACHE makes every load and reload fetch from the network instead of using the
		// cache.
		helpSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpSettings.setJavaScriptEnabled(true);
		helpSettings.setDomStorageEnabled(true);

		webView.setWebViewClient(pageClient);
		webView.setWebChromeClient(chromeClient);

		// 添加与JavaScript的交互接口
		webView.addJavascriptInterface(new JsBridge(this), "android");

		// 使用Intent传来的数据为WebView设值
		Intent intent = getIntent();
		// The URL and title come only from the extras "url" and "title". If "url" is null or
		// empty, nothing loads and baseUrl stays "".
		action = intent.getAction();
		url = intent.getStringExtra("url");
		if (!StringUtils.isNullOrEmpty(url)) {

			// The onRefresh listener checks this later to decide between reload and loading the
			// original URL.
			baseUrl = MiscUtils.extractFirstMatch(url);
			webView.loadUrl(url);
		}

		String title = intent.getStringExtra("title");
		// With no title extra, the title view keeps whatever text the layout gives it.
		if (!StringUtils.isNullOrEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void readExtras(Bundle extras) {

		// The layout is set and the views are found here; initViews and initData use these fields.
		setContentView(R.layout.activity_webview_help);

		// 初始化ShareSDK
		ShareSDK.initSDK(this);

		// The onPageFinished and goTuiGuang code reads this session; goTuiGuang uses it to branch
		// on login state.
		userSession = UserPrefs.getInstance(this);

		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		shareButton = (TextView) findViewById(R.id.tv_right_view_top_blue_bar);
		refreshLayout = (PullToRefreshWebView) findViewById(R.id.wv_content_activity_webview_help);
		progressBar = (ProgressBar) findViewById(R.id.pb_activity_webview_help);
	}

	@Override
	public void initData() {

		leftArrowView.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {

				// Refreshes only when a URL was given and the network is up; otherwise the else
				// branch closes the header.
				if (!StringUtils.isNullOrEmpty(url) && NetworkUtils.isNetworkAvailable(WebViewHelpActivity.this)) {

					// 仍在同一站点时刷新页面，否则重新载入URL
					if (StringUtils.isNullOrEmpty(baseUrl) || webView.getUrl().indexOf(baseUrl) == -1) {
						webView.loadUrl(url);
					} else {
						webView.reload();
					}
				} else {

					// Nothing loads here, so onProgressChanged never closes the header. This
					// runnable closes it after 2 s, and the toast appears only if the network, not
					// a missing URL, is the cause.
					refreshLayout.postDelayed(new Runnable() {

						@Override
						public void run() {

							refreshLayout.onRefreshComplete();
							webView.loadUrl("#");
							if (!NetworkUtils.isNetworkAvailable(WebViewHelpActivity.this)) {

								ToastUtils.showToast(WebViewHelpActivity.this, "当前网络已断开，请检查网络设置");
							}
						}
					}, 2000L);
				}
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Later events have their x replaced by this down-point x, so sideways finger
					// movement is flattened before the WebView sees it.
					touchDownX = event.getRawX();
					break;
				default:
					// 强制横坐标不变，仅纵坐标可以变化
					event.setLocation(touchDownX, event.getY());
					break;
				}
				// Returning false lets the WebView still handle the event, with its altered
				// coordinates.
				return false;
			}
		});
	}

	@Override
	public void doClick(View v) {

		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_right_view_top_blue_bar:
			// A tap does nothing while the page has no title or URL.
			if (TextUtils.isEmpty(webView.getTitle()) || TextUtils.isEmpty(webView.getUrl())) {
				break;
			}
			DialogUtils.showShareDialog(this, webView.getTitle(), webView.getUrl());
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage2(Message msg) {

		switch (msg.what) {
		// 开始添加分享记录
		case 116:
			try {
				// Only the WeChat Moments path posts 116, so the share type is always that
				// platform's name.
				String shareType = WechatMoments.NAME;

				// 判断网络连接
				if (NetworkUtils.isNetworkAvailable(this)) {

					JSONObject params = new JSONObject();
					params.put("ShareType", StringUtils.orDefault(shareType, ""));
					params.put("ShareTitle", shareTitle);
					// 168 is passed along with the handler, and the case below treats it as the
					// log request's completion.
					ApiClient.getInstance().postRequest(WebViewHelpActivity.this, "core/addwinxinsharelog", params, true,
							168, null, null, handler);
				} else {
					ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
				}

			} catch (Exception ex) {
				// Any failure while building or sending the log is only logged; the user sees
				// nothing.
				MiscUtils.logException(ex);
			}
			break;
		// 分享记录添加完成
		case 168:
			// Reloads the current page once the share log request completes.
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// 停止ShareSDK
		ShareSDK.stopSDK();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to the previous WebView page while history exists and closes the screen only
		// when none is left. Returning true consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webView.canGoBack()) {

				webView.goBack();
			} else {

				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
