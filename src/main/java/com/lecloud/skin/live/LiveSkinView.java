/*
 * Player skin for live and activity streams. It inflates a root layout holding control and notice
 * views, adds a loading overlay, and toggles the three on player events and media data results. A
 * 6001 success fills the control's rate names and the parallel rateTypes list, which
 * setRateTypeItems later indexes to switch streams. Errors and non-running status codes show a
 * message in the notice view and hide controls and loading. One Handler serves both the controls'
 * auto-hide and orientation requests, and ignores orientation requests while the controls are
 * locked.
 */
package com.lecloud.skin.live;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lecloud.sdk.api.md.entity.live.LiveInfo;
import com.lecloud.sdk.api.md.entity.live.Stream;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.videoview.live.ActionLiveVideoView;
import com.lecloud.skin.R;
import com.lecloud.skin.callback.PlayerEventListener;
import com.lecloud.skin.sensor.OrientationSensorHelper;
import com.lecloud.skin.ui.LoadingView;
import com.lecloud.skin.ui.MediaControlView;
import com.lecloud.skin.ui.VideoNoticeView;
import com.lecloud.skin.display.DisplayUtils;
import com.sellavan.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public final class LiveSkinView extends ActionLiveVideoView implements View.OnTouchListener, PlayerEventListener {
	private Context activityContext;
	private FrameLayout rootView;
	private MediaControlView mediaControl;
	private VideoNoticeView noticeView;
	private LoadingView loadingView;
	private FeedBackListener feedBackListener;
	/**
	 * Rate keys in the same order as the names given to the control view, so a selected position
	 * maps straight to its key.
	 */
	private ArrayList<String> rateTypes = new ArrayList<>();
	public OrientationSensorHelper orientationSensor;
	/**
	 * Posted five seconds after each showControls call; the visibility check avoids work when the
	 * controls are already hidden.
	 */
	private Runnable hideControlsTask = new Runnable() {
		public final void run() {
			if (mediaControl != null && mediaControl.getVisibility() == View.VISIBLE) {
				mediaControl.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Message codes 0, 8, 1 and 9 request landscape, reverse landscape, portrait and reverse
	 * portrait; other codes do nothing. mediaControl is dereferenced here, and the constructor
	 * sets it through showControls before the sensor helper can post.
	 */
	private Handler orientationHandler = new Handler() {
		public final void handleMessage(Message msg) {
			if (!mediaControl.locked) {
				switch (msg.what) {
					case 0:
						if (activityContext instanceof Activity) {
							((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						break;
					case 8:
						if (activityContext instanceof Activity) {
							((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						}
						break;
					case 1:
						if (activityContext instanceof Activity) {
							((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						break;
					case 9:
						if (activityContext instanceof Activity) {
							((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						}
						break;
				}
			}
		}
	};

	public LiveSkinView(Context context) {
		super(context);
		this.activityContext = context;
		// The layout is inflated without a parent, then added filling both dimensions (-1 is
		// MATCH_PARENT).
		this.rootView = (FrameLayout) LayoutInflater.from(activityContext).inflate(R.layout.root_view, null);
		addView(this.rootView, new FrameLayout.LayoutParams(-1, -1));
		// showControls casts the context to Activity, so construction fails for any other context.
		showControls();
		this.noticeView = (VideoNoticeView) this.rootView.findViewById(R.id.VideoNoticeView);
		noticeView.setIsLive(true);
		noticeView.setILeCloudListener(this);
		this.loadingView = new LoadingView(this.activityContext);
		// Added after the root view, so the loading overlay draws above the controls and notice.
		addView(this.loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setOnTouchListener(this);
	}

	/**
	 * The first call binds the control view and creates the sensor helper. Every call removes any
	 * pending hide before reposting it, so repeated taps restart the full five seconds.
	 */
	private void showControls() {
		if (mediaControl == null) {
			mediaControl = (MediaControlView) rootView.findViewById(R.id.MediaControlView);
			orientationSensor = new OrientationSensorHelper((Activity) activityContext, orientationHandler);
			mediaControl.setOrientationSensorUtils(orientationSensor);
			mediaControl.setILeCloudListener(this);
		}
		mediaControl.setVisibility(View.VISIBLE);
		orientationHandler.removeCallbacks(hideControlsTask);
		orientationHandler.postDelayed(hideControlsTask, 5000);
	}

	@Override
	public final void onPlayClick() {
		// The play icon is flipped before acting. If playing, the player is stopped, reset and
		// released; otherwise it retries unless its status is 5.
		mediaControl.setPlayState(!player.isPlaying());
		if (player.isPlaying()) {
			player.stop();
			player.reset();
			player.release();
		} else {
			boolean flag = player != null && player.getStatus() == 5;
			if (!flag) {
				player.retry();
			}
		}
	}

	@Override
	public final void onReportClick() {
		// Report params are fetched only when a listener is registered.
		if (feedBackListener != null) {
			Bundle bundle = player.getReportParams();

			feedBackListener.onReport(bundle);
		}
	}

	@Override
	public final void onReplayClick() {
		player.retry();
	}

	@Override
	public final void notifyPlayerEvent(int event, Bundle bundle) {
		super.notifyPlayerEvent(event, bundle);
		// update the notice view for network and playback errors
		switch (event) {
			case 202:
				// Event 202 shows the 10000 network error only if the notice view allows network
				// errors and no network is available.
				if (noticeView.showNetError && !NetworkUtils.isNetworkAvailable(noticeView.context)) {
					noticeView.errorCode = "10000";
					noticeView.showError("10000", noticeView.getString(R.string.net_fail), noticeView.getString(R.string.net_error));
				}
				break;
			case 205:
				noticeView.showError(String.valueOf(bundle.getInt("status_code")), noticeView.getString(R.string.play_fail),
						noticeView.getString(R.string.letv_notice_message));
				break;
			case 206: {
				// Status 500004 with no network shows the network error and leaves the notice
				// visible. With a network, 500004, 500005 and 500006 all hide the notice.
				int statusCode = bundle.getInt("status_code");
				if (statusCode == 500004 && !NetworkUtils.isNetworkAvailable(noticeView.context)) {
					noticeView.errorCode = "10000";
					noticeView.showError("10000", noticeView.getString(R.string.net_fail), noticeView.getString(R.string.net_error));
					break;
				}
				if (statusCode == 500006 || statusCode == 500005 || statusCode == 500004) {
					noticeView.setVisibility(View.GONE);
				}
				break;
			}
			case 208:
			case 6001:
				// Events 208 and 6001 clear the notice only while online.
				if (NetworkUtils.isNetworkAvailable(noticeView.context)) {
					noticeView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		// This second pass drives the loading view. 208 marks playing and shows loading if online.
		// 206 shows it for 500004 and hides it for 500005 or 500006. 205 hides it.
		if (event == 208) {
			mediaControl.setPlayState(true);
			if (NetworkUtils.isNetworkAvailable(context) && !loadingView.isShown()) {
				loadingView.show();
			}
		} else if (event == 206) {
			int str1 = bundle.getInt("status_code");
			if (str1 == 500004) {
				if (NetworkUtils.isNetworkAvailable(context) &&
						!loadingView.isShown()) {
					loadingView.show();
				}
			} else if (str1 == 500005) {
				loadingView.setVisibility(View.GONE);
			} else if (str1 == 500006) {
				loadingView.setVisibility(View.GONE);
			}
		} else if (event == 205) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Height is a 16:9 box of the screen width. Example: width 1080 gives 9720 / 16 = 607
		// after integer division.
		WindowManager windowManager = (WindowManager) activityContext.getSystemService("window");
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = width * 9 / 16;
		// Portrait uses the 16:9 box and leaves fullscreen; landscape takes the full screen height
		// and enters fullscreen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getLayoutParams().height = height;
			getLayoutParams().width = width;
			DisplayUtils.setFullScreen((Activity) activityContext, false);
			mediaControl.updateScreenIcon(false);
		} else {
			getLayoutParams().height = DisplayUtils.getScreenHeight(activityContext);
			getLayoutParams().width = width;
			DisplayUtils.setFullScreen((Activity) activityContext, true);
			mediaControl.updateScreenIcon(true);
		}
	}

	@Override
	protected final void onInterceptMediaDataError(int type , Bundle bundle) {
		super.onInterceptMediaDataError(type,bundle);
		// When offline, every error shows the 10000 network message. When online, 600004, 600005
		// and 600003 show messages. Other codes only update errorCode.
		if (NetworkUtils.isNetworkAvailable(noticeView.context)) {
			int statusCode = bundle.getInt("status_code");
			noticeView.errorCode = String.valueOf(bundle.getInt("status_code"));
			if (statusCode == 600004) {
				String message = noticeView.getString(R.string.request_fail);
				noticeView.showError(noticeView.errorCode, message, noticeView.getString(R.string.letv_notice_message));
			} else if (statusCode == 600005) {
				String message = noticeView.getString(R.string.play_error);
				noticeView.showError(noticeView.errorCode, message, noticeView.getString(R.string.letv_notice_message));
			} else if (statusCode == 600003) {
				// For activity data (6003), the server's error_code replaces the numeric code and
				// four known codes map to local strings. Unknown codes use the server's error_msg.
				if (type == 6003) {
					noticeView.errorCode = bundle.getString("error_code");
					String message;
					if ("E06101".equals(noticeView.errorCode)) {
						message = noticeView.getString(R.string.people_more);
					} else if ("E06102".equals(noticeView.errorCode)) {
						message = noticeView.getString(R.string.proxy_black_list);
					} else if ("E06103".equals(noticeView.errorCode)) {
						message = noticeView.getString(R.string.linkshell_fail);
					} else if ("E06104".equals(noticeView.errorCode)) {
						message = noticeView.getString(R.string.no_live_plan);
					} else {
						message = bundle.getString("error_msg");
					}
					noticeView.showError(noticeView.errorCode, message, noticeView.getString(R.string.letv_notice_message));
				} else {
					String message = bundle.getString("error_msg");
					noticeView.showError(noticeView.errorCode, message, noticeView.getString(R.string.letv_notice_message));
				}
			}
		} else {
			noticeView.showError("10000", noticeView.getString(R.string.net_fail), noticeView.getString(R.string.net_error));
		}
		// Controls and loading are hidden on every error path, including codes that showed no new
		// message.
		mediaControl.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public final void onInterceptMediaDataSuccess(int type , Bundle bundle) {
		super.onInterceptMediaDataSuccess(type,bundle);
		// Only live data (6001) is read for streams, and its bundle must hold a LiveInfo.
		if (bundle != null && type == 6001) {
			List<String> rateNames = new ArrayList<>();
			List<Stream> streams = ((LiveInfo) bundle.getParcelable("data")).getStreams();
			// Cleared first so positions stay aligned with the fresh names list.
			rateTypes.clear();

			for (Stream s : streams) {
				rateNames.add(s.getRateName());
				rateTypes.add(s.getRateType());
			}

			mediaControl.setRateTypeItems(rateNames);
			// Restarts the loading line's frame animation and hides the tip, leaving only the
			// spinner over a cleared notice.
			loadingView.lineImage.clearAnimation();
			((AnimationDrawable) loadingView.lineImage.getDrawable()).start();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.lineImage.setVisibility(View.VISIBLE);
			loadingView.tipView.setVisibility(View.GONE);
			noticeView.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A tap shows the controls only when both they and the notice are hidden. Returning
			// false leaves the event to other handlers.
			if (mediaControl != null && mediaControl.getVisibility() == View.GONE && noticeView.getVisibility() == View.GONE) {
				showControls();
			}
		}
		return false;
	}

	@Override
	public final void processActionStatus(int statusCode) {
		super.processActionStatus(statusCode);
		String errText;
		// Activity state 0 shows the not-started text, 3 the ended text, and 1 the recovery text.
		// Any other state shows the no-signal text.
		if (statusCode == 0) {
			errText = noticeView.getString(R.string.live_no_start);
		} else if (statusCode == 3) {
			errText = noticeView.getString(R.string.live_end);
		} else if (statusCode == 1) {
			errText = noticeView.getString(R.string.live_sig_recovery);
		} else {
			errText = noticeView.getString(R.string.live_no_sig);
		}
		noticeView.showError("", "", errText);
		mediaControl.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public final void processLiveStatus(int statusCode) {
		super.processLiveStatus(statusCode);
		String errText;
		// Unlike processActionStatus, 0 maps to the no-signal text here. The -1 sent when an
		// activity has no lives also lands on no-signal.
		if (statusCode == 0) {
			errText = noticeView.getString(R.string.live_no_sig);
		} else if (statusCode == 3) {
			errText = noticeView.getString(R.string.live_end);
		} else if (statusCode == 1) {
			errText = noticeView.getString(R.string.live_sig_recovery);
		} else {
			errText = noticeView.getString(R.string.live_no_sig);
		}
		noticeView.showError("", "", errText);
		mediaControl.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public final void setIFeedBack(final FeedBackListener listener) {
		this.feedBackListener = listener;
	}

	public final void setOrientation(final int requestedOrientation) {
		// Goes through the same handler, so it takes the codes 0, 8, 1 or 9 and is dropped while
		// the controls are locked.
		orientationHandler.obtainMessage(requestedOrientation).sendToTarget();
	}

	@Override
	public final void setRateTypeItems(int position) {
		((IMediaDataPlayer)player).setDataSourceByRate(rateTypes.get(position));
	}

	/**
	 * Implemented by the host to receive the player's report params when report is clicked.
	 */
	public interface FeedBackListener {
		void onReport(Bundle params);
	}
}
