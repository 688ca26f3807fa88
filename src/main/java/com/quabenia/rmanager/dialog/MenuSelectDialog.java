/*
 * Edits the times a menu is available, encoded as one string: either "00:00-24:00" for all day, or
 * a run of "start-end;" ranges. onCreate parses the incoming string into a list of start/end maps
 * and picks the matching mode; the two mode buttons toggle flag and show or hide the range
 * section. Ranges are added through MenuDateDialog, and each row's swipe menu lets the user edit
 * it in MenuDateDialog or delete it after a confirmation. OK joins the result back into the same
 * format and hands it to the callback.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.dialog.adapter.MenuDateAdapter;
import com.quabenia.rmanager.impl.IMenuDateCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;
import com.quabenia.rmanager.utils.Styles;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuSelectDialog extends Dialog implements View.OnClickListener ,SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener{

	// 上下文
	private Context mContext;
	private Button btn_allTime,btn_selectTime,btn_new_time;
	/**
	 * True in all-day mode, false when the custom ranges apply.
	 */
	private boolean flag;
	private SwipeMenuListView listview;
	private MenuDateAdapter adapter;
	
	//回调接口
	private IStringCallBack callBack;
	
	/**
	 * Each entry holds "start" and "end" keys; the same list backs the adapter, so changes here
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> list;
	private LinearLayout layout; 
	private String info;
	
	public MenuSelectDialog(Context mContext,String info,IStringCallBack callBack) {
		super(mContext,R.style.mydialog);
		this.mContext = mContext;
		this.callBack=callBack;
		this.info=info;
		list=new ArrayList<HashMap<String,String>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dialog_fragment_setting_menu_date);
		setCancelable(false);
		TextView btnSave=(TextView) findViewById(R.id.ok);
		TextView btnCancel=(TextView) findViewById(R.id.cancel);
		
		layout=(LinearLayout) findViewById(R.id.layout);
		btn_allTime=(Button) findViewById(R.id.btn_allTime);
		btn_allTime.setOnClickListener(this);
		btn_selectTime=(Button) findViewById(R.id.btn_selectTime);
		btn_selectTime.setOnClickListener(this);
		// Any string other than the exact all-day value is read as ranges:
		// "08:00-10:00;14:00-16:00;" yields two maps, and the empty piece after the final
		// semicolon is skipped. Each piece needs a dash, or times[1] throws.
		if(!info.equals("00:00-24:00")){
			String infos[]=info.split(";");
			for (String string : infos) {
				if(!string.isEmpty()){
					String [] times=string.split("-");
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("start", times[0]);
					map.put("end", times[1]);
					list.add(map);
				}
			}
			Styles.btn_select(btn_selectTime);
			Styles.btn_deselect(btn_allTime);
			layout.setVisibility(View.VISIBLE);
			flag=false;
		}else{
			Styles.btn_select(btn_allTime);
			Styles.btn_deselect(btn_selectTime);
			layout.setVisibility(View.GONE);
			flag=true;
		}
		
		btn_new_time=(Button) findViewById(R.id.btn_new_time);
		btn_new_time.setOnClickListener(this);
		listview=(SwipeMenuListView) findViewById(R.id.listview);
		listview.setMenuCreator(this);
		listview.setOnMenuItemClickListener(this);
		adapter=new MenuDateAdapter(mContext, list);
		listview.setAdapter(adapter);

		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			dismiss();
			break;
		case R.id.ok:
			String  str = "";
			// Switching to all-day keeps the ranges in the list, so switching back before OK
			// restores them; in all-day mode they are ignored and the result is always
			// "00:00-24:00".
			if(flag){
				str="00:00-24:00";
			}else{
				// Custom mode with no ranges shows a toast and returns without calling back,
				// leaving the dialog open.
				if(list.size()==0){
					MToast.makeText(mContext, mContext.getResources().getString(R.string.enterTime));
					return;
				}
				// Every range is followed by a semicolon, so two ranges give
				// "08:00-10:00;14:00-16:00;", the same format onCreate parses.
				for (HashMap<String, String> map : list) {
					str=str+map.get("start")+"-"+map.get("end")+";";
				}
			}
			callBack.onCallBack(str);
			dismiss();
			break;
		case R.id.btn_allTime:
			Styles.btn_select(btn_allTime);
			Styles.btn_deselect(btn_selectTime);
			flag=true;
			layout.setVisibility(View.GONE);
			break;
		case R.id.btn_selectTime:
			flag=false;
			Styles.btn_select(btn_selectTime);
			Styles.btn_deselect(btn_allTime);
			layout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_new_time:
			// Empty initial times make MenuDateDialog start from the picker's default hour with
			// minute 0; the chosen range is appended at the end of the list.
			MenuDateDialog.present(mContext, "", "", new IMenuDateCallBack() {
				
				@Override
				public void onCallBack(String start, String end) {
					System.out.println("start:"+start+"===="+"end:"+end);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("start",start);
					map.put("end", end);
					list.add(map);
					adapter.notifyDataSetChanged();
					
				}
			});
			break;
		}
		
	}
	
	public static void present(Context mContext, String info,IStringCallBack callBack) {
		MenuSelectDialog dialog =new MenuSelectDialog(mContext,info,callBack);
		dialog.show();
	}
	
	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
		deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
		deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
		deleteItem.setTitleSize(16);
		deleteItem.setTitleColor(Color.WHITE);
		// The ids mark delete as 0 and update as 1; onMenuItemClick goes by the item's index
		// instead.
		deleteItem.setId(0);
		deleteItem.setWidth(180);
		SwipeMenuItem updateItem = new SwipeMenuItem(mContext);
		updateItem.setBackground(new ColorDrawable(Color.parseColor("#388E3C")));
		updateItem.setTitle(mContext.getResources().getString(R.string.update));
		updateItem.setTitleSize(16);
		updateItem.setTitleColor(Color.WHITE);
		updateItem.setWidth(180);
		updateItem.setId(1);
		// Update is added first and delete second, so menu index 0 is update and index 1 is
		// delete, which the switch in onMenuItemClick relies on.
		menu.addMenuItem(updateItem);
		menu.addMenuItem(deleteItem);
		
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		// The map is fetched before either action, so the edit callback writes into this same row
		// object.
		final HashMap<String, String> map=list.get(position);
		switch(index){
		// Index 0 edits the range in place; the map is shared with the adapter, so only a refresh is
		// needed.
		case 0:
			MenuDateDialog.present(mContext, map.get("start"), map.get("end"), new IMenuDateCallBack() {
				
				@Override
				public void onCallBack(String start, String end) {
					System.out.println("start:"+start+"===="+"end:"+end);
					map.put("start",start);
					map.put("end", end);
					adapter.notifyDataSetChanged();
				}
			});
			break;
		// Index 1 removes the row only after the user confirms.
		case 1:
			ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {

				@Override
				public void onSuccess() {
					list.remove(position);
					adapter.notifyDataSetChanged();
				}

			});
			break;
		}
		return false;
	}

}
