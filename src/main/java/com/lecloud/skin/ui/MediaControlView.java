/*
 * The player's bottom bar: play/pause, full-screen toggle, bitrate choice and orientation lock.
 * Buttons are looked up and wired in onFinishInflate, so the bar must be inflated from XML before
 * any method that touches them. Play taps and bitrate picks go to PlayerEventListener. The
 * full-screen toggle posts through OrientationSensorHelper and sets pendingOrientation so sensor
 * samples do not immediately undo a manual switch. The bitrate popup is built lazily from
 * rateTypeItems and reused until the list is replaced.
 */
package com.lecloud.skin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.R;
import com.lecloud.skin.callback.PlayerEventListener;
import com.lecloud.skin.sensor.OrientationSensorHelper;

import java.util.List;

/**
 * 播放控制器（下边栏："播放/暂停"按钮、锁屏按钮、码率文字、全屏/窗口切换按钮）
 */
public class MediaControlView extends RelativeLayout implements View.OnClickListener {

    private ImageView playButton;
    private ImageView orientationButton;
    private TextView rateTypeText;
    private ImageView lockButton;

    /**
     * Measured when the popup is built and used to place the popup above the button.
     */
    private int rateListHeight = 0;//码率列表高度
    PopupWindow ratePopup;//码率选择弹出框

    PlayerEventListener listener;

    private OrientationSensorHelper orientationSensorHelper;
    /**
     * This class only toggles the flag and its icon.
     */
    public boolean locked = false;
    List<String> rateTypeItems;//码率列表

    public MediaControlView(Context context) {
        this(context, null);
    }

    public MediaControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = (ImageView) this.findViewById(R.id.play_btn);//暂停/播放按钮
        orientationButton = (ImageView) this.findViewById(R.id.change_orientation_btn);//切换全屏/小屏按钮
        rateTypeText = (TextView) this.findViewById(R.id.choose_rate_type_btn);//码率
        lockButton = (ImageView) this.findViewById(R.id.lock_orientation_btn);//锁屏按钮

