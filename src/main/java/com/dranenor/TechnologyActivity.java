/*
 * Subject list screen for the technology list type, set up like the maths screen except that the
 * middle button is hidden and only the right button, for video, gets a listener.
 */
package com.dranenor;

import android.content.Intent;
import android.os.Bundle;

import com.dranenor.model.ListType;
import com.dranenor.utils.Extras;
import com.dranenor.utils.ViewHelper;

public class TechnologyActivity extends ListActivity
{
	private int currentState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		Intent myIntent = getIntent(); 
		glossary = myIntent.getParcelableExtra(Extras.GLOSSARY);
		
		boolean animation = myIntent.getBooleanExtra(Extras.ANIMATION, true);
				
		if (!animation)		
			overridePendingTransition(0, 0);
		else
			overridePendingTransition(R.anim.flip_in, R.anim.hold); 
		
		// Set before super.onCreate so getCurrentState already returns 0, the same state the maths
		// screen uses, while the base class sets up.
		currentState = 0;
		super.onCreate(savedInstanceState);
		
		ViewHelper.hideView(middleButton);
		
		if (atozTabButton != null) atozTabButton.setSelected(true);
		
		rightButton.setOnClickListener(onVideoListener);
		rightButton.setText(getString(R.string.video));
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public ListType getListType()
	{
		return ListType.Technology;
	}

	@Override
	public int getCurrentState()
	{
		return currentState;
	}
}
