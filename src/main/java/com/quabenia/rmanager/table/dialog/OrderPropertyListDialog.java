/*
 * Shows a bottom-anchored dialog listing only those dishes in the given list whose code equals the
 * given code, and lets the user pick one. The constructor just stores its inputs. Filtering and
 * adapter binding happen in onCreate, when the dialog is first shown. Picking an entry with an
 * empty meal time hands it to the callback and closes the dialog; any other entry only shows a
 * toast. present builds and shows the dialog in one call.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.impl.IDishCallBack;
import com.quabenia.rmanager.table.adapter.OrderPropertyListAdapter;

import java.util.ArrayList;

public class OrderPropertyListDialog extends Dialog implements AdapterView.OnItemClickListener{
	
	private Context mContext;
	private String code;
	/**
	 * mList is the caller's full list; dataList receives only the matching entries and is the list
	 * the adapter displays.
	 */
	private ArrayList<DishInfo> mList, dataList = new ArrayList<DishInfo>();
	private ListView listView;
	private OrderPropertyListAdapter adapter;
	private IDishCallBack callBack;
	
	public OrderPropertyListDialog(Context context, String code, ArrayList<DishInfo> list, IDishCallBack callBack) {
		super(context,R.style.mydialog);
		mContext = context;
		this.code = code;
		mList = list;
		this.callBack = callBack;
	}
	
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_table_dialog_order_property_list);

        Window window = getWindow(); // 得到对话框
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示位置
        window.setWindowAnimations(R.style.take_photo_anim); // 添加动画
        
        // The match is an exact, case-sensitive string comparison, so code must be non-null; with
        // no matches the dialog opens with an empty list.
        for(DishInfo dish:mList){
        	if(code.equals(dish.getCode())){
        		System.out.println("code:"+code+"-=------:"+dish.getProperty());
        		dataList.add(dish);
        	}
        }
        
        listView = (ListView) findViewById(R.id.listView);
        adapter = new OrderPropertyListAdapter(mContext, dataList);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(this);
    }

    
    
    public static void present(Context context, String code, ArrayList<DishInfo> list, IDishCallBack callBack){
    	OrderPropertyListDialog dialog = new OrderPropertyListDialog(context, code, list, callBack);
    	dialog.show();
    }



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DishInfo info = (DishInfo)parent.getItemAtPosition(position);
		// Only entries whose meal time is empty can be chosen; the value passed alongside is
		// always 0.
		if(info.getMealTime().isEmpty()){
			callBack.callback(info, 0);
			dismiss();
		}else{
			MToast.makeText(mContext, mContext.getResources().getString(R.string.readyPrint));
		}
	}
    
    
    
}
