package com.quabenia.rmanager.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.PropertyInfo;

import java.util.ArrayList;

/**
 * Property groups a dish can use (PropertyListDialog): the group name and a checkbox showing its
 * check flag. The checkbox only shows the flag; a tap on the row toggles it in the dialog, which
 * then notifies this adapter.
 */
public class DishBasePropertyAdapter extends BaseAdapter {
    /**
     * The list is shared with the caller, so changes show only after notifyDataSetChanged.
     */
    private Context mContext;
    private ArrayList<PropertyInfo> list = new ArrayList<PropertyInfo>();

    /**
     * Shares the caller's list, so the flags the dialog changes are the caller's own.
     */
    public DishBasePropertyAdapter(Context context, ArrayList<PropertyInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PropertyInfo getItem(int position) {
        // Returns the shared PropertyInfo itself, so changing its flag changes the caller's list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, not a property id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated once; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_setting_property_list_item, null);
            holder = new ViewHolder();
            holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PropertyInfo property = getItem(position);
        // Name and check state are set on every call, so a recycled row never keeps another
        // group's state.
        holder.lbl_name.setText(property.getHHName());
        holder.checkbox.setChecked(property.isCheck());

        return convertView;
    }

    private class ViewHolder {
        TextView lbl_name;
        CheckBox checkbox;
    }
}
