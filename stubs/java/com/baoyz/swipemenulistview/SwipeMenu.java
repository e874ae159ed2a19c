/*
 * Replaces SwipeMenuListView's SwipeMenu (the library is served by no registry here): the items of
 * one row's menu, in the order they were added, which is the order of the index that
 * onMenuItemClick reports.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
