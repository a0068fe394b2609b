/*
 * Shows the glossary list in its English form. The launch intent supplies the glossary and whether
 * to play the flip_in animation. The activity reports state 0 and ListType.English to
 * ListActivity.
 */
package com.dranenor;

import android.content.Intent;
import android.os.Bundle;

import com.dranenor.model.ListType;
import com.dranenor.utils.Extras;
import com.dranenor.utils.ViewHelper;

public class EnglishActivity extends ListActivity {

	private int currentState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent intent = getIntent();
		glossary = intent.getParcelableExtra(Extras.GLOSSARY);
		boolean animation = intent.getBooleanExtra(Extras.ANIMATION, true);
		if (!animation) {
			overridePendingTransition(0, 0);
		} else {
			overridePendingTransition(R.anim.flip_in, R.anim.hold);
		}
		currentState = 0;
		super.onCreate(savedInstanceState);
		// After the superclass setup, the middle button is hidden and the right button is
		// relabelled to open fact sheets through onFactSheetsListener.
		ViewHelper.hideView(middleButton);
		if (atozTabButton != null) {
			atozTabButton.setSelected(true);
		}
		rightButton.setOnClickListener(onFactSheetsListener);
		rightButton.setText(getString(R.string.fact_sheets));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public ListType getListType() {
		return ListType.English;
	}

	@Override
	public int getCurrentState() {
		return currentState;
	}

}
