/*
 * Draws one simple shape on a custom View, chosen by a shape code and parameters passed to a
 * SetFigure overload before drawing. Each overload fills only the fields its shape needs, and
 * onDraw reads them. RECTANGLE needs the six-argument form for its half-sizes, and CIRCLE_ANI
 * needs the eight-argument form for its oval. Sizes are radii or half-widths measured from the
 * location point.
 */
package com.brivetor.timeloglite.sirasschart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class SirassFigure extends View {
	private int mShapeType;
	private int mFigureXLocation, mFigureYLocation, mFigureSize;
	private int mFigureYSize, mFigureXSize;
	private int mFigureColor;
	private float mStart, mInc, mSweep;
	
	/**
	 * These are the bounds of the CIRCLE_ANI arc. Only the eight-argument SetFigure sets it, so it
	 * stays null for every other form.
	 */
	private RectF bigOval;
	
	private Paint mPaintOuter = new Paint();
	private Paint mPaintInner = new Paint();
	
	public static final int DOUGHNUT = 1;
	public static final int RECT = 2;
	public static final int RECT_FULL = 3;
	public static final int RECTANGLE = 4;
	public static final int CIRCLE = 5;
	public static final int CIRCLE_EDGE = 6;
	public static final int CIRCLE_ANI = 7;

	public SirassFigure(Context context) {
		super(context);
	}
	
	/**
	 * Places the shape at 30, 30, so with size 10 a CIRCLE spans 20 to 40 on both axes.
	 */
	public void SetFigure(int shape, int colorValue, int sizeValue) {
		mShapeType = shape;
		mFigureSize = sizeValue;
		mFigureColor = colorValue;
		mFigureXLocation = 30;
		mFigureYLocation = 30;
	}
	
	public void SetFigure(int shape, int colorValue, int sizeValue, int locationYvalue) {
		mShapeType = shape;
		mFigureSize = sizeValue;
		mFigureColor = colorValue;
		mFigureXLocation = 30;
		mFigureYLocation = locationYvalue;
	}
	
	public void SetFigure(int shape, int colorValue, int sizeValue, int locationXvalue, int locationYvalue) {
		mShapeType = shape;
		mFigureSize = sizeValue;
		mFigureColor = colorValue;
		mFigureXLocation = locationXvalue;
		mFigureYLocation = locationYvalue;
	}
	
	public void SetFigure(int shape, int colorValue, int xSizeValue, int ySizeValue, int locationXvalue, int locationYvalue) {
		mShapeType = shape;
		mFigureXSize = xSizeValue;
		mFigureYSize = ySizeValue;
		mFigureColor = colorValue;
		mFigureXLocation = locationXvalue;
		mFigureYLocation = locationYvalue;
	}
	
	public void SetFigure(int shape, int colorValue, float start, float inc, float left, float top, float right, float bottom) {
		mShapeType = shape;
		mFigureColor = colorValue;
		mStart = start;
		mInc = inc;
		
		bigOval = new RectF(left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Both paints are recolored from the current fields on every draw. The inner paint fills
		// the hollow centers of DOUGHNUT and RECT.
		mPaintInner.setColor(Color.parseColor("#f7f7f7"));
		mPaintOuter.setColor(mFigureColor);
		mPaintOuter.setAntiAlias(true);
		
		switch (mShapeType) {
		case DOUGHNUT :
			canvas.drawCircle(mFigureXLocation, mFigureYLocation, mFigureSize, mPaintOuter);
			// The inner radius is 3/4 of the size in floats: size 10 gives 7.5.
			canvas.drawCircle(mFigureXLocation, mFigureYLocation, mFigureSize * 3 / 4f, mPaintInner);
			break;
		case RECT :
			// RECT draws a square frame. Size 20 at 30, 30 gives an outer square from 10 to 50 and
			// an inner one from 15 to 45, leaving a 5-pixel border.
			canvas.drawRect(mFigureXLocation - mFigureSize, mFigureYLocation - mFigureSize, mFigureXLocation + mFigureSize, mFigureYLocation + mFigureSize, mPaintOuter);
			canvas.drawRect(mFigureXLocation - mFigureSize * 3 / 4f, mFigureYLocation - mFigureSize * 3 / 4f, mFigureXLocation + mFigureSize * 3 / 4f,
					mFigureYLocation + mFigureSize * 3 / 4f, mPaintInner);
			break;
		case RECT_FULL :
			canvas.drawRect(mFigureXLocation - mFigureSize, mFigureYLocation - mFigureSize, mFigureXLocation + mFigureSize, mFigureYLocation + mFigureSize, mPaintOuter);
			break;
		case RECTANGLE :
			canvas.drawRect(mFigureXLocation - mFigureXSize, mFigureYLocation - mFigureYSize, mFigureXLocation + mFigureXSize, mFigureYLocation + mFigureYSize, mPaintOuter);
			break;
		case CIRCLE :
			canvas.drawCircle(mFigureXLocation, mFigureYLocation, mFigureSize, mPaintOuter);
			break;
		case CIRCLE_EDGE : 
			break;
		case CIRCLE_ANI : 
			// mSweep starts at 0 and drops by mInc on each draw, giving 0, -mInc, -2 mInc.
			// invalidate requests the next draw, so the arc changes frame by frame.
			canvas.drawArc(bigOval, mStart, mSweep, true, mPaintOuter);
			mSweep -= mInc;
			invalidate();
		default :
			break;
		}

	}
}
