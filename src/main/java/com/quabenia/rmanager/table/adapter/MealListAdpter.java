/*
 * Binds a list of DishInfo into swipe-menu rows for an order, splitting rows into two kinds by
 * whether the dish has a meal time set. Dishes with a meal time are grayed out, counted as view
 * type erpdata, and are the only rows the swipe menu may open. Dishes without one are normal rows
 * that take the assist colour when selected. Each row shows the dish name with an optional code
 * prefix, the price times the quantity and, when present, property names resolved through
 * MenuManager. setDatas and setSelectedPosition only store values, so the list must be redrawn
 * after them.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giusy.component.swipemenulistview.BaseSwipListAdapter;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class MealListAdpter extends BaseSwipListAdapter{

	private Context mContext;
	private ArrayList<DishInfo> list = new ArrayList<DishInfo>();
	private int selectedPosition = 0;
	
	/**
	 * These two constants are the only values getItemViewType returns, which keeps them in the 0
	 * to 1 range that getViewTypeCount allows.
	 */
	public static final int normaldata = 0; // 普通清单
	public static final int erpdata = 1; // erp返回清单

	public MealListAdpter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<DishInfo> list) {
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
		return position;
	}
//	判断该位置的列表项能否滑动，position是条目的位置
	@Override
	public boolean getSwipEnableByPosition(int position) {
//		返回true表示能滑动，false表示不能滑动
		return !list.get(position).getMealTime().isEmpty();
	}
	@Override
	public int getViewTypeCount() {
		// 返回type的数量，type的值须大于等于0且小于该数量
		return 2;  
	}
	@Override
	public int getItemViewType(int position) {
		if(!list.get(position).getMealTime().isEmpty()){
			return erpdata;
		}
		return normaldata;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		System.out.println("click-------convertView:"+convertView);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_table_activity_meal_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.lbl_name = (TextView) convertView
					.findViewById(R.id.lbl_name);
			holder.lbl_quantity = (TextView) convertView
					.findViewById(R.id.lbl_quantity);
			holder.lbl_property = (TextView) convertView
					.findViewById(R.id.lbl_property);
			convertView.setTag(holder);
			System.out.println("click"+1);
		} else {
			holder = (ViewHolder) convertView.getTag();
			System.out.println("click"+2);
		}
		
		DishInfo dish = list.get(position);
		String lbl_text = dish.getHHName();
		// Code prefix example: code "12" and name "Pizza" give "12-Pizza"; an empty code leaves
		// just the name.
		if (!dish.getCode().isEmpty()) {
			lbl_text = dish.getCode() + "-" + lbl_text;
		}
		holder.lbl_quantity.setText(Utils.stringToDealMoneyString(dish.gettPrice()) + " X " + dish.getQuantity());
		// With no properties the property line is hidden and the name gets two lines of room;
		// otherwise the name shrinks to one line above the property text.
		if (dish.getProperty().isEmpty()) {
			holder.lbl_property.setVisibility(View.GONE);
			holder.lbl_name.setSingleLine(false);
			holder.lbl_name.setLines(2);
		} else {
			holder.lbl_property.setVisibility(View.VISIBLE);
			holder.lbl_name.setSingleLine();
		}
		holder.lbl_name.setText(lbl_text);
		
		System.out.println("dish.getProperty():"+dish.getProperty());
		// Property ids become PropertyInfo entries whose names are joined with commas before the
		// trailing comma is cut, so "Spicy," plus "Large," becomes "Spicy,Large". With no
		// properties, a recycled row keeps its old text, but the view stays hidden.
		if (!dish.getProperty().isEmpty()) {
			String property = "";
			//把属性中的ID，转换成对应的编号和名字
			ArrayList<PropertyInfo> propertyInfo = MenuManager.getPropertyInfo(mContext, dish.getProperty());
			for (PropertyInfo propertyInfo2 : propertyInfo) {
				property += propertyInfo2.getHHName()+",";
			}
			if (!property.isEmpty()) {
				property = property.substring(0,property.length()-1);
			}
			System.out.println("property:"+property);
			holder.lbl_property.setText(property);
		}
		// Rows without a meal time use the assist colour when selected; rows with one keep gray
		// text, and only the background shade changes with selection.
		if (dish.getMealTime() == null || dish.getMealTime().isEmpty()) {
			if (selectedPosition == position) {
				holder.layout.setBackgroundResource(R.color.assist);
				holder.lbl_name.setTextColor(Color.WHITE);
				holder.lbl_property.setTextColor(Color.WHITE);
			} else {
				holder.layout.setBackgroundColor(Color.WHITE);
				holder.lbl_name.setTextColor(Color.BLACK);
				holder.lbl_property.setTextColor(Color.BLACK);
			}
		} else {
			if (selectedPosition == position) {
				holder.layout.setBackgroundColor(Color.parseColor("#E0E0E0"));
				holder.lbl_name.setTextColor(Color.parseColor("#757575"));
				holder.lbl_property.setTextColor(Color.parseColor("#757575"));
			} else {
				holder.layout.setBackgroundColor(Color.parseColor("#FAFAFA"));
				holder.lbl_name.setTextColor(Color.parseColor("#757575"));
				holder.lbl_property.setTextColor(Color.parseColor("#757575"));
			}
		}
		return convertView;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	private class ViewHolder {
		LinearLayout layout;
		TextView lbl_name;
		TextView lbl_quantity;
		TextView lbl_property;
	}
}
