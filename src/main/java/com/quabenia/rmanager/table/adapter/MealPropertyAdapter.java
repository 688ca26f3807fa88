/*
 * Drives an expandable list where each group is a PropertyInfo heading and the group's only child
 * is a grid of that group's sub-properties. Group views show the group name. The child view is a
 * MyGridView that gets a fresh PropertyGridAdapter over the same group's getList on every bind.
 * Taps in the grid reach the listener set with setOnItemClickListener as the group position plus
 * the tapped grid position, so callers find the chosen entry with
 * getGroup(group).getList().get(position). setDatas keeps the caller's list and does not refresh
 * the view.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.widget.MyGridView;

import java.util.ArrayList;

public class MealPropertyAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<PropertyInfo> list_data = new ArrayList<>();
    /**
     * May be null; the grid click handler checks it on every tap, so a listener can be set or
     * changed after the rows are built.
     */
    public OnItemClickListener onItemClick;

    public MealPropertyAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(ArrayList<PropertyInfo> data) {
        this.list_data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getGroupCount() {
        return list_data.size();
    }

    @Override
    public PropertyInfo getGroup(int groupPosition) {
        return list_data.get(groupPosition);
    }

    @Override
    public PropertyInfo getChild(int groupPosition, int childPosition) {
        return list_data.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from positions, so they are unique only within one group's children and change
        // when items move.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroup groupHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_setting_dish_property_group, null);
            groupHolder = new HolderGroup(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (HolderGroup) convertView.getTag();
        }
        groupHolder.tv.setText(list_data.get(groupPosition).getName());
        //设置父试图点击没有反应，否则子试图点击事件无响应
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 每组只有一个子视图：属性网格
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.dialog_fragment_setting_dish_property_child, null);
        }
        // The child layout's root must be the MyGridView itself, since the inflated view is cast
        // to it directly.
        MyGridView gridView = (MyGridView) convertView;
        gridView.setAdapter(new PropertyGridAdapter(mContext, list_data.get(groupPosition).getList()));
        // The listener is rebuilt on each bind so that the captured groupPosition matches the
        // group this recycled grid now shows.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MealPropertyAdapter.this.onItemClick != null) {
                    MealPropertyAdapter.this.onItemClick.gridItemOnClick(groupPosition, position);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class HolderGroup {
        TextView tv;

        public HolderGroup(View v) {
            tv = (TextView) v.findViewById(R.id.lbl_name);
        }
    }

    public interface OnItemClickListener {
        void gridItemOnClick(int groupPosition, int childPosition);
    }
}
