/*
 * Checks FeedbackActivity's email button. After a click, the next started activity is a chooser
 * whose wrapped send intent carries the address array and the subject from string resources.
 */
package com.dranenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void emailButtonOpensAnAddressedSendChooser() {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		feedback.findViewById(R.id.email_feedback).performClick();

		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// createChooser wraps the send intent, so the test unwraps it from EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { feedback.getString(R.string.feedback_email_addr) },
				send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(feedback.getString(R.string.feedback_email_subj), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
