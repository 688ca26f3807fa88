/*
 * Shows DishInfo items with code and name, price, a quantity badge and an image that Glide loads
 * from Account.imageLink plus the dish's image path. The adapter also filters by category code.
 * The first filter run copies the current list into mOriginalValues, and every later run selects
 * from that copy. publishResults then replaces the displayed list with the result. The copy is
 * taken once, so data set through setDatas after the first filter never reaches the filter's
 * source.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class ProductAdpter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * The list currently displayed; publishResults replaces it with each filter result.
     */
    private ArrayList<DishInfo> list = new ArrayList<>();

    public void setDatas(ArrayList<DishInfo> list) {
        this.list = list;
    }

    public ProductAdpter(Context context) {
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DishInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_table_activity_dish_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            holder.lbl_quantity = (TextView) convertView.findViewById(R.id.lbl_quantity);
            holder.lbl_price = (TextView) convertView.findViewById(R.id.lbl_price);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        DishInfo item = list.get(position);
        // Example: code "A1" and name "Soup" give "A1-Soup".
        holder.lbl_name.setText(item.getCode() + "-" + item.getHHName());
        holder.lbl_price.setText(Utils.stringToDealMoneyString(item.gettPrice()));
        // The badge is hidden for a zero quantity and shown otherwise, for example "3".
        if (item.getQuantity() == 0) {
            holder.lbl_quantity.setVisibility(View.GONE);
        } else {
            holder.lbl_quantity.setVisibility(View.VISIBLE);
        }
        // The "" + prefix passes a String, because setText(int) would treat the number as a
        // resource id.
        holder.lbl_quantity.setText("" + item.getQuantity());

        // The same fallback image serves while loading and on failure; dontAnimate turns off
        // Glide's transition when an image appears.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_noimage)
                .error(R.drawable.ic_noimage)
                .fitCenter()
                .dontAnimate();
        // Glide ties the request to the ImageView, so a recycled row's earlier load is replaced by
        // this one.
        Glide.with(mContext).load(Account.imageLink + item.getImagePath())
                .apply(options).into(holder.imageView);
        return convertView;
    }

    private class ViewHolder {
        TextView lbl_name, lbl_quantity, lbl_price;
        ImageView imageView;
    }


    /**
     * Unfiltered snapshot, null until the first filter run.
     */
    private ArrayList<DishInfo> mOriginalValues;
    private MyFilter myFilter;
    /**
     * Guards snapshot creation and copying, since Filter runs performFiltering on a worker thread.
     */
    private final Object mLock = new Object();

    @Override
    public Filter getFilter() {
        // Created lazily on first request and reused afterwards.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    private class MyFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Only the first run copies list; this copy becomes the fixed source for every later
            // filter.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<DishInfo>(list);
                }
            }

            // A null or empty constraint returns a fresh copy of the full snapshot, which clears
            // the filter.
            if (constraint == null || constraint.length() == 0) {
                synchronized (mLock) {
                    ArrayList<DishInfo> list = new ArrayList<DishInfo>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Only the constraint is lowercased: a flcode of "ab" matches "AB" or "ab", but a
                // stored "AB" matches nothing.
                String categoryCode = constraint.toString().toLowerCase();

                ArrayList<DishInfo> values = mOriginalValues;
                int count = values.size();

                ArrayList<DishInfo> newValues = new ArrayList<DishInfo>(count);

                // keep dishes whose category code matches the filter text exactly
                for (int i = 0; i < count; i++) {
                    DishInfo value = values.get(i);
                    if (value.getFlcode().equals(categoryCode)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. An empty result invalidates the view, and any other result
            // just notifies a change.
            list = (ArrayList<DishInfo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();

            } else {
                notifyDataSetInvalidated();

            }
        }
    }
}
