/*
 * Binds a list of StaffInfo records into swipe-menu list rows. Each row shows user and name on one
 * line and the post on the second, with one highlighted row and alternating backgrounds elsewhere.
 * The caller hands in data through setDatas and moves the highlight through setSelectedPosition;
 * neither call refreshes the list, so the owning view must be redrawn afterwards. Rows fall into
 * two view types by whether the row's user equals Account.user, though both types bind the same
 * layout.
 */
package com.quabenia.rmanager.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giusy.component.swipemenulistview.BaseSwipListAdapter;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.StaffInfo;

import java.util.ArrayList;

public class StaffListAdpter extends BaseSwipListAdapter{
	
	private Context mContext;
	/**
	 * Replaced, not copied, by setDatas; it starts empty, so getCount returns 0 before any data
	 * arrives.
	 */
	private ArrayList<StaffInfo> list = new ArrayList<StaffInfo>();
	/**
	 * Starts at 0, so the first row is drawn highlighted until the caller picks another position.
	 */
	private int selectedPosition = 0;
	
	public StaffListAdpter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	public void setDatas(ArrayList<StaffInfo> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StaffInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the row whose user equals the current Account.user and type 0 every other
		// row; both values stay below the 2 returned by getViewTypeCount.
		StaffInfo staff = list.get(position);
		System.out.println("Account.user:"+Account.user+"====staff.getyUser():"+staff.getyUser());
		if(staff.getyUser().equals(Account.user))
			return 1;
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows carry their holder in the view tag, so both branches below must reset the
		// background and both text colours, or a row would keep the look of the item it last
		// showed.
		ViewHolder	holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_table_dialog_client_list_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
			holder.lbl_piva = (TextView) convertView.findViewById(R.id.lbl_piva);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StaffInfo staff = list.get(position);
		holder.lbl_name.setText(staff.getyUser() + " / " + staff.getyName());
		holder.lbl_piva.setText(staff.getyPost());
		if (selectedPosition == position) {
			holder.layout.setBackgroundColor(Color.parseColor("#444444"));
			holder.lbl_name.setTextColor(Color.WHITE);
			holder.lbl_piva.setTextColor(Color.WHITE);
		} else {
			// Unselected rows alternate drawables by position: 0 and 2 get the deselect drawable,
			// 1 and 3 the select drawable.
			if (position % 2 == 0) {
				holder.layout.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_deselect);
			} else {
				holder.layout.setBackgroundResource(R.drawable.dialog_fragment_settings_menu_dish_select);
			}
			holder.lbl_name.setTextColor(Color.BLACK);
			holder.lbl_piva.setTextColor(Color.BLACK);
		}
		return convertView;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	private class ViewHolder {
		LinearLayout layout;
		TextView lbl_name;
		TextView lbl_piva;
	}
}