        playButton.setOnClickListener(this);//暂停/播放按钮
        orientationButton.setOnClickListener(this);//切换全屏/小屏按钮
        rateTypeText.setOnClickListener(this);//码率
        lockButton.setOnClickListener(this);//锁屏按钮
    }

    // 当view的visibility属性被修改的时候调用
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Closing the popup on any visibility change keeps it from floating on screen after the
        // bar is hidden.
        if (ratePopup != null && ratePopup.isShowing()) {
            ratePopup.dismiss();
        }
    }

    public void setILeCloudListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setOrientationSensorUtils(OrientationSensorHelper orientationSensorUtils) {
        this.orientationSensorHelper = orientationSensorUtils;
    }

    //更新播放暂停按钮
    public void setPlayState(boolean isPlaying) {
        if (!isPlaying) {
            playButton.setImageResource(R.drawable.letv_skin_v4_btn_play);
        } else {
            playButton.setImageResource(R.drawable.letv_skin_v4_btn_pause);
        }
    }

    /**
     * The popup and its adapter are built on the first open from the list present then. A later
     * call replaces this field and discards the popup, so the next open rebuilds it from the new list.
     */
    public void setRateTypeItems(List<String> rateTypeItems) {
        this.rateTypeItems = rateTypeItems;
        if (ratePopup != null && ratePopup.isShowing()) {
            ratePopup.dismiss();
        }
        ratePopup = null;
    }

    public void updateScreenIcon(boolean isFullScreen) {
        if (isFullScreen) {//是全屏
            orientationButton.setImageResource(R.drawable.letv_skin_v4_btn_chgscreen_large);
        } else {//不是全屏
            orientationButton.setImageResource(R.drawable.letv_skin_v4_btn_chgscreen_small);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.play_btn) {//暂停/播放按钮
            if (listener != null) {
                listener.onPlayClick();
            }
        } else if (v.getId() == R.id.change_orientation_btn) {//切换全屏/小屏按钮
            if (orientationSensorHelper != null) {
                // The choice follows the current configuration: landscape asks for portrait, and
                // anything else asks for landscape.
                if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                    orientationSensorHelper.sendMessage(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    orientationSensorHelper.sendMessage(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // The context must be an Activity. The requested orientation, as read right after
                // posting, becomes pending, so OrientationListener stays quiet in that bucket
                // until the device turns into another one.
                orientationSensorHelper.listener.pendingOrientation = ((Activity) getContext()).getRequestedOrientation();
            }

        } else if (v.getId() == R.id.choose_rate_type_btn) {//码率
            // Nothing opens while the popup is showing, when the list is null or empty, or when
            // the bar is not visible.
            if (ratePopup == null ? true : !ratePopup.isShowing()) {
                if (rateTypeItems != null && rateTypeItems.size() > 0 && getVisibility() == View.VISIBLE) {
                    if (ratePopup == null) {
                        final ListView rateListView = new ListView(getContext());
                        rateListView.setDivider(new ColorDrawable(Color.parseColor("#999999")));// 设置分割线
                        // 设置分割线的高度
                        WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        mWm.getDefaultDisplay().getMetrics(outMetrics);
                        // The divider is one dp rounded to pixels. A density of 2.0 gives (int)2.5
                        // = 2 px, and 1.5 gives (int)2.0 = 2 px.
                        rateListView.setDividerHeight((int) (1 * outMetrics.density + 0.5f));
                        rateListView.setSelector(new ColorDrawable(Color.TRANSPARENT)); //点击时为透明
                        rateListView.setBackgroundColor(Color.parseColor("#333333"));
                        rateListView.setCacheColorHint(0); //透明缓存背景色
                        rateListView.setHorizontalScrollBarEnabled(false);//隐藏水平滚动条
                        rateListView.setVerticalScrollBarEnabled(false);//隐藏垂直滚动条
                        final RateTypeAdapter rateAdapter = new RateTypeAdapter(getContext(), rateTypeItems);
                        rateListView.setAdapter(rateAdapter);
                        rateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // The click reads the outer rateTypeItems. This matches the
                                // adapter's list because replacing the list discards the popup.
                                if (ratePopup != null && ratePopup.isShowing()) {
                                    ratePopup.dismiss();
                                }
                                rateTypeText.setText(rateTypeItems.get(position));
                                if (listener != null) {
                                    listener.setRateTypeItems(position);
                                }
                            }
                        });

                        int width = v.getWidth();
                        // The popup is as wide as the tapped bitrate text, and its height wraps
                        // the list.
                        ratePopup = new PopupWindow(rateListView, width, LayoutParams.WRAP_CONTENT);
                        // A background drawable plus outside-touchable and focusable lets a touch
                        // outside close the popup.
                        ratePopup.setBackgroundDrawable(new BitmapDrawable());
                        ratePopup.setOutsideTouchable(true);
                        ratePopup.setFocusable(true);

                        // Each row is inflated and measured with unspecified size, adding one
                        // divider per row. For example, 3 rows of 40 px with 2 px dividers give
                        // 126.
                        int totalHeight = 0;
                        for (int i = 0, len = rateAdapter.getCount(); i < len; i++) {
                            View listItem = rateAdapter.getView(i, null, rateListView);
                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight() + rateListView.getDividerHeight();
                        }
                        rateListHeight = totalHeight;
                    }
                    int[] xy = new int[2];
                    v.getLocationInWindow(xy);
                    // The popup's top is rateListHeight above the button's top, plus 1. A button
                    // at y=900 with height 126 puts the popup at y=775, just above it.
                    ratePopup.showAtLocation(v, Gravity.NO_GRAVITY, xy[0], xy[1] - rateListHeight + 1);
                }
            }
        } else if (v.getId() == R.id.lock_orientation_btn) {//锁屏按钮
            locked = !locked;
            if (locked) {
                lockButton.setImageResource(R.drawable.letv_skin_v4_large_mult_live_action_lock);
            } else {
                lockButton.setImageResource(R.drawable.letv_skin_v4_large_mult_live_action_unlock);
            }
        }
    }

    /**
     * Adapter over the passed list object, showing each string in an item_rate_type row. Rows are
     * reused through the ViewHolder stored as the view's tag.
     */
    private final class RateTypeAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;

        public RateTypeAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_rate_type, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_rate_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(items.get(position));
            return convertView;
        }
    }

    private final class ViewHolder {
        TextView text;
    }

}
