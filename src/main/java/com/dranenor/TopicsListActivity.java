package com.dranenor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranenor.adapter.SectionAdapter;
import com.dranenor.model.ListType;
import com.dranenor.model.Word;
import com.dranenor.utils.Extras;
import com.dranenor.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the words of one topic. A "#" section holds digit-led words that come first, then one
 * section per letter.
 */
public class TopicsListActivity extends ListActivity {

    private static final String TAG = "TopicsListActivity";

    private int topicRef = 0;
    private ListType listType = null;

    private int currentState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // 0 is used when the extra is missing, so only words with topic ref 0 are listed.
        topicRef = intent.getIntExtra(Extras.TOPIC_REF, 0);
        listType = ListType.parseListType(intent.getStringExtra(Extras.LIST_TYPE));
        // setUp reads glossary, so it is taken from the topics screen before anything calls setUp
        glossary = intent.getParcelableExtra(Extras.GLOSSARY);
        final boolean animation = intent.getBooleanExtra(Extras.ANIMATION, true);
        if (!animation) {
            overridePendingTransition(0, 0); // Skip the transition animation when the intent asks for it
        }
        currentState = 5;
        super.onCreate(savedInstanceState);
        if (topicsTabButton != null) {
            topicsTabButton.setSelected(true);
        }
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
        if (paused && glossary != null) {
            sectionAdapter.clear();
            factsheetAdapter.clear();
            videoAdapter.clear();
            topics = glossary.getTopics();
            words = glossary.getWords();
            updateListAdapterForTopic(words, topicRef);
            paused = false;
            super.onResume();
        } else {
            super.onResume();
        }
    }

    public ListType getListType() {
        return listType;
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    protected void loadTopics() {
        super.onBackPressed();
    }

    @Override
    protected void setUp() {
        topics = glossary.getTopics();
        words = glossary.getWords();
        Log.d(TAG, "Words: " + words.toString());
        sectionAdapter = new SectionAdapter(this);
        factsheetAdapter = new SectionAdapter(this);
        videoAdapter = new SectionAdapter(this);
        updateListAdapterForTopic(words, topicRef);
        setTitle(getString(R.string.topics_title));
    }

    /**
     * Expects final_words ordered with digit-led words first, then by first letter.
     * Extras.ALPHABET is read at indices 0 to 25 and only moves forward. Each matching word must
     * be non-empty, because charAt(0) is read. Example: "3D", "Apple", "Ant", "Bee" give "#" [3D],
     * ALPHABET[0] [Apple, Ant], ALPHABET[1] [Bee], if those entries are A and B.
     */
    private void updateListAdapterForTopic(ArrayList<Word> final_words, int topicRef) {
        Log.d(TAG, "updateListAdapterForTopic");
        final SectionAdapter topicsAdapter = new SectionAdapter(this);
        int l = 0;
        List<Word> letterWords = new ArrayList<Word>();
        final int wordCount = final_words.size();
        String currentLetter = Extras.ALPHABET[l];
        boolean digitsFirstGroup = true; // Only happens once
        for (int i = 0; i < wordCount; i++) {
            final Word currentWord = final_words.get(i);
            final String thisWord = currentWord.getWord();
            if (currentWord.getTopicRef() == topicRef) {
                if (digitsFirstGroup) {
                    if (!Character.isDigit(thisWord.charAt(0))) {
                        // Not a digit on the first word, let's switch
                        if (!letterWords.isEmpty()) {
                            // We have the first letter, so it's time for a new section
                            topicsAdapter.addSection("#" , new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey, new ArrayList<Word>(letterWords)));
                        }
                        digitsFirstGroup = false;
                        // The same word is checked again as a letter word. This happens once,
                        // because the flag is now false.
                        i--; // Trick here to get the same word again without having to complicate the code
                        letterWords.clear();
                    } else {
                        letterWords.add(currentWord);
                    }
                } else if (thisWord.startsWith(currentLetter) || thisWord.startsWith(currentLetter.toLowerCase())) {
                    letterWords.add(currentWord);
                } else {
                    if (!letterWords.isEmpty()) {
                        // We have the first letter, so it's time for a new section
                        topicsAdapter.addSection(currentLetter , new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey, new ArrayList<Word>(letterWords)));
                    }
                    // Each pass moves one letter forward, so a word is retried at most 25 times.
                    // At the last letter, a word that doesn't match is dropped.
                    if (l < 25) {
                        l++;
                        currentLetter = Extras.ALPHABET[l];
                        i--; // Trick here to get the same word again without having to complicate the code
                    }
                    letterWords.clear();
                }
            }
        }
        // The loop only writes a section when a word breaks the run, so the final run is written
        // here.
        if (!letterWords.isEmpty()) {
            // We have the first letter, so it's time for a new last section
            topicsAdapter.addSection(currentLetter , new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey, new ArrayList<Word>(letterWords)));
        }
        listView.setAdapter(topicsAdapter);
        listView.requestLayout();
    }
}
