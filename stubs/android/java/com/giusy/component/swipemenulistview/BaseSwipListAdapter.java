// Stand-in for SwipeMenuListView of the outside Android library com.giusy.component, which no
// registry serves. Written here from the app's own calls to it; compiled into the app as a second
// source root.
package com.giusy.component.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Adapter whose rows can refuse the swipe: SwipeMenuListView opens no menu on a data position
 * for which getSwipEnableByPosition is false.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
