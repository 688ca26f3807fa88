/*
 * Shows table cards in a mode chosen by the type string given at construction. For type "2",
 * position 0 is drawn as an add cell and its list item's data is never shown. Other cells show
 * number, adult, child and people counts, with details revealed only when status is 1. Type "1"
 * cards show the dinner icon and amount; other types show the meal icon, an optional remark and
 * "amount/takeTime".
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class TableListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TableInfo> list = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime; only "1" and "2" get special handling.
     */
    private String type;

    /**
     * Keeps the caller's list itself; no redraw is triggered here.
     */
    public void setDatas(ArrayList<TableInfo> data) {
        this.list = data;
    }

    public TableListAdapter(Context c, String type) {
        this.mContext = c;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TableInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are identified by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New cells cache their child lookups in the tag; recycled cells reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_table_layout1_grid_item, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
            holder. image = (ImageView) convertView.findViewById(R.id.image);

            holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            holder.lbl_remark = (TextView) convertView.findViewById(R.id.lbl_remark);
            holder.lbl_adult = (TextView) convertView.findViewById(R.id.lbl_adult);
            holder.lbl_child = (TextView) convertView.findViewById(R.id.lbl_child);
            holder.lbl_people = (TextView) convertView.findViewById(R.id.lbl_people);
            holder.lbl_amount = (TextView) convertView.findViewById(R.id.lbl_amount);
            holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
            holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
            convertView.setTag(holder);
        } else {
            System.out.println("conte:" + convertView);
            holder = (ViewHolder) convertView.getTag();
        }

        // for type "2" the first cell is the "add" button
        if (type.equals("2") && position == 0) {
            holder.layout.setBackgroundResource(R.drawable.fragment_table_layout1_deselect_border);
            holder.image.setImageResource(R.drawable.ic_add);
            holder.image.setColorFilter(Color.WHITE);
            holder.lbl_name.setVisibility(View.INVISIBLE);

            holder.layout1.setVisibility(View.GONE);

            holder.lbl_amount.setVisibility(View.INVISIBLE);
            holder.lbl_remark.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
        } else {
            // Undoes the add cell's hidden name and white tint in case this recycled view was the
            // add cell before.
            holder.lbl_name.setVisibility(View.VISIBLE);
            holder.image.clearColorFilter();
            TableInfo info = getItem(position);
            holder.lbl_name.setText(info.getNumber() + "");
            holder.lbl_child.setText(info.getChild() + "");
            holder.lbl_adult.setText(info.getAdult() + "");
            holder.lbl_people.setText(info.getPeople() + "");
            System.out.println("type:" + type + "-----position:" + info.getPeople());

            // Status 1 shows details. Example: adult 2 and child 0 show layout3 and hide layout4.
            if (info.getStatus() == 1) {
                holder.layout.setBackgroundResource(R.drawable.fragment_table_layout1_select_border);
                holder.lbl_name.setTextColor(Color.WHITE);
                holder.layout1.setVisibility(View.VISIBLE);
                holder.lbl_amount.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.VISIBLE);
                if (info.getAdult() == 0) {
                    holder.layout3.setVisibility(View.GONE);
                } else {
                    holder.layout3.setVisibility(View.VISIBLE);
                }
                if (info.getChild() == 0) {
                    holder.layout4.setVisibility(View.GONE);
                } else {
                    holder.layout4.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other status hides layout1, the amount and layout2, and uses the deselect
                // border.
                holder.lbl_name.setTextColor(Color.WHITE);
                holder.layout.setBackgroundResource(R.drawable.fragment_table_layout1_deselect_border);
                holder.layout1.setVisibility(View.GONE);
                holder.lbl_amount.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
            }
            // Runs after the status block, so type "1" always shows layout2, even when status is
            // not 1, while other types always hide it.
            if (type.equals("1")) {
                holder.layout2.setVisibility(View.VISIBLE);
                holder.lbl_remark.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.ic_dinner);
                holder. lbl_amount.setText(Utils.stringToDealMoneyString(info.getAmount()));
            } else {
                holder.image.setImageResource(R.drawable.ic_meal);
                holder.layout2.setVisibility(View.GONE);
                // The remark shows only when it is non-null and non-empty.
                if (info.getRemark() == null || info.getRemark().isEmpty()) {
                    holder.lbl_remark.setVisibility(View.GONE);
                } else {
                    holder.lbl_remark.setVisibility(View.VISIBLE);
                }
                holder.lbl_remark.setText(info.getRemark());
                // Example: an amount and a take time show as "<formatted amount>/<takeTime>".
                holder. lbl_amount.setText(Utils.stringToDealMoneyString(info.getAmount()) +"/"+ info.getTakeTime());
            }
        }
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout layout;
        LinearLayout layout1, layout2,layout3,layout4;
        TextView lbl_name, lbl_adult, lbl_child, lbl_amount, lbl_remark, lbl_people;
        ImageView image;
    }
}
