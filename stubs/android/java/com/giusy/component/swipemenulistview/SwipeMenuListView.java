// Stand-in for SwipeMenuListView of the outside Android library com.giusy.component, which no
// registry serves. Written here from the app's own calls to it; compiled into the app as a second
// source root.
package com.giusy.component.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows open a menu of buttons when swiped to the left. Each row is the
 * adapter's own view followed by a strip of buttons built by the SwipeMenuCreator; the strip is
 * hidden until a leftward swipe on that row and hidden again by a rightward swipe, a touch on
 * another row or a tap on one of its buttons (unless the listener returns true). Positions given
 * to the listeners are data positions: header views are not counted.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private MenuAdapter mMenuAdapter;

    private final int mTouchSlop;
    private float mDownX, mDownY;
    /** Data position under the current gesture, or -1. */
    private int mTouchPosition = -1;
    private boolean mSwiping;
    /** Data position whose menu is open, or -1. */
    private int mOpenPosition = -1;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = -1;
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchPosition = dataPosition(pointToPosition((int) mDownX, (int) mDownY));
                // A touch elsewhere closes the open menu; on the open row it may hit a button.
                if (mOpenPosition >= 0 && mTouchPosition != mOpenPosition) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canSwipe(mTouchPosition)) {
                        mSwiping = true;
                        // From here on the gesture is the swipe's: the list and the row forget it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (mOnSwipeListener != null) mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                }
                if (mSwiping) return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    float dx = ev.getX() - mDownX;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx < -mTouchSlop) {
                        openMenu(mTouchPosition);
                    } else {
                        closeMenu();
                    }
                    if (mOnSwipeListener != null) mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Data position of a flat list position (headers excluded), or -1 outside the data. */
    private int dataPosition(int flatPosition) {
        if (flatPosition == INVALID_POSITION || mMenuAdapter == null) return -1;
        int position = flatPosition - getHeaderViewsCount();
        return position >= 0 && position < mMenuAdapter.getCount() ? position : -1;
    }

    private MenuRow rowOf(int position) {
        if (position < 0) return null;
        View child = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private boolean canSwipe(int position) {
        if (position < 0) return false;
        ListAdapter adapter = mMenuAdapter.getWrappedAdapter();
        if (adapter instanceof BaseSwipListAdapter
                && !((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position)) {
            return false;
        }
        MenuRow row = rowOf(position);
        return row != null && !row.menu.getMenuItems().isEmpty();
    }

    private void openMenu(int position) {
        closeMenu();
        MenuRow row = rowOf(position);
        if (row == null) return;
        mOpenPosition = position;
        row.setOpen(true);
    }

    private void closeMenu() {
        mOpenPosition = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) ((MenuRow) child).setOpen(false);
        }
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) closeMenu();
    }

    /** A row: the adapter's view, then the menu strip (hidden while the menu is closed). */
    private class MenuRow extends LinearLayout {
        View content;
        SwipeMenu menu;
        int position;
        private final LinearLayout strip;

        MenuRow(Context context, View content, SwipeMenu menu) {
            super(context);
            setOrientation(HORIZONTAL);
            strip = new LinearLayout(context);
            strip.setOrientation(HORIZONTAL);
            strip.setVisibility(GONE);
            setContent(content);
            addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setMenu(menu);
        }

        void setContent(View view) {
            if (content != null) removeView(content);
            content = view;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null && lp.height >= 0 ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(view, 0, new LayoutParams(0, height, 1f));
        }

        void setMenu(SwipeMenu swipeMenu) {
            menu = swipeMenu;
            strip.removeAllViews();
            for (int i = 0; i < swipeMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = swipeMenu.getMenuItem(i);
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) button.setTextSize(item.getTitleSize());
                button.setGravity(Gravity.CENTER);
                Drawable background = item.getBackground();
                if (background != null && background.getConstantState() != null) {
                    background = background.getConstantState().newDrawable();
                }
                button.setBackground(background);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(MenuRow.this, index);
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                strip.addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
        }

        void setOpen(boolean open) {
            strip.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /** Wraps the caller's adapter so that every row is a MenuRow around the caller's view. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = mAdapter.getItemViewType(position);
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                View content = mAdapter.getView(position, row.content, parent);
                if (content != row.content) row.setContent(content);
                if (row.menu.getViewType() != viewType) row.setMenu(createMenu(viewType));
            } else {
                row = new MenuRow(getContext(), mAdapter.getView(position, null, parent), createMenu(viewType));
            }
            row.position = position;
            row.setOpen(position == mOpenPosition);
            return row;
        }

        private SwipeMenu createMenu(int viewType) {
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(viewType);
            if (mMenuCreator != null) mMenuCreator.create(menu);
            return menu;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
