/*
 * Finishes a flip between two views: it hides one, shows and focuses the other, and starts a 500
 * ms linear Flip3dAnimation on the shown view, keeping the animation's end state. mIsFirstView
 * picks the direction: true swaps view1 out for view2 with a start angle of -90, and false swaps
 * back with a start angle of 90.
 */
package com.dranenor.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public final class SwapViews implements Runnable {

	
	View view1, view2;
	
	private boolean mIsFirstView;
	
	private Animation.AnimationListener listener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

    };
	
	public SwapViews(boolean isFirstView, View view1, View view2) {
		mIsFirstView = isFirstView;
		this.view1 = view1;
		this.view2 = view2;
	}

	public void run() {
		// Both directions pivot on view1's center, which is read here before view1 may be set GONE
		// below.
		final float centerX = view1.getWidth() / 2.0f;
		final float centerY = view1.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		
		if (mIsFirstView) {
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			view2.requestFocus();

			rotation =
				new Flip3dAnimation(-90, 0, centerX, centerY);
		} else {
			view2.setVisibility(View.GONE);
			view1.setVisibility(View.VISIBLE);
			view1.requestFocus();
			

			rotation =
				new Flip3dAnimation(90, 0, centerX, centerY);
		}

		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setAnimationListener(listener);

		if (mIsFirstView)
			view2.startAnimation(rotation);
		else 
			view1.startAnimation(rotation);
	}

}
