/*
 * Parses the maths glossary stub, writes it to a Parcel and reads it back. The copy must keep the
 * topics, the child topics with their parent links, the words and the favourites.
 */
package com.dranenor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class GlossaryTest {

	@Test
	public void parcelKeepsTopicsChildrenAndTheirParents() throws Exception {
		// The second argument lists favourite word ids as strings; parseFile() must run before the
		// glossary is written.
		Glossary glossary = new Glossary(new FileInputStream("stubs/glossary/maths.txt"), new String[] { "206" });
		glossary.parseFile();

		Parcel parcel = Parcel.obtain();
		glossary.writeToParcel(parcel, 0);
		// Rewinds the parcel so that CREATOR reads from the start.
		parcel.setDataPosition(0);
		Glossary copy = Glossary.CREATOR.createFromParcel(parcel);

		assertEquals("[Number, Shape and space]", copy.getTopics().toString());
		Topic shapes = copy.getTopics().get(1);
		assertEquals(4, shapes.getWordCount());
		assertEquals("[Angles]", shapes.getChildren().toString());
		// assertSame requires the child's parent to be the very same Topic object in the copy, not
		// an equal duplicate, so parent links are rebuilt on reading.
		assertSame(shapes, shapes.getChildren().get(0).getParent());
		assertEquals(9, copy.getWords().size());
		assertEquals("[206]", copy.getFavourites().toString());
	}
}
