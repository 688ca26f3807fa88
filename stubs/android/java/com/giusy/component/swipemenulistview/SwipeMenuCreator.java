// Stand-in for SwipeMenuListView of the outside Android library com.giusy.component, which no
// registry serves. Written here from the app's own calls to it; compiled into the app as a second
// source root.
package com.giusy.component.swipemenulistview;

/**
 * Fills the swipe menu of a row; called once for each row view the list builds, with the row's
 * view type already set on the menu.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
