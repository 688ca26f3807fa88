/*
 * Shows property groups in an expandable list in which each group has a single child row: a grid
 * listing every property of that group. Each time a child row is bound, a new MyGridViewAdapter is
 * built over that group's property list. Tapping a grid cell flips that property's check flag and
 * redraws the grid. Tapping a cell's icon is passed up through OnChangeClickListener with the
 * group index added. Check state is kept in the PropertyInfo objects, so it survives rebinding and
 * recycling.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.widget.MyGridView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DishPropertyAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<PropertyInfo> list_data = new ArrayList<PropertyInfo>();

	public interface OnChangeClickListener {
		void changePrice(int groupPosition, int position);
	}

	/**
	 * Optional; while it is null, icon taps in the grids are ignored.
	 */
	public OnChangeClickListener onChangeItemClick;

	public void setOnChangeClickListener(OnChangeClickListener onChangeItemClick) {
		this.onChangeItemClick = onChangeItemClick;
	}

	public DishPropertyAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<PropertyInfo> list_data) {
		// Stores the caller's list itself and asks for no redraw.
		this.list_data = list_data;
	}

	@Override
	public int getGroupCount() {
		return list_data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public PropertyInfo getGroup(int groupPosition) {
		return list_data.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public PropertyInfo getChild(int groupPosition, int childPosition) {
		return list_data.get(groupPosition).getList().get(childPosition);
	}

	// each group shows a single grid holding all of its properties
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderGroup holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_fragment_setting_dish_property_group, null);
			holder = new HolderGroup(convertView);

			convertView.setTag(holder);
		} else {
			holder = (HolderGroup) convertView.getTag();
		}
		holder.tv.setText(list_data.get(groupPosition).getHHName());
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The child layout's root view must be a MyGridView, because the inflated view is cast
			// to that type directly.
			convertView = View.inflate(mContext,
					R.layout.dialog_fragment_setting_dish_property_child, null);
		}
		MyGridView gridView = (MyGridView) convertView;
		// A new adapter is built on every bind, so a view reused from another group always shows
		// the current group's properties.
		final MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(mContext,
				list_data.get(groupPosition).getList());
		gridView.setAdapter(gridViewAdapter);
		gridViewAdapter.setOnChangeClickListener(new MyGridViewAdapter.OnChangeClickListener() {
			@Override
			public void changePrice(int position) {
				if (onChangeItemClick != null) {
					// Example: the icon of the third cell in group 1 is tapped; the grid reports
					// position 2, and this forwards (1, 2).
					onChangeItemClick.changePrice(groupPosition, position);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the grid adapter's PropertyInfo, the same object held
				// in list_data, so the flipped flag stays in the data.
				PropertyInfo data = (PropertyInfo) parent
						.getItemAtPosition(position);
				data.setCheck(!data.isCheck());
				gridViewAdapter.notifyDataSetChanged();
			}
		});

		return convertView;

	}

	class HolderGroup {
		public HolderGroup(View view) {
			tv = (TextView) view.findViewById(R.id.lbl_name);
		}

		TextView tv;

	}

	class HolderChild {
		public HolderChild(View view) {
			tv = (TextView) view.findViewById(R.id.lbl_name);
		}

		TextView tv;
	}

}
