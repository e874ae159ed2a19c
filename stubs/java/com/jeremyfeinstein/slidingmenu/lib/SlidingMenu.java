/*
 * Replaces the SlidingMenu library (served by no registry here) with a small layout of its own,
 * written from the app's calls. attachToActivity moves the activity's content views into this
 * layout and puts it in their place; setMenu inflates the menu layout into it beside the content,
 * hidden, so the activity's findViewById finds the menu's views. showMenu shows the menu over the
 * content (leaving the behind offset of the content uncovered on the side away from the mode) and
 * calls the OnOpenedListener; toggle closes an open menu, calling the OnClosedListener, or opens a
 * closed one. The touch mode and fade are kept as setters only: the menu opens and closes by
 * these calls, without sliding or fading.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;

    private int mode = LEFT;
    private int behindOffset;
    private View menu;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public SlidingMenu(Context context) {
        super(context);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        menu = LayoutInflater.from(getContext()).inflate(res, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mode == RIGHT) {
            params.leftMargin = behindOffset;
        } else {
            params.rightMargin = behindOffset;
        }
        // The shown menu takes the touches over its area, so none reach the content under it.
        menu.setClickable(true);
        menu.setVisibility(View.GONE);
        addView(menu, params);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        if (isMenuShowing()) {
            return;
        }
        menu.setVisibility(View.VISIBLE);
        onOpenedListener.onOpened();
    }

    public void toggle() {
        if (isMenuShowing()) {
            menu.setVisibility(View.GONE);
            onClosedListener.onClosed();
        } else {
            showMenu();
        }
    }
}
