/*
 * Shows the feedback layout and wires its email button. A click builds an ACTION_SEND intent typed
 * message/rfc822, with the recipient and subject taken from string resources, and starts it
 * through a chooser so the user picks the mail app.
 */
package com.dranenor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranenor.abstr.BaseActivity;

/**
 * Feedback screen. The email button opens a send chooser addressed to the feedback address.
 */
public class FeedbackActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		Button email = (Button) findViewById(R.id.email_feedback);
		email.setOnClickListener(emailListener);
	}

	/**
	 * This field is set when the instance is created, which is before onCreate runs, so
	 * setOnClickListener never receives null.
	 */
	private View.OnClickListener emailListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			// EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
			// one-element array.
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback_email_addr) });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subj));
			startActivity(Intent.createChooser(sendIntent, getString(R.string.email_chooser_dialog)));
		}
	};
}
