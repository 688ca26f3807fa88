/*
 * Lists dishes as "code - name" with a right-hand column chosen by a mode fixed at construction.
 * In "menu" mode the column shows tPrice as money, in "dish" mode it shows the print text, and any
 * other mode leaves it untouched. setDatas adopts the caller's list without redrawing; reload
 * copies only the dishes whose type is not "del" and redraws.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class MenuDishAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DishInfo> list = new ArrayList<DishInfo>();
    /**
     * Replaced by the constructor argument, which must not be null because getView calls equals on
     * it.
     */
    private String type = "";

    public MenuDishAdapter(Context context, String type) {
        this.mContext = context;
        this.type = type;
    }

    public void setDatas(ArrayList<DishInfo> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public DishInfo getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify dishes by position.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.dialog_fragment_setting_menu_dish_item, null);

            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.layout);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.lbl_price = (TextView) convertView
                    .findViewById(R.id.lbl_price);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        DishInfo dish = list.get(position);
        holder.textView.setText(dish.getCode() + " - " + dish.getHHName());
        System.out.println("dish.getsPrice() :" + dish.getsPrice());
        if (type.equals("menu")) {
            holder.lbl_price
                    .setText(Utils.stringToDealMoneyString(dish.gettPrice()));
        } else if (type.equals("dish")) {
            String printText = "";
            // A null print value shows as empty text, so a reused row does not keep the previous
            // dish's print text.
            if (dish.getPrint() != null) {
                printText = dish.getPrint();
            }
            holder.lbl_price.setText(printText);
        }
        // Even positions get the deselect drawable and odd positions the select drawable, giving
        // alternating stripes that do not depend on the dish.
        if (position % 2 == 0) {
            holder.layout
                    .setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_deselect);
        } else {
            holder.layout
                    .setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_select);
        }

        return convertView;

    }

    class ViewHolder {
        TextView textView, lbl_price;
        LinearLayout layout;
    }

    public void reload(ArrayList<DishInfo> dishInfos) {

        // Filtering into a new list keeps deleted dishes out of the adapter without changing the
        // caller's list; each dish needs a non-null type.
        list = new ArrayList<DishInfo>();
        for (DishInfo dish : dishInfos) {
            if (!dish.getType().equals("del")) {
                list.add(dish);
            }
        }
        notifyDataSetChanged();
    }

}
