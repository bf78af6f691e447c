package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.CouponExchangeActivity;
import com.sellavan.futures.activity.LiveVideoActivity;
import com.sellavan.futures.activity.LoginActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.MessageListActivity;
import com.sellavan.futures.activity.PointExchangeAreaActivity;
import com.sellavan.futures.activity.RegisterActivity;
import com.sellavan.futures.activity.TaskCenterActivity;
import com.sellavan.futures.activity.TuiGuangActivity;
import com.sellavan.futures.activity.WebViewHelpActivity;
import com.sellavan.futures.bean.BannerBean;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

import java.util.ArrayList;

public class DiscoveryFragment extends TabContentView implements MainActivity.LifecycleListener {
	public ConvenientBanner banner;
	public TextView messageBadge;
	private PullToRefreshScrollView pullRefresh;
	private DisplayImageOptions bannerOptions;
	private ImageLoader imageLoader;
	private LinearLayout futuresGameTab;
	private LinearLayout registerTab;
	private LinearLayout tuiguangTab;
	private LinearLayout messageCenterTab;
	private LinearLayout taskCenterTab;
	private LinearLayout pointCenterTab;
	private LinearLayout couponExchangeTab;
	private TextView couponBadge;
	private LinearLayout liveTab;
	private LinearLayout discoveryTab;
	private ArrayList<BannerBean> bannerItems = new ArrayList<>();
	private ArrayList<BannerBean> gameItems = new ArrayList<>();
	MainActivity activity;
	UserPrefs userManager;
	private ConfigPrefs settingsManager;

	public DiscoveryFragment(MainActivity activity) {
		this.activity = activity;
		this.userManager = UserPrefs.getInstance(activity);
		this.settingsManager = ConfigPrefs.getInstance(activity);
	}

