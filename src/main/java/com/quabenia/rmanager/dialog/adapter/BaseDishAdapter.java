/*
 * Shows categories as checkable groups, each with its dishes as checkable children, in an
 * expandable list. The check state lives in the CategoryInfo and DishInfo objects rather than in
 * the views. Callers pass the category list and a mode string through setDatas before the list is
 * drawn, and the mode decides whether child rows show a price. Ticking a group flips that
 * category, copies the new state to every dish in it and redraws the list; ticking a child flips
 * only that one dish.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class BaseDishAdapter extends BaseExpandableListAdapter {

	class GroupViewHolder {
		CheckBox checkBox;
		TextView lbl_name;
	}

	class ChildViewHolder {
		CheckBox checkBox;
		TextView textView, lbl_price;
	}

	private Context mContext;
	/**
	 * Empty until setDatas, so counts are zero before then; setDatas stores the caller's list
	 * itself, so checkbox edits land in the caller's objects.
	 */
	private ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();
	/**
	 * Compared against "menu" in getChildView and set only through setDatas, so setDatas must run
	 * before any child row is bound.
	 */
	private String type;

	public BaseDishAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<CategoryInfo> list, String type) {
		this.list = list;
		this.type = type;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which shift whenever the list changes; this is why hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getdList().size();
	}

	@Override
	public CategoryInfo getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public DishInfo getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getdList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it to the parent twice.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.dialog_fragment_setting_menu_dish_list_item_group,
					parent, false);
			holder = new GroupViewHolder();
			holder.lbl_name = (TextView) convertView
					.findViewById(R.id.lbl_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		final CategoryInfo category = list.get(groupPosition);
		holder.lbl_name.setText(category.getHHName());
		// The tick is reset from the data on every bind, because a reused row still shows the tick
		// of the group it last displayed.
		holder.checkBox.setChecked(list.get(groupPosition).isCheck());
		// A new listener is set on each bind and captures this row's category, so a recycled view
		// toggles the category it shows now.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("check");
				// Example: an unchecked category with three dishes is clicked; the category and
				// all three dishes become checked, and notifyDataSetChanged redraws the children
				// so their boxes match.
				boolean isCheck = !category.isCheck();
				category.setCheck(isCheck);
				for (DishInfo dish : category.getdList()) {
					dish.setCheck(isCheck);
				}

				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.dialog_fragment_setting_menu_dish_list_item_child,
					parent, false);
			holder = new ChildViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.lbl_price = (TextView) convertView
					.findViewById(R.id.lbl_price);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		DishInfo dish = list.get(groupPosition).getdList().get(childPosition);
		holder.textView.setText(dish.getCode() + " - " + dish.getHHName());
		// Only the "menu" mode writes a price; other modes leave lbl_price untouched.
		if (type.equals("menu")) {
			holder.lbl_price
					.setText(Utils.stringToDealMoneyString(dish.gettPrice()));
		}
		holder.checkBox.setChecked(dish.isCheck());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips only this dish through the captured positions; the group flag and the
				// other rows are left as they are, and no redraw is asked for because the CheckBox
				// already shows its own new state.
				list.get(groupPosition).getdList().get(childPosition)
						.setCheck(! list.get(groupPosition).getdList().get(childPosition).isCheck());
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
