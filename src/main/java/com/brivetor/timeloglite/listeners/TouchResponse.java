/*
 * Touch listener shared by the settings rows; onTouch returns false, so each touch still reaches
 * the view's normal click handling.
 */
package com.brivetor.timeloglite.listeners;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class TouchResponse implements View.OnTouchListener{
	
	final static public int downColor = Color.parseColor("#00d8ff");
	final static public int upColor = Color.parseColor("#ffffff");
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
