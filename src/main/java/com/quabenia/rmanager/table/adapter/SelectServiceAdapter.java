/*
 * Lists ServiceInfo entries, showing name with price and the quantity, with add and minus buttons
 * per row. The adapter never changes quantities. A tap only reports the row position to the
 * matching listener, so the count shown changes only after the data changes and the list is
 * redrawn.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class SelectServiceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ServiceInfo> list = new ArrayList<>();
    /**
     * Either listener may be null; taps on its button are then ignored.
     */
    public OnMinusItemClickListener onMinusItemClick;
    public OnAddItemClickListener onAddItemClick;
    public void setOnAddItemClickListener(OnAddItemClickListener onAddItemClick) {
        this.onAddItemClick = onAddItemClick;
    }
    public void setOnMinusItemClickListener(OnMinusItemClickListener onMinusItemClick) {
        this.onMinusItemClick = onMinusItemClick;
    }

    /**
     * Keeps the caller's list object itself; no redraw is triggered here.
     */
    public void setDatas(ArrayList<ServiceInfo> data) {
        this.list = data;
    }

    public SelectServiceAdapter(Context c) {
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ServiceInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows must be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New rows inflate and cache their child views in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_table_dialog_select_service_item, null);
            holder = new ViewHolder();
            holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            holder.lbl_quantity = (TextView) convertView.findViewById(R.id.lbl_quantity);
            holder.btn_add = (ImageView) convertView.findViewById(R.id.btn_add);
            holder.btn_minus = (ImageView) convertView.findViewById(R.id.btn_minus);
            convertView.setTag(holder);
        } else {
            System.out.println("conte:" + convertView);
            holder = (ViewHolder) convertView.getTag();
        }

        final ServiceInfo item = getItem(position);
        // Example: name "Water" shows as "Water " followed by the formatted price.
        holder.lbl_name.setText(item.getHHName() + " " + Utils.stringToDealMoneyString(item.getPrice()));
        // Concatenating with "" sends text rather than an int resource id to setText.
        holder.lbl_quantity.setText("" + item.getQuantity());
        // Both listeners are replaced on each bind so the captured position matches the current
        // row.
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAddItemClick!=null){
                    onAddItemClick.addClick(position);
                }
            }
        });
        holder.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMinusItemClick!=null){
                    onMinusItemClick.minusClick(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView lbl_name, lbl_quantity;
        ImageView btn_add, btn_minus;

    }
    /**
     * Callback for the add button, given the tapped row's position.
     */
    public interface OnAddItemClickListener {
        public void addClick(int position);
    }
       /**
        * Callback for the minus button, given the tapped row's position.
        */
       public interface OnMinusItemClickListener {
        public void minusClick(int position);
    }
}
