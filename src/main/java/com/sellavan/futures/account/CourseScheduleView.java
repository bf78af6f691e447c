/*
 * Shows a course timetable in a pull-to-refresh list as one tab's content, built through the
 * create sequence in TabContentView. Loading takes two requests through one handler: loadData asks
 * for a record whose ResultData ID is stored in id, and that reply then requests the timetable for
 * id and courseType. Each timetable reply replaces courses and refreshes the adapter, while a
 * pull-down repeats only the second request with the stored id.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.CourseScheduleAdapter;
import com.sellavan.futures.bean.CourseItem;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

public final class CourseScheduleView extends TabContentView {

    CourseScheduleAdapter adapter;
    /**
     * Backing list handed to the adapter in setupViews; it is only cleared and refilled in place,
     * so the adapter keeps seeing the same instance.
     */
    ArrayList<CourseItem> courses = new ArrayList<CourseItem>();
    PullToRefreshListView listView;
    android.support.v4.app.FragmentActivity activity;
    int courseType;
    /**
     * Null until the case 172 reply has been parsed; both that reply's follow-up request and
     * pull-down refresh read it.
     */
    String id;
    View lineView;

    public CourseScheduleView(android.support.v4.app.FragmentActivity activity, int courseType) {
        this.activity = activity;
        this.courseType = courseType;
    }

    @Override
    protected void bindViews(View parent) {
        listView = ViewUtils.findViewCached(parent, R.id.lv_data_course_schedule);
        lineView = ViewUtils.findViewCached(parent, R.id.course_schedule_line);
    }

    @Override
    protected void setupViews() {
        // Only pull-down is enabled, so the empty onPullUpToRefresh is not reached by a gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setVerticalScrollBarEnabled(false);
        com.handmark.pulltorefresh.library.ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel("下拉进行刷新");
        headerLayout.setRefreshingLabel("正在请求数据");
        headerLayout.setReleaseLabel("释放立即刷新");

        ListView lv = listView.getRefreshableView();
        // Color 0 is fully transparent, so neither the scroll cache hint nor the press selector
        // paints over the rows.
        lv.setCacheColorHint(0);
        lv.setSelector(new ColorDrawable(0));

        adapter = new CourseScheduleAdapter(courses);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The result arrives later on handler, so the list stays empty until both replies have
        // come back.
        try {
            ApiRequests.getChatroom(activity, "", handler);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @Override
    protected void bindListeners() {
        listView.setOnRefreshListener(refreshListener);
    }

    /**
     * ListView刷新监听
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Offline pulls send nothing; the runnable ends the spinner after 2000 ms and shows
            // the disconnect toast, so the header stays out for two seconds.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                try {
                    ApiRequests.getTimetable(activity, id, String.valueOf(courseType), handler);
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
            } else {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        listView.onRefreshComplete();
                        ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
                    }
                }, 2000);

            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // response carrying the ID; then load the timetable for it
                case 172:
                    try {
                        // A malformed reply lands in the catch, leaving id unchanged and sending
                        // no timetable request.
                        JSONObject obj = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                        id = obj.getString("ID");

                        ApiRequests.getTimetable(activity, id, String.valueOf(courseType), handler);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;

                // timetable list replaces the current entries
                case 173:
                    JSONArray object;
                    int messageNum;
                    try {
                        object = JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData");
                        // On a parse failure the spinner is stopped and the current courses are
                        // kept, because the break comes before the clear.
                        messageNum = object.size();
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                        listView.onRefreshComplete();
                        break;
                    }

                    // Cleared only after parsing succeeded; an empty array therefore empties the
                    // list.
                    courses.clear();

                    for (int i = 0; i < messageNum; i++) {
                        JSONObject obj2 = object.getJSONObject(i);
                        // Arguments go in this order: course name, end time, start time, teacher
                        // name; a missing key gives null for that argument.
                        CourseItem course = new CourseItem(
                                obj2.getString("CourseName"), obj2.getString("End_time"),
                                obj2.getString("Start_time"), obj2.getString("TeacherName"));
                        courses.add(course);
                    }

                    lineView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;

            }
        }
    };

}
