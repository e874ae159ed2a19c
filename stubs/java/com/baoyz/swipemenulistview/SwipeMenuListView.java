/*
 * Replaces the SwipeMenuListView library (served by no registry here) with a small ListView of its
 * own, written from the app's calls. Once a SwipeMenuCreator is set, the list wraps the adapter it
 * is given: each row is a horizontal LinearLayout of the adapter's row view and, after it, the
 * row's menu, one view per SwipeMenuItem (its background, width and icon) in the order the creator
 * added them, hidden until the row is swiped. A horizontal drag or fling on a row to the left opens
 * that row's menu (and closes any other); one to the right closes it. Tapping an item calls
 * onMenuItemClick(position, menu, index); the menu closes unless the listener answers true.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int openPosition = INVALID_POSITION;
    private final int touchSlop;
    private float downX, downY;
    private int touchPosition;
    private boolean swiping;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(menuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    /**
     * Watches each gesture before the list sees it. Once it turns into a horizontal swipe the list
     * gets a cancel instead of the rest, so the swipe is neither a tap nor a scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        showMenu(dx < 0 ? touchPosition : INVALID_POSITION);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).updateMenu();
            }
        }
    }

    private void menuItemClicked(MenuRow row, int index) {
        if (!onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            showMenu(INVALID_POSITION);
        }
    }

    /** A row: the adapter's row view, then the menu items. */
    private class MenuRow extends LinearLayout {
        private final SwipeMenu menu;
        private final LinearLayout menuView;
        private View content;
        private int position;

        MenuRow(SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackground(item.getBackground());
                itemView.setImageResource(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuItemClicked(MenuRow.this, index);
                    }
                });
                menuView.addView(itemView, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        void bind(View rowView, int position) {
            this.position = position;
            if (rowView != content) {
                // The row view keeps the height its layout gave it and leaves room for the menu.
                ViewGroup.LayoutParams params = rowView.getLayoutParams();
                int height = params != null ? params.height : LayoutParams.WRAP_CONTENT;
                removeAllViews();
                addView(rowView, new LayoutParams(0, height, 1f));
                addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                content = rowView;
            }
            updateMenu();
        }

        void updateMenu() {
            menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
        }
    }

    /** Wraps the app's adapter so that each row carries its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View rowView = adapter.getView(position, row != null ? row.content : null, parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                row = new MenuRow(menu);
            }
            row.bind(rowView, position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