	@Override
	protected void bindViews(View view) {
		this.pullRefresh = (PullToRefreshScrollView) ViewUtils.findViewCached(view, R.id.pull_refresh_scrollview_tab_discovery);
		this.banner = (ConvenientBanner) ViewUtils.findViewCached(view, R.id.cb_banner_tab_discovery);
		this.futuresGameTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_futures_game_tab_discovery);
		this.registerTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_register_tab_discovery);
		this.tuiguangTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_tuiguang_tab_discovery);
		this.messageCenterTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_message_center_tab_discovery);
		this.messageBadge = (TextView) ViewUtils.findViewCached(view, R.id.tv_message_center_tab_discovery);
		this.taskCenterTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_task_center_tab_discovery);
		this.pointCenterTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_point_center_tab_discovery);
		this.couponExchangeTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_coupon_exchange_tab_discovery);
		this.couponBadge = (TextView) ViewUtils.findViewCached(view, R.id.tv_coupon_exchange_tab_discovery);
		this.liveTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_live_tab_discovery);
		this.discoveryTab = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_tab_discovery);
	}

	@Override
	protected void setupViews() {
		ILoadingLayout loadingLayoutProxy = this.pullRefresh.getLoadingLayoutProxy();
		loadingLayoutProxy.setPullLabel("下拉进行刷新");
		loadingLayoutProxy.setRefreshingLabel("正在请求数据");
		loadingLayoutProxy.setReleaseLabel("释放立即刷新");
		this.pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (NetworkUtils.isNetworkAvailable(DiscoveryFragment.this.activity)) {
					DiscoveryFragment.this.loadData();
				} else {
					DiscoveryFragment.this.pullRefresh.postDelayed(new Runnable() {
						@Override
						public final void run() {
							DiscoveryFragment.this.pullRefresh.onRefreshComplete();
							ToastUtils.showToast(DiscoveryFragment.this.activity, "当前网络已断开，请检查网络设置");
						}
					}, 2000L);
				}
			}
		});
		this.imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageForEmptyUri(R.drawable.img_banner_default);
		builder.showImageOnFail(R.drawable.img_banner_default);
		builder.showImageOnLoading(R.drawable.img_banner_default);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		this.bannerOptions = builder.build();
		this.futuresGameTab.setEnabled(false);
		if (!this.settingsManager.isCommandCoupon()) {
			this.couponBadge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_new_message, 0);
		}
	}

	@Override
	protected void bindListeners() {
		this.futuresGameTab.setOnClickListener(this.tabClickListener);
		this.registerTab.setOnClickListener(this.tabClickListener);
		this.tuiguangTab.setOnClickListener(this.tabClickListener);
		this.messageCenterTab.setOnClickListener(this.tabClickListener);
		this.taskCenterTab.setOnClickListener(this.tabClickListener);
		this.pointCenterTab.setOnClickListener(this.tabClickListener);
		this.couponExchangeTab.setOnClickListener(this.tabClickListener);
		this.liveTab.setOnClickListener(this.tabClickListener);
		this.discoveryTab.setOnClickListener(this.tabClickListener);
	}

	@Override
	protected void loadData() {
		try {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				ApiClient.getInstance().postRequest(activity, "home/QueryAndroidFindPic", null, false, 164, null, null, uiHandler);
			}
			if (NetworkUtils.isNetworkAvailable(activity)) {
				ApiClient.getInstance().postRequest(activity, "home/QueryAndroidFindLeftPic", null, false, 166, null, null, uiHandler);
			}
			ApiRequests.queryUserMessage(this.activity, 2, 1, 10, null, this.uiHandler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_tab_discovery:
					try {
						Intent intent = new Intent(DiscoveryFragment.this.activity, WebViewHelpActivity.class);
						if (DiscoveryFragment.this.userManager.isLogin()) {
							intent.putExtra("url", "https://promo.example/Theme/tui2?token="
									+ CryptoUtils.decryptDes(DiscoveryFragment.this.userManager.getAuthToken())
									+ "&ver=android");
						} else {
							intent.setAction(DiscoveryFragment.class.getName());
							intent.putExtra("url", "http://promo.example/Theme/tui2" + "?ver=android");
						}
						DiscoveryFragment.this.activity.startActivity(intent);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
					break;
				case R.id.ll_futures_game_tab_discovery:
					BannerBean bannerBean = DiscoveryFragment.this.gameItems.get(0);
					try {
						if (!StringUtils.isNullOrEmpty(bannerBean.link)) {
							// A link ending in '?' or '&' expects the user's token to be appended
							if (bannerBean.link.endsWith("?") || bannerBean.link.endsWith("&")) {
								if (DiscoveryFragment.this.userManager.isLogin()) {
									Intent intent = new Intent(DiscoveryFragment.this.activity, WebViewHelpActivity.class);
									String authToken = CryptoUtils.decryptDes(DiscoveryFragment.this.userManager.getAuthToken());
									intent.putExtra("url", bannerBean.link + "token=" + authToken + "&ver=android");
									intent.putExtra("title", bannerBean.title);
									DiscoveryFragment.this.activity.startActivity(intent);
								} else {
									Intent intent = new Intent(DiscoveryFragment.this.activity, LoginActivity.class);
									intent.setAction(DiscoveryFragment.class.getName());
									DiscoveryFragment.this.activity.startActivity(intent);
								}
							} else {
								Intent intent = new Intent(DiscoveryFragment.this.activity, WebViewHelpActivity.class);
								intent.putExtra("url", bannerBean.link);
								intent.putExtra("title", bannerBean.title);
								DiscoveryFragment.this.activity.startActivity(intent);
							}
						}
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
					break;
				case R.id.ll_tuiguang_tab_discovery:
					if (DiscoveryFragment.this.userManager.isLogin()) {
						Intent intent = new Intent(DiscoveryFragment.this.activity, TuiGuangActivity.class);
						DiscoveryFragment.this.activity.startActivity(intent);
					} else {
						Intent intent = new Intent(DiscoveryFragment.this.activity, LoginActivity.class);
						intent.setAction(DiscoveryFragment.class.getName());
						DiscoveryFragment.this.activity.startActivity(intent);
					}
					break;
				case R.id.ll_message_center_tab_discovery:
					if (DiscoveryFragment.this.userManager.isLogin()) {
						if (DiscoveryFragment.this.messageBadge.getCompoundPaddingRight() != 0) {
							DiscoveryFragment.this.messageBadge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							if (DiscoveryFragment.this.couponBadge.getCompoundPaddingRight() == 0) {
								DiscoveryFragment.this.activity.discoveryDot.setVisibility(View.GONE);
							}
						}
						Intent intent = new Intent(DiscoveryFragment.this.activity, MessageListActivity.class);
						DiscoveryFragment.this.activity.startActivity(intent);
					} else {
						Intent intent = new Intent(DiscoveryFragment.this.activity, LoginActivity.class);
						intent.setAction(DiscoveryFragment.class.getName());
						DiscoveryFragment.this.activity.startActivity(intent);
					}
					break;
				case R.id.ll_task_center_tab_discovery:
					if (DiscoveryFragment.this.userManager.isLogin()) {
						Intent intent = new Intent(DiscoveryFragment.this.activity, TaskCenterActivity.class);
						DiscoveryFragment.this.activity.startActivity(intent);
					} else {
						Intent intent = new Intent(DiscoveryFragment.this.activity, LoginActivity.class);
						intent.setAction(DiscoveryFragment.class.getName());
						DiscoveryFragment.this.activity.startActivity(intent);
					}
					break;
				case R.id.ll_point_center_tab_discovery:
					if (DiscoveryFragment.this.userManager.isLogin()) {
						Intent intent = new Intent(DiscoveryFragment.this.activity, PointExchangeAreaActivity.class);
						intent.setAction(MainActivity.class.getName());
						DiscoveryFragment.this.activity.startActivity(intent);
					} else {
						Intent intent = new Intent(DiscoveryFragment.this.activity, LoginActivity.class);
						intent.setAction(DiscoveryFragment.class.getName());
						DiscoveryFragment.this.activity.startActivity(intent);
					}
					break;
				case R.id.ll_coupon_exchange_tab_discovery:
					if (DiscoveryFragment.this.couponBadge.getCompoundPaddingRight() != 0) {
						SharedPreferences.Editor editor = DiscoveryFragment.this.settingsManager.preferences.edit();
						editor.putBoolean("commandCoupon", true);
						editor.commit();
						DiscoveryFragment.this.couponBadge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						if (DiscoveryFragment.this.messageBadge.getCompoundPaddingRight() == 0) {
							DiscoveryFragment.this.activity.discoveryDot.setVisibility(View.GONE);
						}
					}
					if (DiscoveryFragment.this.userManager.isLogin()) {
						Intent intent = new Intent(DiscoveryFragment.this.activity, CouponExchangeActivity.class);
						DiscoveryFragment.this.activity.startActivity(intent);
					} else {
						Intent intent = new Intent(DiscoveryFragment.this.activity, LoginActivity.class);
						intent.setAction(DiscoveryFragment.class.getName());
						DiscoveryFragment.this.activity.startActivity(intent);
					}
					break;
				case R.id.ll_live_tab_discovery: {
					Intent intent = new Intent(DiscoveryFragment.this.activity, LiveVideoActivity.class);
					DiscoveryFragment.this.activity.startActivity(intent);
					break;
				}
				case R.id.ll_register_tab_discovery:
					if (!DiscoveryFragment.this.userManager.isLogin()) {
						Intent intent = new Intent(DiscoveryFragment.this.activity, RegisterActivity.class);
						intent.setAction(MainActivity.class.getName());
						DiscoveryFragment.this.activity.startActivity(intent);
					}
					break;

			}
		}
	};

	@SuppressLint({"HandlerLeak"})
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 166:
					try {
						DiscoveryFragment.this.gameItems.clear();
						DiscoveryFragment.this.futuresGameTab.setEnabled(false);
						JSONArray list = JSONObject.parseObject(msg.obj.toString())
								.getJSONObject("ResultData")
								.getJSONArray("List");
						if (!list.isEmpty()) {
							int size = list.size();
							for (int i = 0; i < size; i = i + 1) {
								JSONObject item = list.getJSONObject(i);
								BannerBean bannerBean = new BannerBean(
										item.getString("Title"),
										item.getString("Link"),
										item.getString("Desc"),
										item.getString("Url"),
										item.getString("ActivityContent"));
								DiscoveryFragment.this.gameItems.add(bannerBean);
							}
							DiscoveryFragment.this.futuresGameTab.setEnabled(true);
						}
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
					break;
				case 164:
					try {
						if (DiscoveryFragment.this.pullRefresh.isRefreshing()) {
							DiscoveryFragment.this.pullRefresh.onRefreshComplete();
						}
						DiscoveryFragment.this.bannerItems.clear();
						JSONArray list = JSONObject.parseObject(msg.obj.toString())
								.getJSONObject("ResultData")
								.getJSONArray("List");
						if (!list.isEmpty()) {
							int size = list.size();
							for (int i = 0; i < size; i = i + 1) {
								JSONObject item = list.getJSONObject(i);
								BannerBean bannerBean = new BannerBean(
										item.getString("Title"),
										item.getString("Link"),
										item.getString("Desc"),
										item.getString("Url"),
										item.getString("ActivityContent"));
								DiscoveryFragment.this.bannerItems.add(bannerBean);
							}
							DiscoveryFragment.this.banner.setPages(
								new CBViewHolderCreator() {
									@Override
									public final Object createHolder() {
										return new BannerHolder();
									}
								},
								DiscoveryFragment.this.bannerItems);
							DiscoveryFragment.this.banner.setPageIndicator(new int[]{R.drawable.img_page_indicator, R.drawable.img_page_indicator_focused});
							DiscoveryFragment.this.banner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
							DiscoveryFragment.this.banner.startTurning(3000L);
							DiscoveryFragment.this.activity.lifecycleListener = DiscoveryFragment.this;
						}
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
					break;
				case 126:
					try {
						if (DiscoveryFragment.this.pullRefresh != null && DiscoveryFragment.this.pullRefresh.isRefreshing()) {
							DiscoveryFragment.this.pullRefresh.onRefreshComplete();
						}
						// A positive total means there are unread messages
						if (JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData").getIntValue("Total") > 0) {
							if (DiscoveryFragment.this.activity.discoveryDot.getVisibility() == View.GONE) {
								DiscoveryFragment.this.activity.discoveryDot.setVisibility(View.VISIBLE);
							}
							if (DiscoveryFragment.this.messageBadge != null && DiscoveryFragment.this.messageBadge.getCompoundPaddingRight() == 0) {
								DiscoveryFragment.this.messageBadge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_new_message, 0);
							}
						} else {
							if (DiscoveryFragment.this.messageBadge != null && DiscoveryFragment.this.messageBadge.getCompoundPaddingRight() != 0) {
								DiscoveryFragment.this.messageBadge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							}
						}
					} catch (JSONException e) {
						MiscUtils.logException(e);
					}
					break;
			}
		}
	};

	final class BannerHolder implements CBPageAdapter.Holder {
		private ImageView imageView;

		@Override
		public final void UpdateUI(Context context, int position, Object data) {
			BannerBean bannerBean = (BannerBean) data;
			if (DiscoveryFragment.this.imageLoader != null) {
				DiscoveryFragment.this.imageLoader.displayImage(bannerBean.url, imageView, DiscoveryFragment.this.bannerOptions);
				this.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						try {
							if (!StringUtils.isNullOrEmpty(bannerBean.link)) {
								if (bannerBean.link.endsWith("?") || bannerBean.link.endsWith("&")) {
									if (DiscoveryFragment.this.userManager.isLogin()) {
										Intent intent = new Intent(DiscoveryFragment.this.activity, WebViewHelpActivity.class);
										String authToken = CryptoUtils.decryptDes(DiscoveryFragment.this.userManager.getAuthToken());
										intent.putExtra("url", bannerBean.link + "token=" + authToken + "&ver=android");
										intent.putExtra("title", bannerBean.title);
										DiscoveryFragment.this.activity.startActivity(intent);
									} else {
										Intent intent = new Intent(DiscoveryFragment.this.activity, LoginActivity.class);
										intent.setAction(DiscoveryFragment.class.getName());
										DiscoveryFragment.this.activity.startActivity(intent);
									}
								} else {
									Intent intent = new Intent(DiscoveryFragment.this.activity, WebViewHelpActivity.class);
									intent.putExtra("url", bannerBean.link);
									intent.putExtra("title", bannerBean.title);
									DiscoveryFragment.this.activity.startActivity(intent);
								}
							}
						} catch (Exception e) {
							MiscUtils.logException(e);
						}
					}
				});
			}
		}

		@Override
		public final View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		private BannerHolder() {
		}
	}

	@Override
	public void onHostResume() {
		if (this.activity.tabHost.getCurrentTabTag().equals("discovery")) {
			this.banner.startTurning(3000L);
		}
	}

	@Override
	public void onHostPause() {
		this.banner.stopTurning();
	}

	@Override
	public void onHostDestroy() {
	}
}
