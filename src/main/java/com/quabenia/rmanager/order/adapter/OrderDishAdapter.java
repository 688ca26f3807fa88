/*
 * Binds a list of DishInfo entries to rows showing an image, name, meal time, unit price, quantity
 * and line total. Views are reused through a ViewHolder kept in each row's tag, and the image is
 * loaded through Glide into the reused ImageView. setDatas only swaps the list reference, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.quabenia.rmanager.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class OrderDishAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty so getCount returns 0 before any data is set.
     */
    private ArrayList<DishInfo> list = new ArrayList<>();

    public OrderDishAdapter(Context context){

        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify; without a later
     * notifyDataSetChanged the list view keeps old rows.
     */
    public void setDatas(ArrayList<DishInfo> dataList){

        this.list = dataList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DishInfo getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View converView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a reused row gets them back from
        // its tag.
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.fragment_order_dish_list_item, null);
            holder = new ViewHolder();

            holder.imageView = converView.findViewById(R.id.imageView);
            holder.lbl_name = converView.findViewById(R.id.lbl_name);
            holder.lbl_operatorDate = converView.findViewById(R.id.lbl_operatorDate);
            holder.lbl_price = converView.findViewById(R.id.lbl_price);
            holder.lbl_quantity = converView.findViewById(R.id.lbl_quantity);
            holder.lbl_total = converView.findViewById(R.id.lbl_total);

            converView.setTag(holder);
        } else {
            System.out.println("conte:"+converView);
            holder = (ViewHolder) converView.getTag();
        }

        DishInfo info = list.get(position);

        // The same no-image drawable shows while loading and when loading fails, so a reused row
        // never keeps the previous dish's picture.
        Glide.with(mContext)
                .load(info.getImagePath())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_noimage))
                .apply(RequestOptions.errorOf(R.drawable.ic_noimage))
                .apply(RequestOptions.fitCenterTransform())
                .apply(RequestOptions.noAnimation())
                .into(holder.imageView);

        // The name is shown as code, a dash, then getHHName.
        holder.lbl_name.setText(info.getCode() + "-" + info.getHHName());
        holder.lbl_operatorDate.setText(info.getMealTime());

        holder.lbl_price.setText(Utils.stringToDealMoneyString(info.gettPrice()));
        // The quantity is prefixed with " X " so the row reads as price times quantity.
        holder.lbl_quantity.setText(" X " + info.getQuantity());
        holder.lbl_total.setText(Utils.stringToDealMoneyString(info.getTotal()));

        return converView;
    }


    private class ViewHolder {

        private ImageView imageView;

        private TextView lbl_name;
        private TextView lbl_operatorDate;
        private TextView lbl_price;
        private TextView lbl_quantity ;
        private TextView lbl_total;
    }
}
