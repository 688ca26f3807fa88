/*
 * Lists services with their name, their IVA to two decimals and their price formatted as money, in
 * rows striped by position. Data arrives in one of two ways. setDatas takes the caller's list as
 * it is and does not redraw. reload copies only the entries whose type is not "del" and then
 * redraws.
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
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class MenuCostAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();

    public MenuCostAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(ArrayList<ServiceInfo> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public ServiceInfo getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when reload filters the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.dialog_fragment_setting_menu_cost_list_item, null);

            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.layout);
            holder.lbl_name = (TextView) convertView
                    .findViewById(R.id.lbl_name);
            holder.lbl_iva = (TextView) convertView.findViewById(R.id.lbl_iva);
            holder.lbl_price = (TextView) convertView
                    .findViewById(R.id.lbl_price);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        ServiceInfo cost = list.get(position);
        System.out.println("cost.getHHName():" + cost.getHHName());
        holder.lbl_name.setText(cost.getHHName());

        // %.2f rounds to two places using the default locale, so 21.0 becomes "21.00", or "21,00"
        // where the locale uses a decimal comma.
        holder.lbl_iva.setText(String.format("%.2f", cost.getIva()));
        holder.lbl_price.setText(Utils.stringToDealMoneyString(cost.getPrice()));
        // Even positions (0, 2, …) take the deselect drawable and odd positions take the select
        // drawable, so the stripes depend only on position and not on the data.
        if (position % 2 == 0) {
            holder.layout
                    .setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_deselect);
        } else {
            holder.layout
                    .setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_select);
        }

        return convertView;

    }

    private class ViewHolder {
        TextView lbl_name, lbl_iva, lbl_price;
        LinearLayout layout;
    }

    public void reload(ArrayList<ServiceInfo> serviceInfos) {
        // Building a new list leaves the caller's list unchanged. Every service must have a
        // non-null type, because equals is called on it.
        list = new ArrayList<ServiceInfo>();
        for (ServiceInfo service : serviceInfos) {
            if (!service.getType().equals("del")) {
                list.add(service);
            }
        }
        notifyDataSetChanged();
    }

}
