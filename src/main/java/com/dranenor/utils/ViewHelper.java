package com.dranenor.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class ViewHelper {

	/**
	 * Sets a view to be visible on the activity calling it
	 * 
	 * @param view - the view to be shown
	 */
	public static void showView(View view) {
		// Build.VERSION.SDK is a string, so it is parsed to an int here; parseInt throws if it is
		// not numeric.
		int SDKVER = Integer.parseInt(android.os.Build.VERSION.SDK);
		if(SDKVER==3 || SDKVER==4) { // on API 3 and 4 the height is also reset to wrap content
			view.setVisibility(View.VISIBLE);
			// The cast assumes the view's parent is a RelativeLayout; any other layout params
			// throw ClassCastException.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) view.getLayoutParams();
			params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(params);
		}else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets a view to be invisible but still using space on the activity calling it
	 * 
	 * @param view - the view to be hidden
	 */
	public static void hideViewKeepingSpace(View view) {
		// INVISIBLE keeps the view's layout space, unlike the GONE used by hideView.
		view.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sets a view to be invisible on the activity calling it
	 * 
	 * @param view - the view to be hidden
	 */
	public static void hideView(View view) {
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Animates a view
	 * 
	 * @param anim - id of the animation to be loaded
	 */
	public static void animateView(Context c, View view, int anim) {
		// Defaults are no listener, no repeat, and duration 0, which keeps the duration from the
		// animation resource.
		ViewHelper.animateView(c, view, anim, null, 0, 1, 0);
	}

	/**
	 * Animates a view
	 * 
	 * @param anim - id of the animation to be loaded
	 * @param listener - listener to be attached to the animation (e.g. to perform repeating/complex animations)
	 */
	public static void animateView(Context c, View view, int anim, Animation.AnimationListener listener) {
		ViewHelper.animateView(c, view, anim, listener, 0, 1, 0);
	}

	/**
	 * Animates a view
	 * 
	 * @param anim - id of the animation to be loaded
	 * @param listener - listener to be attached to the animation (e.g. to perform repeating/complex animations)
	 * @param duration - Length of the animation in miliseconds (0=normal)
	 */
	public static void animateView(Context c, View view, int anim, Animation.AnimationListener listener, long duration) {
		ViewHelper.animateView(c, view, anim, listener, 0, 1, duration);
	}
	
	/**
	 * Animates a view
	 * 
	 * @param anim - id of the animation to be loaded
	 * @param listener - listener to be attached to the animation (e.g. to perform repeating/complex animations)
	 * @param repeatCount - number of repeats (-1=infinite, 0=none)
	 * @param rMode - repeat mode used when repeating
	 * @param duration - Length of the animation in miliseconds (0=normal)
	 */
	public static void animateView(Context c, View view, int anim, Animation.AnimationListener listener, int repeatCount, int rMode, long duration) {
		Animation animation = android.view.animation.AnimationUtils.loadAnimation(c, anim);
		// Only a positive duration overrides the resource's own duration.
		if(duration>0)
			animation.setDuration(duration);
		if(listener!=null)
			animation.setAnimationListener(listener);
		// Only a positive count or -1 (infinite) applies a repeat. A count of 0 or any other
		// negative keeps the resource's settings, and rMode is then ignored. The default rMode of
		// 1 is Animation.RESTART.
		if(repeatCount>0 || repeatCount==-1)
		{
			animation.setRepeatCount(repeatCount);
			animation.setRepeatMode(rMode);
		}

		view.setAnimation(animation);
		view.startAnimation(animation);

	}
}
