/*
 * Lists point tasks in the task center, each row with a name, a point value and a claim image. The
 * task's status sets the image and whether it can be tapped. Tapping sends a claim request through
 * ApiClient, passing the TaskCenterActivity's handler. The adapter holds the concrete activity for
 * its handler, for the network check and for toasts.
 */
package com.sellavan.futures.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.TaskCenterActivity;
import com.sellavan.futures.bean.Task;
import com.sellavan.futures.net.ApiClient;

import java.util.ArrayList;

/**
 * 任务适配器
 */
public final class TaskAdapter extends BaseAdapter {
	private TaskCenterActivity activity;
	private LayoutInflater inflater;
	private ArrayList<Task> items;
	
	public TaskAdapter(TaskCenterActivity activity, ArrayList<Task> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_task, null);
		}
		TextView tvTaskName = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_task_name_item_task);
		TextView tvTaskPoint = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_task_point_item_task);
		ImageView imgReceive = (ImageView) ViewUtils.findViewCached(convertView, R.id.img_receive_item_task);
		
		final Task task = items.get(position);
		// Names longer than five characters are split after the fifth onto a second line. For
		// example, a seven-character name shows five, then a line break, then two.
		if (task.name.length() > 5) {
			tvTaskName.setText(task.name.substring(0, 5) + "\n" + task.name.substring(5));
		} else {
			tvTaskName.setText(task.name);
		}
		// points is passed straight to setText. If it were an int, TextView would treat it as a
		// string resource id.
		tvTaskPoint.setText(task.points);
		// Only statuses 0, 1 and 2 are handled. Any other value leaves the image and enabled state
		// the recycled view already had.
		if (task.status == 0) {
			imgReceive.setImageResource(R.drawable.img_receive_disable);
			imgReceive.setEnabled(false);
		} else if (task.status == 1) {
			imgReceive.setImageResource(R.drawable.img_receive_enable);
			imgReceive.setEnabled(true);
		} else if (task.status == 2) {
			imgReceive.setImageResource(R.drawable.img_received);
			imgReceive.setEnabled(false);
		}
		// The listener is replaced on each bind so the captured task matches the row. A disabled
		// image does not deliver clicks, so only status 1 rows send the claim.
		imgReceive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					int taskId = task.id;
					Handler handler = activity.handler;
					// With no network the request is skipped and a toast tells the user the
					// network is disconnected.
					if (NetworkUtils.isNetworkAvailable(activity)) {
						JSONObject params = new JSONObject();
						params.put("Id", Integer.valueOf(taskId));
						// The body is a JSON object with the task id under "Id". The call is given
						// the activity and its handler, so the response is delivered through that
						// activity's handler rather than back to this adapter.
						ApiClient.getInstance().postRequest(activity, "userpoints/paypointsreceive", params, true, 160, null, null, handler);
					} else {
						ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
					}
				} catch (Exception e) {
					// Any exception thrown while building or sending the request is logged and not
					// rethrown, so the click handler cannot crash the list.
					MiscUtils.logException(e);
				}
			}
		});

		return convertView;
	}
}
