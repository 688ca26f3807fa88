/*
 * Binds a list of ClientInfo records into plain list rows showing surname and name, with the
 * client's getComPiva value below, in the same way as the staff list. The caller supplies data
 * with setDatas and the highlight with setSelectedPosition; neither refreshes the view, so a
 * redraw must follow. One row, position 0 by default, is drawn dark with white text, and the
 * others alternate between two drawables.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.ClientInfo;

import java.util.ArrayList;

public class ClientListAdpter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ClientInfo> list = new ArrayList<ClientInfo>();
	private int selectedPosition = 0;

	public ClientListAdpter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show on the next redraw
	 * without another call.
	 */
	public void setDatas(ArrayList<ClientInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ClientInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
		ClientInfo client = list.get(position);
		holder.lbl_name.setText(client.getLast() + " / " + client.getName());
		holder.lbl_piva.setText(client.getComPiva());
		// Both branches set the background and both text colours, since a recycled row would
		// otherwise keep the highlight of the item it last showed.
		if (selectedPosition == position) {
			holder.layout.setBackgroundColor(Color.parseColor("#444444"));
			holder.lbl_name.setTextColor(Color.WHITE);
			holder.lbl_piva.setTextColor(Color.WHITE);
		} else {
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
