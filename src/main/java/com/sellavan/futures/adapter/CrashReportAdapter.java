/*
 * Shows crash reports as rows of platform, time and content, plus device-info and app-info lines
 * that open a dialog when tapped. The content goes into an ExpandableTextView. The click handlers
 * cast the context to Activity to show the dialogs, so the adapter must be built with an Activity.
 */
package com.sellavan.futures.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.DialogUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.CrashReport;
import com.sellavan.futures.customview.ExpandableTextView;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public final class CrashReportAdapter extends BaseAdapter
{
	private Context context;

	private LayoutInflater inflater;

	private ArrayList<CrashReport> reports;

	public CrashReportAdapter(Context context, ArrayList<CrashReport> reports)
	{
		this.reports = reports;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount()
	{
		return reports.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return reports.get(position);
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
			convertView = inflater.inflate(R.layout.item_crash_report, null);

		}

		TextView tvAppType = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_app_type_item_crash_report);
		TextView tvTime = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_time_item_crash_report);
		ExpandableTextView tvContent = (ExpandableTextView) ViewUtils
				.findViewCached(convertView, R.id.tv_content_item_crash_report);

		TextView tvDeviceInfo = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_device_info_item_crash_report);
		TextView tvAppInfo = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_app_info_item_crash_report);

		final CrashReport report = reports.get(position);

		// Any platform string containing "ios" in any letter case is labelled iOS and everything
		// else Android; platform must not be null, or toLowerCase throws.
		if (report.platform.toLowerCase().indexOf("ios") != -1)
		{
			tvAppType.setText("平台：iOS");
		}
		else
		{
			tvAppType.setText("平台：Android");
		}
		tvTime.setText("时间：" + report.time);
		if (StringUtils.isNullOrEmpty(report.content))
		{
			tvContent.setText("内容：");
		}
		else
		{
			// Turns each literal backslash followed by n into a real line break, so text stored as
			// a, backslash, n, b displays on two lines.
			tvContent.setText("内容：\n" + report.content.replace("\\n", "\n"));
		}
		// New listeners are set on every bind and capture this row's report, so a recycled row
		// opens dialogs for the report it now shows; null or empty info makes the tap do nothing.
		tvDeviceInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!StringUtils.isNullOrEmpty(report.deviceInfo))
				{
					DialogUtils
							.showDeviceInfoDialog((Activity) context, "设备信息",
									report.deviceInfo);
				}
			}
		});
		tvAppInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!StringUtils.isNullOrEmpty(report.appInfo))
				{
					DialogUtils
							.showDeviceInfoDialog((Activity) context, "版本信息",
									report.appInfo);
				}
			}
		});

		return convertView;
	}
}
