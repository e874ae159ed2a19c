/*
 * Replaces SwipeMenuListView's SwipeMenuCreator (the library is served by no registry here): fills
 * the SwipeMenu of each row with its items.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
