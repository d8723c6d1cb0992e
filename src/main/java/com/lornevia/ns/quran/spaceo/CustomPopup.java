/*
 * Wraps a PopupWindow whose content is inflated from a layout resource, and can close it on
 * touches outside that content. The constructor inflates the layout, configures the window and
 * sets the inflated view as its content. Callers then call one of the show methods, and those that
 * take x and y store them for the offset getters. This object is the window's touch interceptor,
 * so onTouch sees each touch before the window handles it.
 */
package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopup implements OnTouchListener {

	public PopupWindow popupWindow;
	protected WindowManager windowManager;

	private Context context;
	private View triggerView;
	/**
	 * When true, outside touches dismiss the window. Either way, those touches are still consumed
	 * in onTouch.
	 */
	private boolean dimissWhenLostFocus = true;
	/**
	 * offsetX has no initializer but starts at zero like any int field. Both keep the last offsets
	 * passed to a show method that takes x and y.
	 */
	private int offsetX, offsetY = 0;

	/**
	 * Constructor takes 4 parameters
	 * */
	public CustomPopup(Context context, int layout_id, int desiredWidth,
			int desiredHeight) {
		initPopupWindow(context, layout_id);

		// The size given here replaces wrap-content only when the product is positive. For
		// example, 300 by 200 gives 60000 and is applied, while 0 by 200 keeps wrap-content. Two
		// negative values also multiply to a positive product and are applied.
		if ((desiredHeight * desiredWidth) > 0) {
			popupWindow.setWidth(desiredWidth);
			popupWindow.setHeight(desiredHeight);
		}
		popupWindow.setContentView(triggerView);
	}

	public void initPopupWindow(Context context, int layout_id) {
		this.context = context;
		// The layout is inflated with no parent, so it has no parent to take layout parameters
		// from.
		triggerView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layout_id, null);
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(this);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// ColorDrawable(0) is fully transparent, so only the inflated content shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_OUTSIDE is delivered because outside touch is enabled above.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			if (dimissWhenLostFocus)
				popupWindow.dismiss();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Rect r = new Rect();
			View mCont = popupWindow.getContentView();
			mCont.getDrawingRect(r);
			// A down event inside the content's drawing rect returns false, so the content views
			// still receive it. A down event outside that rect is consumed.
			if (r.contains((int) event.getX(), (int) event.getY())) {
				return false;
			}
			if (dimissWhenLostFocus)
				popupWindow.dismiss();
			return true;
		}
		// Moves, ups and other actions are never consumed here.
		return false;
	}

	public View getView() {
		return this.triggerView;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setDimissWhenLostFocus(boolean b) {
		this.dimissWhenLostFocus = b;
	}

	public void showAtLocation(int x, int y) {
		offsetX = x;
		offsetY = y;
		popupWindow.showAtLocation(this.triggerView, Gravity.NO_GRAVITY, x, y);

	}

	public void showAsDropDown(int x, int y) {
		offsetX = x;
		offsetY = y;
		popupWindow.showAsDropDown(this.triggerView, x, y);
	}

	public void showAtLocation(View parent, int postion, int x, int y) {
		offsetX = x;
		offsetY = y;
		popupWindow.showAtLocation(parent, postion, x, y);

	}

	/**
	 * The offsets are not updated here, so getOffsetX and getOffsetY keep the values from the last
	 * show call that took them.
	 */
	public void showAtCenter() {
		popupWindow.showAtLocation(this.triggerView, Gravity.CENTER, 0, 0);
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public void setFocusable(boolean focusable) {
		popupWindow.setFocusable(focusable);
	}
}
