/*
 * Checks how Word objects sort and that every field survives a Parcel round trip.
 */
package com.dranenor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WordTest {

	@Test
	public void wordsSortDigitsFirstThenByWordIgnoringCase() {
		// The arguments are the word, its id, a topic reference and three flags; the second test
		// reads the flags back as video, factsheet and favourite.
		ArrayList<Word> words = new ArrayList<Word>(Arrays.asList(new Word("cone", 3, 0, false, false, false),
				new Word("Angle", 1, 0, false, false, false), new Word("3D shape", 2, 0, false, false, false)));
		Collections.sort(words);
		// The expected order puts the digit-led "3D shape" first, then "Angle", then "cone".
		assertEquals("[3D shape, Angle, cone]", words.toString());
	}

	@Test
	public void parcelKeepsEveryField() {
		Parcel parcel = Parcel.obtain();
		// Distinct numbers 7 and 3 and mixed flags make any swapped field or flag in writeToParcel
		// or CREATOR fail the asserts.
		new Word("Angle", 7, 3, true, false, true).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Word copy = Word.CREATOR.createFromParcel(parcel);
		assertEquals("Angle", copy.getWord());
		assertEquals(7, copy.getWordId());
		assertEquals(3, copy.getTopicRef());
		assertTrue(copy.isVideoAvailable() && !copy.isFactsheetAvailable() && copy.isFavourite());
	}
}
