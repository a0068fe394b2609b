/*
 * Shows a ranked, non-interactive list of hall of fame entries, each row with its place, name and
 * points. The entries come from the launching intent, or, when that list is missing or empty, from
 * a private file that is parsed, sorted and cut to a maximum size. IconicAdapter fills each row
 * through a ViewHolder cached on the row and flashes entries marked as new, and the intent can
 * also ask for the whole list to fade in.
 */
package com.dranenor.games.spellingbee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenor.R;
import com.dranenor.abstr.BaseListActivity;
import com.dranenor.model.HallOfFameEntry;
import com.dranenor.utils.Extras;
import com.dranenor.utils.Filenames;
import com.dranenor.utils.ViewHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HallOfFameActivity extends BaseListActivity {

	private static final String		TAG				= "HallOfFameActivity";

	protected ListView				listView;

	private LinearLayout			listLayout;
	private ArrayList<HallOfFameEntry>				entriesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hall_of_fame_list);

		// Set the list to be non-interactive
		listView = getListView();
		listView.setFocusable(false);
		listView.setClickable(false);
		listView.setDividerHeight(0);

		entriesList = new ArrayList<HallOfFameEntry>();

		listLayout = (LinearLayout) findViewById(R.id.listView);

		boolean animateList = false;
		Intent intent = getIntent();
		entriesList = intent.getParcelableArrayListExtra(Extras.HALL_OF_FAME_LIST);
		animateList = intent.getBooleanExtra(Extras.ANIMATION, false);

		// A null or empty extra falls back to the saved file; if that file is also absent the list
		// stays empty.
		if (entriesList == null || entriesList.size() == 0) {
			entriesList = new ArrayList<HallOfFameEntry>();
			initializeList();
		}
		updateAdapter();

		if (animateList) {
			// Set the animation transition with 0 time to disable the default activity slide transition
			overridePendingTransition(0, 0);
			ViewHelper.animateView(this, listLayout, R.anim.fade_in);
		}

		setTitle(R.string.hall_of_fame_title);
	}

	/**
	 * Each line must have the form "name;score". It is split at its last ";", since a name may
	 * hold one, and a line that does not split into two fields is skipped.
	 */
	private void initializeList() {
		int maxListSize = getResources().getInteger(R.integer.hall_of_fame_max_size);
		InputStream is = null;
		try {
			is = openFileInput(Filenames.HALL_OF_FAME_FILENAME);
		} catch (FileNotFoundException e) {
			// Ignore. No hall of fame entries saved yet.
		}
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					// The lookahead allows only non-";" characters after the match, so it hits the
					// last ";": Ann;Lee;120 gives Ann;Lee and 120.
					String[] entryInfo = line.split(";(?=[^;]*$)");
					if (entryInfo.length == 2) {
						HallOfFameEntry entry = new HallOfFameEntry(entryInfo[0], entryInfo[1]);
						entriesList.add(entry);
					}
				}
				reader.close();

				// Sorted by HallOfFameEntry's own ordering, then trimmed from the end; e.g. 12
				// valid lines with a maximum of 10 keep the first 10 after sorting.
				Collections.sort(entriesList);
				while (entriesList.size() > maxListSize) {
					entriesList.remove(entriesList.size() - 1);
				}
			} catch (IOException e) {
				// A read error keeps the entries added before it, unsorted and untrimmed.
				Log.e(TAG, "Could not read from hall of fame file ", e);
			}
		}
	}

	private void updateAdapter() {
		Log.d(TAG, "updateAdapter");
		ArrayAdapter<HallOfFameEntry> listAdapter = new IconicAdapter(this, R.layout.hall_of_fame_list_row, R.id.name, entriesList);
		listView.setAdapter(listAdapter);
		listView.requestLayout();
	}

	/**
	 * Uses the base ArrayAdapter to inflate or reuse hall_of_fame_list_row, then overwrites its
	 * three text views from the entry at the same position.
	 */
	class IconicAdapter extends ArrayAdapter<HallOfFameEntry> {

		List<HallOfFameEntry>	iconicEntry;

		IconicAdapter(Context context, int res, int textViewResId, List<HallOfFameEntry> content) {
			super(context, res, textViewResId, content);
			this.iconicEntry = content;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View row = super.getView(position, convertView, parent);
			// The holder is stored as the row's tag, so a recycled row skips the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder) row.getTag();
			if (holder == null) {
				holder = new ViewHolder(row);
				row.setTag(holder);
			}

			HallOfFameEntry entry = iconicEntry.get(position);

			TextView positionView = holder.position;
			TextView nameView = holder.name;
			TextView pointsView = holder.points;

			// Places are 1-based: position 0 shows "1.".
			positionView.setText(String.valueOf(position + 1) + ".");
			nameView.setText(entry.getName());
			String pointString = getString(R.string.hall_of_fame_points, String.valueOf(entry.getScore()));
			pointsView.setText(pointString);
			// New entries get the fade_in_out animation on all three views each time their row is
			// bound.
			if (entry.isNewEntry()) {
				ViewHelper.animateView(HallOfFameActivity.this, positionView, R.anim.fade_in_out, null);
				ViewHelper.animateView(HallOfFameActivity.this, nameView, R.anim.fade_in_out, null);
				ViewHelper.animateView(HallOfFameActivity.this, pointsView, R.anim.fade_in_out, null);
			}

			return row;
		}
	}

	class ViewHolder {
		TextView	position;
		TextView	name;
		TextView	points;

		ViewHolder(View base) {
			this.position = (TextView) base.findViewById(R.id.position);
			this.name = (TextView) base.findViewById(R.id.name);
			this.points = (TextView) base.findViewById(R.id.points);
		}
	}
}
