/*
 * Drives the settings side menu, a fixed list of eight rows, each pairing a localized label with
 * an icon. The constructor fills two lists in matching order: label text from string resources and
 * drawable ids for the icons. getView reads both lists at the same position, then colors the
 * background, the text and the icon tint depending on whether that position equals
 * selectedPosition. setSelectedPosition only stores the index, so the highlight moves when the
 * list next asks for its views.
 */
package com.quabenia.rmanager.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Icon drawable ids, kept index-aligned with list so that entry n of each describes the same
     * row.
     */
    private ArrayList<Integer> image_list = new ArrayList<Integer>();
    /**
     * Starts at 0, so the first row is highlighted before any selection.
     */
    private int selectedPosition = 0;

    public SettingsListAdapter(Context context) {
        mContext = context;
        // Row order is set here and must match the icon order below. For example, position 0 pairs
        // tableSetting with ic_dinner and position 7 pairs baseSettings with ic_base_settings.
        list.add(context.getResources().getString(R.string.tableSetting));
        list.add(context.getResources().getString(R.string.propertySetting));
        list.add(context.getResources().getString(R.string.menu));
        list.add(context.getResources().getString(R.string.tableType));
        list.add(context.getResources().getString(R.string.dishOut));
        list.add(context.getResources().getString(R.string.clientList));
        list.add(context.getResources().getString(R.string.userSetting));
        list.add(context.getResources().getString(R.string.baseSettings));
        // Each icon is added in the same order as its label. A label added above without an icon
        // here would make getView throw IndexOutOfBoundsException at that row.
        image_list.add(R.drawable.ic_dinner);
        image_list.add(R.drawable.ic_property);
        image_list.add(R.drawable.ic_food);
        image_list.add(R.drawable.ic_menu);
        image_list.add(R.drawable.ic_printer);
        image_list.add(R.drawable.ic_user);
        image_list.add(R.drawable.ic_staff);
        image_list.add(R.drawable.ic_base_settings);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // Inflation and view lookups happen only when no recycled row is offered. Afterward the
        // holder tag supplies the three child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_settings_left_item, null);
            mHolder = new ViewHolder();
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mHolder.image = (ImageView) convertView.findViewById(R.id.image);
            mHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);

            convertView.setTag(mHolder);

        } else {
            System.out.println("conte:" + convertView);
            mHolder = (ViewHolder) convertView.getTag();
        }

        String name = getItem(position);
        // The same position indexes both lists. Position 2, for instance, yields the menu label
        // with the ic_food icon.
        int id = image_list.get(position);
        mHolder.image.setImageResource(id);
        mHolder.lbl_name.setText(name);

        // The selected row swaps background and text colors, and setColorFilter tints the icon to
        // match the text. Every branch resets all three properties, because a recycled row may
        // carry the other state.
        if (selectedPosition == position) {
            mHolder.layout.setBackgroundColor(Color.parseColor("#444444"));
            mHolder.lbl_name.setTextColor(Color.WHITE);
            mHolder.image.setColorFilter(Color.WHITE);
        } else {
            mHolder.layout.setBackgroundColor(Color.WHITE);
            mHolder.lbl_name.setTextColor(Color.parseColor("#444444"));
            mHolder.image.setColorFilter(Color.parseColor("#444444"));
        }

        return convertView;
    }

    /**
     * Only records the index; the rows recolor the next time getView runs for them.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private class ViewHolder {
        TextView lbl_name;
        ImageView image;
        LinearLayout layout;
    }
}
