/*
 * Subject list screen for the maths list type. It reads the glossary and the animation flag from
 * the intent, picks the entry transition, marks the A to Z tab and points the middle and right
 * buttons at the fact-sheet and video listeners it inherits.
 */
package com.dranenor;

import android.content.Intent;
import android.os.Bundle;

import com.dranenor.model.ListType;
import com.dranenor.utils.Extras;

public class MathsActivity extends ListActivity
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
		
		// Set before super.onCreate so getCurrentState already returns 0 during base setup.
		currentState = 0;
	    super.onCreate(savedInstanceState);
	    
		if (atozTabButton != null) atozTabButton.setSelected(true);
		
		middleButton.setOnClickListener(onFactSheetsListener);
		middleButton.setText(getString(R.string.fact_sheets));
		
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
		return ListType.Maths;
	}

	@Override
	public int getCurrentState()
	{
		return currentState;
	}
}
