/*
 * Flattens an ordered list of caption and adapter pairs into one ListView sequence, where each
 * section takes section.getCount() + 1 positions: one header, then its rows. getItem, getView and
 * isHeader walk the sections the same way, subtracting each section's span until the position
 * falls inside one. Headers are disabled and have their own view type, so they are never recycled
 * as rows. captions and sections are parallel lists that addSection and clear keep in step, and
 * both methods notify the list.
 */
package com.dranenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dranenor.R;

import java.util.ArrayList;

/**
 * Joins sections into one list: each section is a header row holding its caption, followed by
 * the rows of that section's adapter.
 */
public class SectionAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	private final Context context;
	private final ArrayList<String> captions = new ArrayList<String>();
	private final ArrayList<ListAdapter> sections = new ArrayList<ListAdapter>();

	public SectionAdapter(Context context) {
		this.context = context;
	}

	public void addSection(String caption, ListAdapter adapter) {
		captions.add(caption);
		sections.add(adapter);
		notifyDataSetChanged();
	}

	public void clear() {
		captions.clear();
		sections.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter section : sections) {
			// The +1 counts the header, so an empty section still shows its caption row.
			count += section.getCount() + 1;
		}
		return count;
	}

	/**
	 * Returns the caption for a header row, else the row's item from its section.
	 */
	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			ListAdapter section = sections.get(i);
			if (position == 0) {
				return captions.get(i);
			}
			// Example with sections of 3 and 2 rows: position 0 is header A, and 1 to 3 are A's
			// rows 0 to 2. Position 4 becomes 0 after subtracting 4, which is header B, and 5
			// becomes 1, which is B's row 0.
			if (position <= section.getCount()) {
				return section.getItem(position - 1);
			}
			position -= section.getCount() + 1;
		}
		// A position at or past getCount() runs through every section and gets null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift when a section is added or cleared.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two TYPE_ constants, because the ListView only hands back a
		// convertView of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			ListAdapter section = sections.get(i);
			if (position == 0) {
				View header = convertView;
				if (header == null) {
					// Only a header-type view arrives here as convertView, because getItemViewType
					// keeps headers apart from rows.
					header = LayoutInflater.from(context).inflate(R.layout.section_settings, parent, false);
				}
				((TextView) header.findViewById(R.id.list_header_title)).setText(captions.get(i));
				return header;
			}
			if (position <= section.getCount()) {
				// All sections' rows share TYPE_ROW, so convertView may come from another
				// section's adapter.
				return section.getView(position - 1, convertView, parent);
			}
			position -= section.getCount() + 1;
		}
		return null;
	}

	private boolean isHeader(int position) {
		for (ListAdapter section : sections) {
			if (position == 0) {
				return true;
			}
			position -= section.getCount() + 1;
			// A negative position means it fell inside the section just passed, which makes it a
			// row. For example, position 2 with a 3-row section gives 2 - 4 = -2.
			if (position < 0) {
				return false;
			}
		}
		return false;
	}
}
