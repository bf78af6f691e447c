/*
 * Lists the sessions of a single class, one row per course item, each showing its time span with
 * date and its teacher.
 */
package com.sellavan.futures.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.CourseItem;

import java.util.ArrayList;

/**
 * <p>课程安排适配器</p>
 *
 * <p>显示单个课堂的安排</p>
 *
 */
public final class CourseScheduleAdapter extends BaseAdapter
{
    private ArrayList<CourseItem> schedules;

    public CourseScheduleAdapter(ArrayList<CourseItem> schedules)
    {
        this.schedules = schedules;
    }

    @Override
    public int getCount()
    {
        // A null list yields zero rows, so the widget never calls getItem or getView, which read
        // the list without a null check.
        return schedules != null ? schedules.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // No context is stored, so the row layout is inflated with the parent's context.
            convertView = View.inflate(parent.getContext(),
                    R.layout.item_course_schedule, null);
        }

        TextView tvTime = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_course_schedule_time);

        TextView tvTeacher = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_course_schedule_teacher);

        CourseItem scheduleItem = schedules.get(position);
        // Joins start and end with a hyphen and appends the date after a space, e.g. 09:00 and
        // 10:30 give "09:00-10:30 " followed by the date.
        tvTime.setText(scheduleItem.startTime + "-" + scheduleItem.endTime + " "
                + scheduleItem.date);
        tvTime.setGravity(Gravity.CENTER);
        tvTeacher.setText(scheduleItem.teacher);

        return convertView;
    }
}
