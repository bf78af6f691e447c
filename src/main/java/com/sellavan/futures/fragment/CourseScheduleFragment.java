/*
 * Shows a Monday-to-Friday course schedule as five TabHost tabs, each filled by its own
 * CourseScheduleView, with a RadioGroup whose checked button picks the tab. initView builds all
 * five tabs and starts on monday. lazyLoad, which LazyLoadFragment runs once the view exists, then
 * registers the radio listener and checks the button for today's weekday in GMT+8, which switches
 * the tab through onCheckedChanged. The radio group's children must stay in Monday-to-Friday
 * order, because lazyLoad picks one by index.
 */
package com.sellavan.futures.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.account.CourseScheduleView;

import java.util.Calendar;
import java.util.TimeZone;

public final class CourseScheduleFragment extends LazyLoadFragment implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup typeGroup;
    private TabHost tabHost;
    private RadioButton mondayButton;
    /**
     * Reused for each tab in turn, so after initView it refers only to the friday spec.
     */
    private TabHost.TabSpec tabSpec;


    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_course_schedule;
    }

    @Override
    protected final void initView(View rootView) {
        //Find views
        typeGroup=(RadioGroup) ViewUtils.findViewCached(rootView,R.id.rg_type_course_schedule_list);
        tabHost=(TabHost) ViewUtils.findViewCached(rootView, android.R.id.tabhost);
        mondayButton=(RadioButton) ViewUtils.findViewCached(rootView, R.id.monday_course_schedule);
        // setup must run before any addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();


        // Captured by every tab's content factory, which inflates course_schedule_variety_view
        // through its CourseScheduleView when the TabHost asks for that tab's content; the second
        // constructor argument runs 1 to 5 in tab order.
        final LayoutInflater inflater=LayoutInflater.from(getActivity());

        /**
         *  Monday
         */
        tabSpec=tabHost.newTabSpec("monday");
        final CourseScheduleView mondayView= new CourseScheduleView(getActivity(), 1);
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return mondayView.createView(inflater,R.layout.course_schedule_variety_view);
            }
        });
        tabSpec.setIndicator("monday");
        tabHost.addTab(tabSpec);

        /**
         *  Tuesday
         */
        tabSpec=tabHost.newTabSpec("tuesday");
        final CourseScheduleView tuesdayView= new CourseScheduleView(getActivity(), 2);
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return tuesdayView.createView(inflater,R.layout.course_schedule_variety_view);
            }
        });
        tabSpec.setIndicator("tuesday");
        tabHost.addTab(tabSpec);

        /**
         *  Wednesday
         */
        tabSpec=tabHost.newTabSpec("wednesday");
        final CourseScheduleView wednesdayView= new CourseScheduleView(getActivity(), 3);
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return wednesdayView.createView(inflater,R.layout.course_schedule_variety_view);
            }
        });
        tabSpec.setIndicator("wednesday");
        tabHost.addTab(tabSpec);

        /**
         *  Thursday
         */
        tabSpec=tabHost.newTabSpec("thursday");
        final CourseScheduleView thursdayView= new CourseScheduleView(getActivity(), 4);
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return thursdayView.createView(inflater,R.layout.course_schedule_variety_view);
            }
        });
        tabSpec.setIndicator("thursday");
        tabHost.addTab(tabSpec);


        /**
         *  Friday
         */
        tabSpec=tabHost.newTabSpec("friday");
        final CourseScheduleView fridayView= new CourseScheduleView(getActivity(), 5);
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return fridayView.createView(inflater,R.layout.course_schedule_variety_view);
            }
        });

        tabSpec.setIndicator("friday");
        tabHost.addTab(tabSpec);

        tabHost.setCurrentTabByTag("monday");     //设置初始view
    }

    @Override
    public final void lazyLoad() {
        super.lazyLoad();
        // Registered here rather than in initView, so check changes made before the first load do
        // not switch tabs; every check from now on, including the two below, goes through
        // onCheckedChanged.
        typeGroup.setOnCheckedChangeListener(this);
        Calendar cal=Calendar.getInstance();
        // The weekday is read in fixed GMT+8 whatever the device zone; setTimeZone makes the
        // following get recompute the fields in that zone.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int day=cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1 for Sunday and 7 for Saturday, so weekends show Monday.
        if(day==1||day==7){
            mondayButton.setChecked(true);
        }else{
            // Weekdays map to child indexes by day minus 2, e.g. Wednesday is 4, giving child 2;
            // performClick checks that button and the listener moves to the wednesday tab.
            typeGroup.getChildAt(day-2).performClick();
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the five day buttons leave the current tab unchanged.
        switch (checkedId){
            case R.id.monday_course_schedule:
                tabHost.setCurrentTabByTag("monday");
                break;
            case R.id.tuesday_course_schedule:
                tabHost.setCurrentTabByTag("tuesday");
                break;
            case R.id.wednesday_course_schedule:
                tabHost.setCurrentTabByTag("wednesday");
                break;
            case R.id.thursday_course_schedule:
                tabHost.setCurrentTabByTag("thursday");
                break;
            case R.id.friday_course_schedule:
                tabHost.setCurrentTabByTag("friday");
                break;
        }
    }
}
