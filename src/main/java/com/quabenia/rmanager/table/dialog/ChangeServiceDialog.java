/*
 * Lets the user choose quantities of the services offered for a menu and returns them as service
 * dish lines. The services come from TableManager for menuid and fill a grid whose plus and minus
 * buttons call addClick and minusClick, which change the quantities in sDataList in place. A label
 * lists the dishes already in the passed order list whose idno is "service". On OK, each service
 * with a positive quantity becomes a DishInfo handed to the array callback; cancel returns
 * nothing.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.manager.TableManager;
import com.quabenia.rmanager.table.adapter.SelectServiceAdapter;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

/**
 * 改变桌损
 */
public class ChangeServiceDialog extends Dialog implements SelectServiceAdapter.OnAddItemClickListener, SelectServiceAdapter.OnMinusItemClickListener, View.OnClickListener {

    private Context mContext;
    private String menuid;
    private ArrayList<DishInfo> mList;
    private IArrayListCallBack callBack;
    private IndicatorView indicatorView;
    private GridView grid1;
    /**
     * Shared with the adapter through setDatas, so quantity changes made here show up once
     * notifyDataSetChanged runs.
     */
    private ArrayList<ServiceInfo> sDataList = new ArrayList<>();
    private SelectServiceAdapter sAdapter;

    public ChangeServiceDialog(Context context, String menuid, ArrayList<DishInfo> list, IArrayListCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.menuid = menuid;
        this.mList = list;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fragment_table_dialog_change_service);
        indicatorView = new IndicatorView(mContext);
        grid1 = (GridView) findViewById(R.id.grid1);
        sAdapter = new SelectServiceAdapter(mContext);
        sAdapter.setOnAddItemClickListener(this);
        sAdapter.setOnMinusItemClickListener(this);
        sDataList = TableManager.getMenuServiceList(mContext,menuid);
        // At most three columns, fewer when there are fewer services: 2 services give 2 columns, 5
        // give 3.
        int columnCount = 3;
        if (sDataList.size() <= columnCount) {
            columnCount = sDataList.size();
        }
        grid1.setNumColumns(columnCount);
        grid1.setAdapter(sAdapter);

        String text = "";
        // Joins each existing service line as "name X quantity;", e.g. "A X 2;B X 1;", and the
        // trailing semicolon is cut below to give "A X 2;B X 1".
        for (DishInfo dish : mList) {
            if (dish.getIdno() != null && dish.getIdno().equals("service")) {
                text += dish.getHHName() + " X " + dish.getQuantity() + ";";
            }
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        TextView lbl_service = (TextView) findViewById(R.id.lbl_service);
        lbl_service.setText(mContext.getResources().getString(R.string.readyService) + " : " + text);

        sAdapter.setDatas(sDataList);
        TextView ok = (TextView) findViewById(R.id.ok);
        TextView cancel = (TextView) findViewById(R.id.cancel);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void addClick(int position) {
        ServiceInfo serviceInfo = sDataList.get(position);
        serviceInfo.setQuantity(serviceInfo.getQuantity() + 1);
        sAdapter.notifyDataSetChanged();
    }

    @Override
    public void minusClick(int position) {
        ServiceInfo serviceInfo = sDataList.get(position);
        int quat = serviceInfo.getQuantity() - 1 < 0 ? 0 : serviceInfo.getQuantity() - 1;
        serviceInfo.setQuantity(quat);
        sAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                ArrayList<DishInfo> list = new ArrayList<>();
                // Services left at quantity 0 are skipped, so pressing OK with nothing chosen
                // passes an empty list.
                for (ServiceInfo serviceInfo : sDataList) {
                    if (serviceInfo.getQuantity() > 0) {
                        DishInfo dn = new DishInfo();
                        dn.setFlcode("");
                        dn.setCode(serviceInfo.getId());
                        dn.setIdno("service");
                        dn.setName(serviceInfo.getName());
                        dn.setNameCn(serviceInfo.getNameCn());
                        dn.setNameEn(serviceInfo.getNameEn());
                        dn.setpPrice(0);
                        dn.setIva(serviceInfo.getIva());
                        dn.setsPrice(serviceInfo.getPrice());
                        dn.setdAmount(0);
                        dn.setDiscount(0);
                        dn.settPrice(serviceInfo.getPrice());
                        dn.setQuantity(serviceInfo.getQuantity());
                        // Line total is quantity times unit price, e.g. 3 × 2.5 = 7.5; the
                        // discount amount and discount are set to zero.
                        dn.setTotal(serviceInfo.getQuantity() * serviceInfo.getPrice());
                        dn.setMealTime(Utils.getTime());
                        dn.setProperty("");

                        // Child and adult counts scale with quantity: a service counting 2
                        // children, ordered 3 times, gives 6.
                        dn.setChild(serviceInfo.getcQuantity()*serviceInfo.getQuantity());
                        dn.setAdult(serviceInfo.getaQuantity()*serviceInfo.getQuantity());
                        list.add(dn);
                    }
                }
                callBack.onSuccess(list);
                dismiss();
                break;
        }
    }

    /**
     * Builds and shows the dialog; the passed list is only read, to fill the already-present
     * services label.
     */
    public static void present(Context context, String menuid, ArrayList<DishInfo> list, IArrayListCallBack callBack) {
        ChangeServiceDialog dialog = new ChangeServiceDialog(context, menuid, list, callBack);
        dialog.show();
    }
}
