/*
 * Checks that SectionAdapter flattens sections, added in order, into one list where each header is
 * followed by its section's rows. Headers report as disabled and are drawn into list_header_title,
 * and clear() empties the adapter again.
 */
package com.dranenor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

	@Test
	public void sectionsAreHeadersFollowedByTheirRows() {
		SectionAdapter adapter = new SectionAdapter(RuntimeEnvironment.getApplication());
		assertTrue(adapter.isEmpty());
		// Resource 0 works here because these rows are only read through getItem and are never
		// inflated.
		adapter.addSection("#", new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, Arrays.asList("3D")));
		adapter.addSection("A", new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, Arrays.asList("Angle", "Area")));

		// Two headers plus one and two rows: 0 "#", 1 "3D", 2 "A", 3 "Angle", 4 "Area", so the
		// count is 5.
		assertEquals(5, adapter.getCount());
		assertEquals("#", adapter.getItem(0));
		assertEquals("3D", adapter.getItem(1));
		assertEquals("A", adapter.getItem(2));
		assertEquals("Area", adapter.getItem(4));
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));
		assertFalse(adapter.isEnabled(2));
		assertTrue(adapter.isEnabled(4));
		// With no convertView and no parent, the header view for position 2 is built from scratch.
		TextView header = (TextView) adapter.getView(2, null, null).findViewById(R.id.list_header_title);
		assertEquals("A", header.getText().toString());

		adapter.clear();
		assertTrue(adapter.isEmpty());
	}
}
