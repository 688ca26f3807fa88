/*
 * Fills dialog rows, one per DishInfo, with that dish's property names and quantity, plus a
 * ready-to-print label for dishes that have a meal time. Property ids go through
 * MenuManager.getPropertyInfo to get names, which are joined with commas. The adapter holds the
 * list given to its constructor, and rows alternate between two background drawables by position.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.manager.MenuManager;

import java.util.ArrayList;

/**
 * Dialog-属性列表
 * */
public class OrderPropertyListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DishInfo> list = new ArrayList<DishInfo>();

	public OrderPropertyListAdapter(Context mContext,ArrayList<DishInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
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
		// Every row reports id 0, so only position identifies a row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder	holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_table_dialog_order_property_list_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.lbl_name = (TextView) convertView
					.findViewById(R.id.lbl_name);
			holder.lbl_status = (TextView) convertView
					.findViewById(R.id.lbl_status);
			convertView.setTag(holder);
		} else {
			System.out.println("conte:" + convertView);
			holder = (ViewHolder) convertView.getTag();
		}

		DishInfo dish = getItem(position);
		
		String property = "";
		//把属性中的ID，转换成对应的编号和名字
		ArrayList<PropertyInfo> propertyInfo = MenuManager.getPropertyInfo(mContext, dish.getProperty());
		// Names are joined with commas and the trailing comma is cut: names "No onion" and "Extra
		// cheese" with quantity 2 give "No onion,Extra cheese X 2". If no names come back, the
		// text is just " X 2".
		for (PropertyInfo propertyInfo2 : propertyInfo) {
			property += propertyInfo2.getHHName()+",";
		}
		if (!property.isEmpty()) {
			property = property.substring(0,property.length()-1);
		}
		System.out.println("property:"+property);
		

		holder.lbl_name.setText(property+" X " + dish.getQuantity());
		// The status text is set only for rows with a meal time and cleared otherwise, so a
		// recycled row does not keep "readyPrint" from an earlier item.
		if(!dish.getMealTime().isEmpty()){
			holder.lbl_status.setText(mContext.getResources().getString(R.string.readyPrint));
		}else{
			holder.lbl_status.setText("");
		}
		// Even positions get the deselect drawable and odd ones the select drawable, giving
		// striped rows with no selection state.
		if (position % 2 == 0) {
			holder.layout
					.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_deselect);
		} else {
			holder.layout
					.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_select);
		}
		return convertView;
	}


	private class ViewHolder {
		LinearLayout layout;
		TextView lbl_name;
		TextView lbl_status;
	}
}
