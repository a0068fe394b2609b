/*
 * Peels one child Page while the other children draw normally. startPageTurn posts step on the
 * main-thread Handler after startOffset. step notes when it first ran, sets turned from the
 * elapsed time and the speed, redraws, and reposts itself every FRAME_MILLIS until turned reaches
 * 1, then tells the page's Callback. dispatchDraw lets the Callback paint underneath first, and
 * drawChild clips the page to its flat part and paints the back over the folded part. setPage
 * resets turned, so a new page lies flat until the next startPageTurn.
 */
package com.dranenor.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds pages one above the other and peels the current page from its corner across the screen,
 * so that the page beneath shows through. Corners: 0 bottom left, 1 bottom right, 2 top left,
 * 3 top right.
 */
public class PageTurner extends RelativeLayout {

	private static final int FRAME_MILLIS = 16;
	// A whole turn at speed 1; speed 2 turns in half the time
	private static final int TURN_MILLIS = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int corner = 0;
	private long startOffset = 0;
	private int turnSpeed = 1;
	private Page page;
	private long turnStart = 0;
	// How far the current page has turned, from 0 to 1
	private float turned = 0;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// A value of 0 means the turn has not started. It is set on the first run, so
			// startOffset is not counted as turn time.
			if (turnStart == 0) {
				turnStart = SystemClock.uptimeMillis();
			}
			// Example: at speed 2, 500 ms in gives 500 * 2 / 2000 = 0.5. The clamp at 1 is what
			// ends the repost loop.
			turned = Math.min(1f, (SystemClock.uptimeMillis() - turnStart) * turnSpeed / (float) TURN_MILLIS);
			invalidate();
			if (turned < 1f) {
				handler.postDelayed(this, FRAME_MILLIS);
			} else if (page != null && page.getCallback() != null) {
				page.getCallback().onPageTurnFinished(new Canvas());
			}
		}
	};

	public PageTurner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCorner(int corner) {
		this.corner = corner;
	}

	public void setStartOffset(long millis) {
		this.startOffset = millis;
	}

	public void setTurnSpeed(int speed) {
		// A speed of 0 would hold turned at 0 and repost forever, so the minimum is 1.
		this.turnSpeed = Math.max(1, speed);
	}

	public void setPage(Page page) {
		this.page = page;
		turned = 0;
		invalidate();
	}

	public void startPageTurn() {
		// Drops any turn still in progress, so two chains of step never run at once.
		handler.removeCallbacks(step);
		turnStart = 0;
		turned = 0;
		handler.postDelayed(step, startOffset);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The background is only painted once the turn has begun, not under a page lying flat.
		if (page != null && page.getCallback() != null && turned > 0) {
			page.getCallback().onDrawBackground(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Other children, and the page before it moves, draw unchanged.
		if (child != page || turned <= 0) {
			return super.drawChild(canvas, child, drawingTime);
		}
		float width = getWidth();
		float height = getHeight();
		// Worked out as if the corner were bottom right, then mirrored to the page's corner.
		// The fold is the line x + y = fold; the peeled part beyond it folds back over the page.
		float fold = (width + height) * (1 - turned);
		// Fold example: a 400x600 view at turned 0.25 gives fold = 1000 * 0.75 = 750, so the line
		// x + y = 750 cuts off the bottom-right corner. At turned 1, fold is 0 and the whole page
		// lies past it. far keeps the clip triangle's other corners well outside the view.
		float far = 4 * (width + height);
		Matrix mirror = new Matrix();
		int pageCorner = page.getCorner() < 0 ? corner : page.getCorner();
		// The scale is about the centre: bit 0 clear flips x and bit 1 set flips y. Corner 1 keeps
		// the identity, corner 0 flips x, corner 2 flips both and corner 3 flips y.
		mirror.setScale((pageCorner & 1) != 0 ? 1 : -1, (pageCorner & 2) != 0 ? -1 : 1, width / 2, height / 2);

		Path unpeeled = new Path();
		// This triangle holds every point with x + y below fold, which is the part of the page
		// still lying flat.
		unpeeled.moveTo(fold + far, -far);
		unpeeled.lineTo(-far, fold + far);
		unpeeled.lineTo(-far, -far);
		unpeeled.close();
		unpeeled.transform(mirror);

		canvas.save();
		canvas.clipPath(unpeeled);
		// The page is drawn with its peeled corner clipped away, so whatever was drawn before it
		// shows there.
		boolean more = super.drawChild(canvas, child, drawingTime);
		// The peeled part mirrored in the fold: the page's back
		RectF back = new RectF(fold - height, fold - width, fold, fold);
		// With the numbers above, the back spans (150, 350) to (750, 750). It is the page
		// reflected in the fold, since (x, y) maps to (fold - y, fold - x).
		mirror.mapRect(back);
		// This clip intersects the unpeeled clip still in force, so the back is drawn only where
		// the flap lies over the flat page.
		canvas.clipRect(back);
		Drawable backPage = page.getBackPage();
		if (backPage != null) {
			backPage.setBounds((int) back.left, (int) back.top, (int) back.right, (int) back.bottom);
			backPage.draw(canvas);
		}
		if (page.getCallback() != null) {
			page.getCallback().onDrawBackPage(canvas);
		}
		// Restores the clip, so later children draw in full.
		canvas.restore();
		return more;
	}
}
