/*
 * A RelativeLayout that carries what PageTurner reads when it turns this page: the drawable for
 * the back, an optional corner and a Callback. The package-private getters serve PageTurner, which
 * calls the Callback while it draws and again when the turn ends.
 */
package com.dranenor.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that a PageTurner can turn: its back shows the back-page drawable while it is peeled.
 */
public class Page extends RelativeLayout {

	/**
	 * Told when the page has turned, and while its back and what lies beneath it are drawn.
	 */
	public static abstract class Callback {
		/**
		 * PageTurner passes a new blank Canvas here, not the one drawn to the screen.
		 */
		public abstract void onPageTurnFinished(Canvas canvas);

		public abstract void onDrawBackPage(Canvas canvas);

		public abstract void onDrawBackground(Canvas canvas);
	}

	private Drawable backPage;
	// -1 takes the turner's corner
	private int corner = -1;
	private Callback callback;

	public Page(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageBackground(Drawable background) {
		// View.setBackground needs API level 16 or later.
		setBackground(background);
	}

	public void setBackPage(Drawable backPage) {
		this.backPage = backPage;
	}

	public void setCorner(int corner) {
		this.corner = corner;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	Drawable getBackPage() {
		return backPage;
	}

	int getCorner() {
		return corner;
	}

	Callback getCallback() {
		return callback;
	}
}
