// Stand-in for SwipeMenuListView of the outside Android library com.giusy.component, which no
// registry serves. Written here from the app's own calls to it; compiled into the app as a second
// source root.
package com.giusy.component.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's swipe menu, in the order they were added (the "index" handed to
 * OnMenuItemClickListener), and the adapter view type of the row it belongs to.
 */
public class SwipeMenu {
    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    void setViewType(int viewType) {
        mViewType = viewType;
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
