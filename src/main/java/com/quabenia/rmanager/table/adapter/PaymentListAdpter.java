/*
 * Renders PaymentInfo entries in a swipe-menu list, one row per payment with cash, bank, service
 * charge and a paid or unpaid label. A row's state drives everything: states 0 and -1 get the
 * erpdata view type and can be swiped, while every other state gets normaldata and cannot. getView
 * styles each row from that state and wires three buttons. Each button reports the row position
 * plus a fixed code to the one shared OnBtnClickListener. The caller supplies rows through
 * setDatas and the listener through setClickListener.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giusy.component.swipemenulistview.BaseSwipListAdapter;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.PaymentInfo;
import com.quabenia.rmanager.impl.OnBtnClickListener;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class PaymentListAdpter extends BaseSwipListAdapter {
    /**
     * Used both to inflate rows and to read the string resources shown in the state label.
     */
    private Context mContext;
    /**
     * setDatas swaps in the caller's list object itself and triggers no redraw, so the caller must
     * notify the list view after changing it.
     */
    private ArrayList<PaymentInfo> list = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * May stay null; button taps are then silently dropped.
     */
    public OnBtnClickListener clickListener;
    /**
     * View type codes returned by getItemViewType; ListView needs them to stay in
     * 0..getViewTypeCount()-1, which these two values do.
     */
    public final static int normaldata = 0;
    public final static int erpdata = 1;

    public void setClickListener(OnBtnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PaymentListAdpter(Context c) {
        this.mContext = c;
    }

    public void setDatas(ArrayList<PaymentInfo> data) {
        this.list = data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        // One type per constant, normaldata and erpdata.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: state 0 or -1 gives erpdata (1); state 1 or 2 gives normaldata (0).
        PaymentInfo info = list.get(position);

        // state 0 = unpaid, -1 = service charge entry
        if (info.getState() == 0 || info.getState() == -1) return erpdata;
        return normaldata;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        PaymentInfo info = list.get(position);

        // Same condition as getItemViewType, so exactly the erpdata rows expose the swipe menu.
        return info.getState() == 0 || info.getState() == -1;
    }

    @Override
    public PaymentInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids carry no identity once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and looks up child views only for new rows; recycled rows get their cached
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_table_dialog_payment_list_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.layout_cash = (LinearLayout) convertView.findViewById(R.id.layout_cash);
            holder.lbl_cash = (TextView) convertView.findViewById(R.id.lbl_cash);

            holder.layout_bank = (LinearLayout) convertView.findViewById(R.id.layout_bank);
            holder.lbl_bank = (TextView) convertView.findViewById(R.id.lbl_bank);
            holder.lbl_discount = (TextView) convertView.findViewById(R.id.lbl_discount);
            holder.lbl_state = (TextView) convertView.findViewById(R.id.lbl_state);
            holder.btn_fiscale = (Button) convertView.findViewById(R.id.btn_fiscale);
            holder.btn_non_fiscale = (Button) convertView.findViewById(R.id.btn_non_fiscale);
            holder. btn_post = (Button) convertView.findViewById(R.id.btn_post);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every visibility and text below is set in both branches because a recycled view still
        // carries the previous row's settings.
        final PaymentInfo info = list.get(position);
        holder.lbl_cash.setText(Utils.stringToDealMoneyString(info.getCash()));
        holder.lbl_bank.setText(Utils.stringToDealMoneyString(info.getBank()));
        // State 0 shows noPayment in green; any other state shows payment in red, and state -1
        // overwrites that text with sc just below.
        if (info.getState() == 0){
            holder.lbl_state.setText(mContext.getResources().getString(R.string.noPayment));
            holder.lbl_state.setTextColor(Color.parseColor("#2E7D32"));
        }
        else {
            holder.lbl_state.setText(mContext.getResources().getString(R.string.payment));
            holder.lbl_state.setTextColor(Color.parseColor("#F44336"));
        }
        // State -1 is the service charge row: amounts and all three buttons are hidden, and the
        // discount label is shown instead.
        if (info.getState() == -1) {
            holder.layout_bank.setVisibility(View.GONE);
            holder.layout_cash.setVisibility(View.GONE);
            holder.lbl_discount.setVisibility(View.VISIBLE);
            holder.btn_fiscale.setVisibility(View.INVISIBLE);
            holder. btn_post.setVisibility(View.INVISIBLE);
            holder.btn_non_fiscale.setVisibility(View.INVISIBLE);
            holder.lbl_cash.setText(Utils.stringToDealMoneyString(info.getDiscount()));
            holder.lbl_state.setText(mContext.getResources().getString(R.string.sc));
        } else {
            // Example: state 1 hides only the fiscale button; state 0 or 2 shows it, along with
            // post and non fiscale.
            if(info.getState() == 1){
                holder.btn_fiscale.setVisibility(View.INVISIBLE);
            }
            else{
                holder.btn_fiscale.setVisibility(View.VISIBLE);
            }
            holder. btn_post.setVisibility(View.VISIBLE);
            holder.btn_non_fiscale.setVisibility(View.VISIBLE);
            holder.layout_bank.setVisibility(View.VISIBLE);
            holder.layout_cash.setVisibility(View.VISIBLE);
            holder.lbl_discount.setVisibility(View.GONE);
        }
        // Filled on every row, even where it stays hidden, as "<sc text> : <formatted discount>".
        holder.lbl_discount.setText(mContext.getResources().getString(R.string.sc) + " : " + Utils.stringToDealMoneyString(info.getDiscount()));


        // Alternates backgrounds: even positions such as 0 use the deselect drawable, and odd ones
        // use the select drawable.
        if (position % 2 == 0)
            holder.layout.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_deselect);
        else
            holder.layout.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_select);


        // Listeners are replaced on each bind so the captured position matches the row the
        // recycled view now shows. Codes: 0 for fiscale, 1 for non fiscale, 2 for post.
        holder.btn_fiscale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(position, 0);
                }
            }
        });
        holder.btn_non_fiscale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(position, 1);
                }
            }
        });

        holder. btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(position, 2);
                }
            }
        });
        return convertView;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }


    /**
     * Cached child views of one inflated row, stored as the row's tag.
     */
    private class ViewHolder {
        LinearLayout layout, layout_cash, layout_bank;
        TextView lbl_cash, lbl_bank, lbl_discount, lbl_state;
        Button btn_fiscale;
        Button btn_non_fiscale,btn_post;
    }
}
