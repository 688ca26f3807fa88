/*
 * Adapts the caller's list of MenuInfo to grid cells that each show the menu's getHHName. A cell
 * view is inflated once and then reused, with its label cached in a ViewHolder stored in the
 * view's tag. getItem returns the bean so a click can be mapped back to its menu.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.MenuInfo;

import java.util.ArrayList;

/**
 * Grid cells of the menus a table can be opened on (OrderSelectMenuDialog), one cell per menu
 * shown by name; getItem returns the MenuInfo.
 */
public class SelectMenuAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MenuInfo> list = new ArrayList<MenuInfo>();

    public SelectMenuAdapter(Context context, ArrayList<MenuInfo> list) {
        this.mContext = context;
        // The caller's list reference is kept, so its changes show up after notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it shifts when menus are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh cell is inflated; a recycled cell reuses the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_table_dialog_select_menu_item, null);
            holder = new ViewHolder();
            holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuInfo menu = getItem(position);
        // Because cells are reused, every field a cell shows must be set here on each bind; only
        // the name is.
        holder.lbl_name.setText(menu.getHHName());

        return convertView;
    }

    private class ViewHolder {
        TextView lbl_name;
    }
}
