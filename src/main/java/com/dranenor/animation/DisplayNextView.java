package com.dranenor.animation;

import android.view.View;
import android.view.animation.Animation;

public final class DisplayNextView implements Animation.AnimationListener {

	/**
	 * Boolean to know if first or second part of
	 * the flip animation is taking place
	 */
	private boolean mCurrentView;
	
	View view1, view2;
	
	public DisplayNextView(boolean currentView, View image1, View image2) {
		mCurrentView = currentView;
		view1 = image1;
		view2 = image2;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The swap is posted to the view's queue, not run here, so it happens only after this end
		// callback has returned.
		view1.post(new SwapViews(mCurrentView, view1, view2));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}
