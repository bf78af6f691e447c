/*
 * Shows user feedback entries as rows of platform, time, content and contact, plus device-info and
 * app-info lines that open an info dialog on tap. It follows the crash report rows, except that
 * content is shown as stored and a contact line is added. The handlers cast the context to
 * Activity, so the adapter must be built with one.
 */
package com.sellavan.futures.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.DialogUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.FeedBackItem;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public final class FeedbackAdapter extends BaseAdapter
{
	private Context context;

	private LayoutInflater inflater;

	private ArrayList<FeedBackItem> feedbacks;

	public FeedbackAdapter(Context context, ArrayList<FeedBackItem> feedbacks)
	{
		this.feedbacks = feedbacks;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount()
	{
		return feedbacks.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return feedbacks.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_feedback, null);

		}

		TextView tvAppType = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_app_type_item_feedback);
		TextView tvTime = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_time_item_feedback);
		TextView tvContent = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_content_item_feedback);
		TextView tvContactInfo = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_contact_info_item_feedback);
		TextView tvDevicesInfo = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_device_info_item_feedback);
		TextView tvAppInfo = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_app_info_item_feedback);

		final FeedBackItem feedback = feedbacks.get(position);

		// A case-insensitive check for "ios" anywhere in the platform string; any other value,
		// including an empty one, shows Android.
		if (feedback.platform.toLowerCase().indexOf("ios") != -1)
		{
			tvAppType.setText("平台：iOS");
		}
		else
		{
			tvAppType.setText("平台：Android");
		}
		tvTime.setText("时间：" + feedback.time);
		if (StringUtils.isNullOrEmpty(feedback.content))
		{
			tvContent.setText("内容：");
		}
		else
		{
			tvContent.setText("内容：" + feedback.content);
		}
		if (!StringUtils.isNullOrEmpty(feedback.contact))
		{
			if (TextUtils.isDigitsOnly(feedback.contact))
			{
				tvContactInfo.setText("联系电话：" + feedback.contact);
			}
			else
			{
				tvContactInfo.setText("联系电话：" + "匿名");
			}
		}
		else
		{
			tvContactInfo.setText("联系电话：" + "匿名");
		}
		// Listeners are replaced on each bind and close over the current feedback, so taps on a
		// recycled row show this entry's info; empty info leaves the tap without effect.
		tvDevicesInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!StringUtils.isNullOrEmpty(feedback.deviceInfo))
				{
					DialogUtils.showDeviceInfoDialog((Activity) context,
							"设备信息", feedback.deviceInfo);
				}
			}
		});
		tvAppInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!StringUtils.isNullOrEmpty(feedback.appInfo))
				{
					DialogUtils.showDeviceInfoDialog((Activity) context,
							"版本信息", feedback.appInfo);
				}
			}
		});

		return convertView;
	}

}
