// Stand-in for SlidingMenu: a small replacement written for this app, not the original library.
// It shows one of three panes (content, left menu, right secondary menu) and switches between
// them on horizontal swipes; there is no sliding animation, shadow or fade.
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_WINDOW = 0;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private static final int CONTENT = 0, MENU = 1, SECONDARY = 2;

	private final Activity mActivity;
	private final FrameLayout mAbove, mMenu, mSecondary;
	private final int mTouchSlop;
	private int mState = CONTENT;
	private int mMode, mTouchMode, mShadowWidth, mShadowRes, mSecondaryShadowRes;
	private float mFadeDegree;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	// swipe tracking for the current gesture
	private float mDownX, mDownY;
	private boolean mTracking, mSwiped;

	public SlidingMenu(Activity activity, int slideStyle) {
		super(activity);
		mActivity = activity;
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		mAbove = new FrameLayout(activity);
		mMenu = new FrameLayout(activity);
		mSecondary = new FrameLayout(activity);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
		if (slideStyle == SLIDING_WINDOW) {
			// move the activity's content view into the "above" pane, then take its place
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			while (content.getChildCount() > 0) {
				View child = content.getChildAt(0);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				content.removeViewAt(0);
				mAbove.addView(child, lp);
			}
			content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setMode(int mode) { mMode = mode; }
	public void setTouchModeAbove(int touchMode) { mTouchMode = touchMode; }
	public void setShadowWidthRes(int resId) { mShadowWidth = getResources().getDimensionPixelSize(resId); }
	public void setShadowDrawable(int resId) { mShadowRes = resId; }
	public void setSecondaryShadowDrawable(int resId) { mSecondaryShadowRes = resId; }
	public void setFadeDegree(float degree) { mFadeDegree = degree; }

	/** The shown menu leaves this strip of the screen free (right of the menu, left of the secondary). */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
		((LayoutParams) mSecondary.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setMenu(int layoutRes) { inflateInto(mMenu, layoutRes); }
	public void setSecondaryMenu(int layoutRes) { inflateInto(mSecondary, layoutRes); }

	private void inflateInto(FrameLayout frame, int layoutRes) {
		frame.removeAllViews();
		LayoutInflater.from(mActivity).inflate(layoutRes, frame, true);
	}

	public void setOnOpenListener(OnOpenListener l) { mOpenListener = l; }
	public void setOnCloseListener(OnCloseListener l) { mCloseListener = l; }

	public boolean isMenuShowing() { return mState != CONTENT; }
	public boolean isSecondaryMenuShowing() { return mState == SECONDARY; }

	public void toggle() {
		if (mState == CONTENT) showMenu(); else showContent();
	}

	private void showMenu() { open(MENU); }
	private void showSecondaryMenu() { open(SECONDARY); }

	/** Closes an open menu; onClose() runs while isSecondaryMenuShowing() still tells which one. */
	private void showContent() {
		if (mState == CONTENT) return;
		if (mCloseListener != null) mCloseListener.onClose();
		mState = CONTENT;
		applyState();
	}

	private void open(int state) {
		if (mState == state) return;
		showContent();
		mState = state;
		applyState();
		if (mOpenListener != null) mOpenListener.onOpen();
	}

	private void applyState() {
		mAbove.setVisibility(mState == CONTENT ? VISIBLE : INVISIBLE);
		mMenu.setVisibility(mState == MENU ? VISIBLE : INVISIBLE);
		mSecondary.setVisibility(mState == SECONDARY ? VISIBLE : INVISIBLE);
	}

	/** Feeds one event to the swipe detector; true once the gesture has been taken as a swipe. */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = true;
			mSwiped = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) break;
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mTracking = false;
				mSwiped = true;
				onSwipe(dx > 0);
			} else if (Math.abs(dy) > mTouchSlop) {
				mTracking = false; // a vertical gesture (e.g. scrolling) is left alone
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return mSwiped;
	}

	private void onSwipe(boolean towardsRight) {
		if (mState != CONTENT) {
			showContent();
		} else if (towardsRight) {
			if (mMenu.getChildCount() > 0) showMenu();
		} else if (mSecondary.getChildCount() > 0) {
			showSecondaryMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasTracking = mTracking;
		trackSwipe(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && wasTracking && mState != CONTENT) {
			// a tap on the free strip beside the open menu closes it
			View shown = mState == MENU ? mMenu : mSecondary;
			if (ev.getX() < shown.getLeft() || ev.getX() > shown.getRight()) showContent();
		}
		return true;
	}
}
