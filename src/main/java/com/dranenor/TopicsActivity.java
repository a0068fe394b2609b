/*
 * Shows the glossary's topics as a list with each topic's word count, and opens that topic's word
 * list when one is tapped. onCreate reads the list type and glossary from the launching intent,
 * setUp builds the topic adapter from that glossary, and a tap starts TopicsListActivity for a
 * result. The glossary returned by that screen replaces the one held here in onActivityResult,
 * which Android delivers before onResume, so the refresh on resume redraws the list from it.
 */
package com.dranenor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dranenor.adapter.SectionAdapter;
import com.dranenor.model.Glossary;
import com.dranenor.model.ListType;
import com.dranenor.model.Topic;
import com.dranenor.utils.Extras;
import com.dranenor.utils.Results;
import com.dranenor.utils.ViewHelper;

import java.util.List;

public class TopicsActivity extends ListActivity {
    private static final String TAG = "TopicsActivity";
	
	private int currentState;
	private ListType listType = null;
	
	/**
	 * Only rows whose item is a Topic react; the topic's ref, the list type as text, the current
	 * glossary and a no-animation flag go into the intent, and the request code lets
	 * onActivityResult recognise the reply.
	 */
	private AdapterView.OnItemClickListener topicClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			final ListAdapter adapter = listView.getAdapter();
			final Object selected = adapter.getItem(position);
			Log.d(TAG, adapter.getItem(position).toString() + " selected");
			// If the item is a topic, add a new screen above
			if (selected instanceof Topic) {
				final Topic selectedTopic = (Topic)selected;
				final int topicRef = selectedTopic.getRef();
				final Intent topicIntent = new Intent(TopicsActivity.this, TopicsListActivity.class);
				topicIntent.putExtra(Extras.TOPIC_REF, topicRef);
				topicIntent.putExtra(Extras.LIST_TYPE, getListType().toString());
				topicIntent.putExtra(Extras.GLOSSARY, glossary);
				topicIntent.putExtra(Extras.ANIMATION, false);
				startActivityForResult(topicIntent, Results.TOPICS_LIST);
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields are filled from the intent before super.onCreate; listView, topicsTabButton and
		// buttonsContainer are touched only after it.
		Intent intent = getIntent();
		listType = ListType.parseListType(intent.getStringExtra(Extras.LIST_TYPE));
		glossary = intent.getParcelableExtra(Extras.GLOSSARY);
		boolean animation = intent.getBooleanExtra(Extras.ANIMATION, true);
		if (!animation) {
			overridePendingTransition(0, 0); // Skip the transition animation when the intent asks for it
		}
		currentState = 2;
		super.onCreate(savedInstanceState);
		if (topicsTabButton != null) {
			topicsTabButton.setSelected(true);
		}
		listView.setOnItemClickListener(topicClickListener);
		ViewHelper.hideView(buttonsContainer);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	public void onResume() {
		// Rebuilds only when onPause ran since the last refresh and a glossary exists; clearing
		// paused stops a later resume without a pause from rebuilding again.
		if (paused && glossary != null) {
			overridePendingTransition(0, 0); // We disable animations when returning from a paused state
			topics = glossary.getTopics();
			words = glossary.getWords();
			updateTopicsAdapter(); // Refresh the list with the latest glossary data
			paused = false;
		}
		super.onResume();
	}
	
	public ListType getListType() {
		return listType;
	}
	
	public int getCurrentState() {
		return currentState;
	}
	
	@Override
	protected void setUp() {
		topics = glossary.getTopics();
		words = glossary.getWords();
		Log.d(TAG, "Words: " + words.toString());
		sectionAdapter = new SectionAdapter(this);
		factsheetAdapter = new SectionAdapter(this);
		videoAdapter = new SectionAdapter(this);
		updateTopicsAdapter();
		setTitle(getString(R.string.topics_title));
	}
	
	private void updateTopicsAdapter() {
		Log.d(TAG, "updateTopicsAdapter");
		// A new adapter is built on every refresh; ArrayAdapter writes each topic's toString into
		// the topicKey view of a topics_list_row.
		final ArrayAdapter<Topic> listAdapter = new TopicsIconicAdapter(this, R.layout.topics_list_row, R.id.topicKey, topics);
		listView.setAdapter(listAdapter);
		listView.requestLayout();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Results.TOPICS_LIST:
			// A reply with no data intent sends the user back to the main menu, while a data
			// intent without a glossary keeps the current one.
			if (data != null) {
				Glossary aGlossary = data.getParcelableExtra(Extras.GLOSSARY);
				if (aGlossary != null) {
					// Keep the glossary returned by the topic list
					glossary = aGlossary;
				}
			} else {
				// The topic list came back without data
				backToMainMenu(); // Let's go back
			}
			break;
		}
	}
	
	class TopicsIconicAdapter extends ArrayAdapter<Topic> {
		List<Topic> iconictopics;
		
		TopicsIconicAdapter(Context context, int layout, int id, List<Topic> final_topics) {
			super(context, layout, id, final_topics);
			iconictopics = final_topics;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			// A recycled row carries its ViewHolder as a tag, so findViewById runs once per
			// inflated row; a topic with 12 words shows "12" in topicsCount.
			ViewHolder holder = (ViewHolder)row.getTag();
			
			if (holder == null) {
				holder = new ViewHolder(row);
				row.setTag(holder);
			}
			
			final Topic currentTopic = iconictopics.get(position);
			
			TextView countImg = holder.countImg;
			countImg.setText(String.valueOf(currentTopic.getWordCount()));
			
			return row;
		}
	}
	
	class ViewHolder {
		TextView countImg;
		
		ViewHolder(View base) {
			countImg = (TextView)base.findViewById(R.id.topicsCount);
		}
	}
}
