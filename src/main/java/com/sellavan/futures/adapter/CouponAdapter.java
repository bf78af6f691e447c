/*
 * Backs an expandable list where each group row summarises a coupon group and each child row shows
 * one coupon's expiry, description and a fixed attribution line. Both row kinds inflate their
 * layout only when no recycled view is given, and they rewrite every text field on each call. A
 * fixed product name inside coupon names and descriptions is swapped for the app_name string
 * resource before display.
 */
package com.sellavan.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.Coupon;

import java.util.ArrayList;

/**
 * Each group is a list of coupons. Group rows take their text from the group's first
 * coupon, so an empty group throws; child rows take theirs from their own coupon.
 */
public final class CouponAdapter extends BaseExpandableListAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * The outer index is the group position and the inner index the child position; the lists are
     * read directly, so edits to them appear once the widget is told the data changed.
     */
    private ArrayList<ArrayList<Coupon>> groups;

    public CouponAdapter(Context context,ArrayList<ArrayList<Coupon>> groups){
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    /**
     * Child ids come from the coupon object's hashCode rather than from its position.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition).hashCode();
    }

    /**
     * The description gets a support line appended after a newline, and the attribution line names
     * the app through the context's app_name string.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_child_coupon, null);
        }

        TextView tvTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_overdue_time_item_child_coupon);
        TextView tvDescription = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_coupon_description_item_child_coupon);
        TextView tvDirected = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_directed_item_child_coupon);

        Coupon coupon = groups.get(groupPosition).get(childPosition);
        tvTime.setText("现金券过期时间："+coupon.overdueTime);
        tvDescription.setText(coupon.description.replace("微期宝", convertView.getResources().getString(R.string.app_name))+ "\n如有疑问请拨打客服热线4000-123-456");
        tvDirected.setText("本规则解释权归"+ context.getString(R.string.app_name)+"所有");

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Only the group's first coupon supplies the name, task, amount and date; the remaining
     * coupons appear only as children.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_group_coupon, null);
        }

        TextView tvName = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_name_item_group_coupon);
        TextView tvMoney = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_money_item_group_coupon);
        TextView tvTast = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_task_item_group_coupon);
        TextView tvDate = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_date_item_conpon);

        Coupon coupon = groups.get(groupPosition).get(0);
        tvName.setText(coupon.name.replace("微期宝", convertView.getResources().getString(R.string.app_name)));
        tvTast.setText(coupon.task);
        // The amount is formatted by formatDecimal and followed by the yuan character, e.g. a
        // money value of 50 shows as that formatted number plus 元.
        tvMoney.setText(MiscUtils.formatDecimal(coupon.money) + "元");
        tvDate.setText(coupon.date);

        return convertView;
    }

    /**
     * Declares stable ids, so the widget may match rows across data changes using the
     * position-based group ids and the hash-based child ids.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
