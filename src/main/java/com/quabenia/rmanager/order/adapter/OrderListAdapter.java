/*
 * Binds SalesInfo orders to list rows showing number, status, type, operator, amounts, guest
 * counts and an optional remark. Views are reused through a ViewHolder stored in each row's tag.
 * The amount text is built as a small sum: the gross amount, minus any discount and balance
 * payment, equals the actual amount. The remark line appears only when the order has a take time.
 * The status text is green for one status value and red for all others. setDatas only swaps the
 * list reference, so the caller must notify the adapter after it changes.
 */
package com.quabenia.rmanager.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.SalesInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty so getCount returns 0 before setDatas is called.
     */
    private ArrayList<SalesInfo> list = new ArrayList<>();

    public OrderListAdapter(Context context){

        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference, so removals the caller makes show up after
     * notifyDataSetChanged without calling this again.
     */
    public void setDatas(ArrayList<SalesInfo> dataList){

        this.list = dataList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SalesInfo getItem(int i) {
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
        // A new row is inflated and its views are looked up once; a reused row gets its holder
        // back from the tag.
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.fragment_order_list_item, null);
            holder = new ViewHolder();

            holder.lbl_djidno = converView.findViewById(R.id.lbl_djidno);
            holder.lbl_status = converView.findViewById(R.id.lbl_status);
            holder.lbl_docType = converView.findViewById(R.id.lbl_docType);
            holder.lbl_fileType = converView.findViewById(R.id.lbl_fileType);
            holder.lbl_operator = converView.findViewById(R.id.lbl_operator);
            holder.lbl_operatorDate = converView.findViewById(R.id.lbl_operatorDate);
            holder.layout_amount = converView.findViewById(R.id.layout_amount);
            holder.layout_cash = converView.findViewById(R.id.layout_cash);
            holder.layout_bank = converView.findViewById(R.id.layout_bank);
            holder.lbl_amount = converView.findViewById(R.id.lbl_amount);
            holder.lbl_cash = converView.findViewById(R.id.lbl_cash);
            holder.lbl_bank = converView.findViewById(R.id.lbl_bank);
            holder.lbl_adult = converView.findViewById(R.id.lbl_adult);
            holder.lbl_child = converView.findViewById(R.id.lbl_child);
            holder.lbl_remark = converView.findViewById(R.id.lbl_remark);

            converView.setTag(holder);
        } else {
            System.out.println("conte:"+converView);
            holder = (ViewHolder) converView.getTag();
        }

        SalesInfo info = list.get(position);

        holder.lbl_djidno.setText(info.getXschdid());
        holder.lbl_status.setText(info.getStatus());
        info.getDocType();
        holder.lbl_docType.setText(info.getDocType());
        holder.lbl_fileType.setText(info.getFileType());
        holder.lbl_operator.setText(info.getOperator());
        holder.lbl_operatorDate.setText(info.getOperatorDate());

        // Worked case: amount 100, discount 10 and balance 0 give "100 - 10 = " followed by the
        // actual amount, each figure formatted by stringToDealMoneyString. With no discount and no
        // balance, only the gross amount is shown.
        String amount = Utils.stringToDealMoneyString(info.getAmount());

        float discount = 0;
        // Zero or negative discounts are left out of the text entirely.
        if (info.getDiscount() > 0){
            discount = info.getDiscount();
            amount += " - " + Utils.stringToDealMoneyString(discount);
        }
        float balance = 0;
        if (info.getBalancePay() > 0){
            balance = info.getBalancePay();
            amount += " - " + Utils.stringToDealMoneyString(balance);
        }
        // The "=" part is added only when something was subtracted, so a plain amount is never
        // followed by a redundant equal sign.
        if (discount > 0 || balance> 0){
            amount += " = " + Utils.stringToDealMoneyString(info.getActualAmount());
        }

        holder.lbl_amount.setText(amount);

        holder.lbl_cash.setText(Utils.stringToDealMoneyString(info.getCashPay()));
        holder.lbl_bank.setText(Utils.stringToDealMoneyString(info.getBankPay()));

        holder.lbl_adult.setText(""+info.getAdult());
        holder.lbl_child.setText(""+info.getChild());

        // The remark line depends only on the take time: with an empty take time it is hidden even
        // if a remark exists.
        if (info.getTakeTime().isEmpty()){
            holder.lbl_remark.setVisibility(View.GONE);
        }else{
            holder.lbl_remark.setVisibility(View.VISIBLE);
            String remark = mContext.getResources().getString(R.string.yNote)+" : ";
            // Without a remark only the take time is shown; with one, the remark comes first and
            // the take time follows in brackets.
            if (info.getRemark().isEmpty()){
                remark = mContext.getResources().getString(R.string.takeTime)+" : "+info.getTakeTime();
            }else{
                remark += info.getRemark() + "   ("+mContext.getResources().getString(R.string.takeTime)+" : "+info.getTakeTime()+")";

            }
            holder.lbl_remark.setText(remark);
        }

        // Colour is set on every bind, in both branches, because a reused row would otherwise keep
        // the previous order's colour.
        if (info.getStatus().equals("已审核")){
            holder.lbl_status.setTextColor(Color.parseColor("#006835"));
        }else{
            holder.lbl_status.setTextColor(Color.RED);
        }
        return converView;
    }


    private class ViewHolder {
        private TextView lbl_djidno;
        private TextView lbl_status;
        private TextView lbl_docType;
        private TextView lbl_fileType;
        private TextView lbl_operator;
        private TextView lbl_operatorDate;

        private LinearLayout layout_amount;
        private LinearLayout layout_cash;
        private LinearLayout layout_bank;

        private TextView lbl_amount;
        private TextView lbl_cash;
        private TextView lbl_bank;

        private TextView lbl_adult;
        private TextView lbl_child;

        private  TextView lbl_remark;
    }
}
