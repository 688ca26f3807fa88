/*
 * Turns a list of string maps into rows with a start label and an end label. A row view is
 * inflated once and then reused, with its label lookups cached in a ViewHolder kept in the view's
 * tag. Each bind sets both texts and the background, because a recycled view still carries the
 * previous row's values.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Time ranges of a menu (MenuSelectDialog), one "start - end" row per map. It keeps the caller's
 * list itself, so the caller adds, edits or removes maps and then calls notifyDataSetChanged.
 */
public class MenuDateAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so a null argument would
     * fail at the first getCount.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    public MenuDateAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so a row's id changes when a map is inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The list passes null only when it has no recycled row to reuse; otherwise the holder
        // from the tag skips the findViewById calls.
        if (convertView == null) {
            // Inflating with a null parent means the item root's layout_* attributes are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_setting_menu_date_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.lbl_start = (TextView) convertView.findViewById(R.id.lbl_start);
            holder.lbl_end = (TextView) convertView.findViewById(R.id.lbl_end);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> map = getItem(position);
        // The "start" and "end" keys must match the ones the caller puts in each map; a missing
        // key makes map.get return null.
        holder.lbl_start.setText(map.get("start"));
        holder.lbl_end.setText(map.get("end"));
        // Alternating row backgrounds, as in the other lists of the settings dialogs.
        if (position % 2 == 0) {
            // Both branches set a drawable, so a view used for row 1 and reused for row 4 goes
            // back to the even-row background.
            holder.layout.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_deselect);
        } else {
            holder.layout.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_select);
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout layout;
        TextView lbl_start, lbl_end;
    }
}
