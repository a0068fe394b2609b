/*
 * Shows the spelling bee menu and, when the player picks the easy, medium or hard tier, makes sure
 * that tier's word lists are loaded before starting the game screen. Each tier's click listener
 * records the tier in levelChosen. It then either starts the game at once, when the shared
 * GameSingleton already holds that tier's map, or starts loading the tier's level zips. The
 * two-argument loadGame opens the zips from the app assets and runs a ParseGameZipFileTask. The
 * three-argument overload reuses zips on external storage or downloads them first with a
 * DownloadGameLevelTask. Both tasks report progress through progressHandler and finish in the
 * callbacks at the bottom, which store the parsed map for levelChosen and launch the game, or show
 * an error dialog.
 */
package com.dranenor.games.spellingbee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranenor.R;
import com.dranenor.abstr.BaseActivity;
import com.dranenor.abstr.MyProgressDialog;
import com.dranenor.interfaces.DownloadGameLevelActivity;
import com.dranenor.interfaces.ParseGameZipFileActivity;
import com.dranenor.model.GameSingleton;
import com.dranenor.model.GameWord;
import com.dranenor.tasks.DownloadGameLevelTask;
import com.dranenor.tasks.ParseGameZipFileTask;
import com.dranenor.utils.Connectivity;
import com.dranenor.utils.Extras;
import com.dranenor.utils.FileHelper;
import com.dranenor.utils.Prefs;
import com.dranenor.utils.ViewHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

public class SpellingBeeActivity extends BaseActivity implements ParseGameZipFileActivity, DownloadGameLevelActivity {

    private final static String TAG = "SpellingBeeActivity";

    /**
     * Ids for the dialogs built locally in onCreateDialog; any other id goes to the inherited
     * getDialog, so these must not equal an id that method handles or the local case would shadow
     * it.
     */
    private final static int SDCARD_MOUNT_CUSTOM_ERROR_DIALOG = 4;
    private final static int PARSE_ZIP_FILE_ERROR_DIALOG = 5;
    private final static int DOWNLOAD_ZIP_FILE_ERROR_DIALOG = 6;

    private RelativeLayout menu;
    private TextView easyCloud;
    private TextView mediumCloud;
    private TextView hardCloud;
    private TextView ownGameCloud;
    private TextView makeOwnGame;
    private TextView hallOfFame;

    /**
     * Refreshed from preferences on every onResume, so a game made in MakeGameActivity shows up
     * when the player returns to this menu.
     */
    private boolean ownGameAvailable = false;

    /**
     * Set by each tier listener before loading starts and read later by the task callbacks and
     * parseZipErrorListener, which is how they know which tier the finished work belongs to.
     */
    private int levelChosen = 0;

    private GameSingleton singleton;
    /**
     * Set when the hall of fame is opened so that the next onResume fades the menu back in instead
     * of playing the default transition.
     */
    private boolean hallOfFameViewed = false;

    protected SharedPreferences sharedPrefs;

    /**
     * Replaced with a fresh instance before every load, parse or download, each time with its max
     * set to the number of files that step handles.
     */
    private MyProgressDialog gameProgressDialog;

    private OnClickListener easyListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Easy game chosen");
            levelChosen = GAME_DIFFICULTY_EASY;

            // A non-null map means this tier was already parsed and cached in the singleton, so it
            // is not loaded again.
            if (singleton.getEasyGameMap() != null) {
                Intent intent = new Intent(SpellingBeeActivity.this, SpellingBeeGameActivity.class);
                intent.putExtra(Extras.GAME_DIFFICULTY, levelChosen);
                startActivity(intent);

            } else {
                // The tier's level count comes from an integer resource and is also the number of
                // zips loadGame tries to open.
                int easyLevels = getResources().getInteger(R.integer.number_of_easy_levels);
                loadGame(R.string.easy_level_filename, easyLevels);
            }
        }
    };

    private OnClickListener mediumListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Medium game chosen");
            levelChosen = GAME_DIFFICULTY_MEDIUM;

            if (singleton.getMediumGameMap() != null) {
                Intent intent = new Intent(SpellingBeeActivity.this, SpellingBeeGameActivity.class);
                intent.putExtra(Extras.GAME_DIFFICULTY, levelChosen);
                startActivity(intent);

            } else {
                int mediumLevels = getResources().getInteger(R.integer.number_of_medium_levels);
                loadGame(R.string.medium_level_filename, mediumLevels);
            }
        }
    };

    private OnClickListener hardListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Hard game chosen");
            levelChosen = GAME_DIFFICULTY_HARD;

            if (singleton.getHardGameMap() != null) {
                Intent intent = new Intent(SpellingBeeActivity.this, SpellingBeeGameActivity.class);
                intent.putExtra(Extras.GAME_DIFFICULTY, levelChosen);
                startActivity(intent);

            } else {
                int hardLevels = getResources().getInteger(R.integer.number_of_hard_levels);
                loadGame(R.string.hard_level_filename, hardLevels);
            }
        }
    };

    private OnClickListener ownGameListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Own game chosen");
            levelChosen = GAME_DIFFICULTY_OWN;

            // The own game needs no loading here; it is started directly with its difficulty.
            Intent intent = new Intent(SpellingBeeActivity.this, SpellingBeeGameActivity.class);
            intent.putExtra(Extras.GAME_DIFFICULTY, GAME_DIFFICULTY_OWN);
            startActivity(intent);
        }
    };

    private OnClickListener makeOwnGameListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Make Own game chosen");

            Intent intent = new Intent(SpellingBeeActivity.this, MakeGameActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener hallOfFameListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Hall of fame chosen");
            hallOfFameViewed = true;

            Intent intent = new Intent(SpellingBeeActivity.this, HallOfFameActivity.class);
            intent.putExtra(Extras.ANIMATION, true);
            startActivity(intent);
        }
    };

    /**
     * Receives task progress in arg1, measured against the max the dialog was given. With a max of
     * 10, an arg1 of 4 moves the bar to 4, and an arg1 of 10 or more closes the dialog and resets
     * it to 0.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.arg1;

            gameProgressDialog.setProgress(total);

            if (total >= gameProgressDialog.getMax()) {
                hideProgress(gameProgressDialog);
                gameProgressDialog.setProgress(0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spelling_bee);

        easyCloud = (TextView) findViewById(R.id.easy_cloud);
        mediumCloud = (TextView) findViewById(R.id.medium_cloud);
        hardCloud = (TextView) findViewById(R.id.hard_cloud);
        ownGameCloud = (TextView) findViewById(R.id.own_game_cloud);
        makeOwnGame = (TextView) findViewById(R.id.make_own_game_link);
        hallOfFame = (TextView) findViewById(R.id.hall_of_fame_link);

        menu = (RelativeLayout) findViewById(R.id.spelling_bee_menu);

        easyCloud.setOnClickListener(easyListener);
        mediumCloud.setOnClickListener(mediumListener);
        hardCloud.setOnClickListener(hardListener);
        ownGameCloud.setOnClickListener(ownGameListener);

        //Shared prefs
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        makeOwnGame.setOnClickListener(makeOwnGameListener);
        hallOfFame.setOnClickListener(hallOfFameListener);

        gameProgressDialog = new MyProgressDialog(this);
        singleton = GameSingleton.getInstance();

        overridePendingTransition(R.anim.flip_in, R.anim.hold);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from the hall of fame suppresses the window transition and fades the menu in,
        // then clears the flag so that later returns from other screens are unaffected.
        if (hallOfFameViewed) {
            overridePendingTransition(0, 0);
            ViewHelper.animateView(SpellingBeeActivity.this, menu, R.anim.fade_in);

            hallOfFameViewed = false;
        }

        //Own Game
        ownGameAvailable = sharedPrefs.getBoolean(Prefs.OWN_GAME_CREATED, false);

        // INVISIBLE rather than GONE keeps the cloud's space in the layout, so the other clouds do
        // not shift when no own game exists.
        if (ownGameAvailable) {
            ownGameCloud.setClickable(true);
            ownGameCloud.setVisibility(View.VISIBLE);
        } else {
            ownGameCloud.setClickable(false);
            ownGameCloud.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads a tier from zips on external storage, downloading them when needed. With downloadGame
     * false, zips that already exist are counted, and they are parsed locally only when every
     * level is present. For example, with 3 levels and 2 present, the count is 2, so all three are
     * downloaded again. With downloadGame true, nothing is counted and the download always runs if
     * the phone is online.
     */
    private void loadGame(int filenameResource, int number, boolean downloadGame) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appFolder = FileHelper.getSDCardAppFolder();

            URL[] downloadURLs = new URL[number];
            String[] filePaths = new String[number];
            File[] gameFiles = new File[number];
            int filesFound = 0;

            for (int i = 1; i <= number; i++) {
                // The filename resource is a format pattern filled with the 1-based level index;
                // the resulting name gives both the local zip and, through the download format,
                // its URL.
                String levelName = String.format(getString(filenameResource), i);
                String fullURL = String.format(getString(R.string.kMSKSpellingLevelDownloadFormat), levelName);

                try {
                    File game = new File(appFolder, levelName + ".zip");
                    if (!downloadGame && game.exists()) {
                        gameFiles[i - 1] = game;
                        filesFound++;
                    }

                    // Paths and URLs are filled for every level, found or not, because a download
                    // fetches the whole set.
                    filePaths[i - 1] = appFolder.getAbsolutePath() + "/" + levelName + ".zip";
                    downloadURLs[i - 1] = new URL(fullURL);
                } catch (MalformedURLException e) {
                    Log.e(TAG, "MalformedURLException with URL: " + fullURL);
                }
            }

            gameProgressDialog = null;
            gameProgressDialog = new MyProgressDialog(this);
            gameProgressDialog.setMax(number);
            gameProgressDialog.showProgressNumber(false);

            if (filesFound == number) {
                ParseGameZipFileTask parseGameZipFileTask = new ParseGameZipFileTask(this, true);

                showLoadingProgress(gameProgressDialog, parseGameZipFileTask);

                parseGameZipFileTask.setHandler(progressHandler);
                parseGameZipFileTask.execute(gameFiles);
            } else {
                // Connectivity is checked only when a download is needed; a complete set of local
                // zips parses without a connection.
                if (!Connectivity.isPhoneOnline(this)) {
                    showDialog(OFFLINE_GAME_ERROR);
                    return;
                }

                downloadGame(filePaths, downloadURLs);
            }
        } else {
            showDialog(SDCARD_MOUNT_CUSTOM_ERROR_DIALOG);
        }
    }

    /**
     * Downloads each URL to the path at the same index and shares progressHandler for the bar; the
     * result arrives in onDownloadGameLevelTaskComplete, which then parses the files.
     */
    private void downloadGame(String[] filePaths, URL[] urls) {
        DownloadGameLevelTask downloadGameLevelTask = new DownloadGameLevelTask(this, filePaths);

        showDownloadingProgress(gameProgressDialog, downloadGameLevelTask);
        downloadGameLevelTask.setHandler(progressHandler);
        downloadGameLevelTask.execute(urls);
    }

    /**
     * Loads a tier from the zips bundled in the app assets under SpellingBeeGames. Each opened
     * stream is paired with a File named after the level in the external app folder, and the pairs
     * are handed to the parse task. The TreeMap keeps the entries ordered by File, which compares
     * path names as strings, not in the order they were opened.
     */
    private void loadGame(int filenameResource, int number) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appFolder = FileHelper.getSDCardAppFolder();

            SortedMap<File, InputStream> fileStream = new TreeMap<File, InputStream>();

            try {
                AssetManager assetManager = this.getAssets();
                for (int i = 1; i <= number; i++) {
                    String filename = String.format(getString(filenameResource), i);
                    File gameFile = new File(appFolder, filename);
                    // AssetManager.open throws an IOException for a missing asset, so a missing
                    // zip ends up in the catch below.
                    InputStream is = assetManager.open("SpellingBeeGames/" + filename + ".zip");

                    if (is != null) {
                        fileStream.put(gameFile, is);
                    }
                }

            } catch (IOException ioe) {
                // An exception ends the loop, so only the levels opened before the failing one are
                // in the map; the parse task below still runs with them.
                Log.d(TAG, "Error using assets manager ", ioe);
            }

            gameProgressDialog = null;
            gameProgressDialog = new MyProgressDialog(this);
            gameProgressDialog.setMax(number);
            gameProgressDialog.showProgressNumber(false);

            ParseGameZipFileTask parseGameZipFileTask = new ParseGameZipFileTask(this, fileStream, true);

            showLoadingProgress(gameProgressDialog, parseGameZipFileTask);

            parseGameZipFileTask.setHandler(progressHandler);
            // The input comes from the stream map given to the constructor, so the File array
            // passed here is empty.
            parseGameZipFileTask.execute(new File[0]);
        } else {
            showDialog(SDCARD_MOUNT_CUSTOM_ERROR_DIALOG);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog;

        switch (id) {
            case SDCARD_MOUNT_CUSTOM_ERROR_DIALOG:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.game_download_sdcard_mount_error_title);
                builder.setMessage(R.string.game_download_sdcard_mount_error_message);
                builder.setPositiveButton(R.string.dialog_ok, null);

                dialog = builder.create();
                break;
            case PARSE_ZIP_FILE_ERROR_DIALOG:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.game_zip_parse_error_title);
                builder.setMessage(R.string.game_zip_parse_error_message);
                builder.setPositiveButton(R.string.dialog_ok, parseZipErrorListener);

                dialog = builder.create();
                break;
            case DOWNLOAD_ZIP_FILE_ERROR_DIALOG:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.game_zip_download_error_title);
                builder.setMessage(R.string.game_zip_download_error_message);
                builder.setPositiveButton(R.string.dialog_ok, null);

                dialog = builder.create();
                break;
            // Ids not handled above go to the inherited getDialog; a null builder yields a null
            // dialog.
            default:
                builder = getDialog(id);

                dialog = null;
                if (builder != null) {
                    dialog = builder.create();
                }
                break;
        }

        return dialog;
    }

    /**
     * Runs when the player confirms a parse error. It deletes both the level-named file and its
     * zip for every level of the chosen tier, so a later three-argument loadGame no longer finds
     * them and downloads a fresh set. For the own game or any other value, nothing is deleted.
     */
    private DialogInterface.OnClickListener parseZipErrorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            File destinationFolder = FileHelper.getSDCardAppFolder();

            switch (levelChosen) {
                case GAME_DIFFICULTY_EASY:
                    int easyLevels = getResources().getInteger(R.integer.number_of_easy_levels);
                    for (int i = 1; i <= easyLevels; i++) {
                        String levelName = String.format(getString(R.string.easy_level_filename), i);
                        File gameFile = new File(destinationFolder, levelName);
                        File gameZipped = new File(destinationFolder, levelName + ".zip");
                        // delete returns false for a file that does not exist, and the result is
                        // ignored, so levels with nothing on disk are simply skipped.
                        gameFile.delete();
                        gameZipped.delete();
                    }
                    break;
                case GAME_DIFFICULTY_MEDIUM:
                    int mediumLevels = getResources().getInteger(R.integer.number_of_medium_levels);
                    for (int i = 1; i <= mediumLevels; i++) {
                        String levelName = String.format(getString(R.string.medium_level_filename), i);
                        File gameFile = new File(destinationFolder, levelName);
                        File gameZipped = new File(destinationFolder, levelName + ".zip");
                        gameFile.delete();
                        gameZipped.delete();
                    }
                    break;
                case GAME_DIFFICULTY_HARD:
                    int hardLevels = getResources().getInteger(R.integer.number_of_hard_levels);
                    for (int i = 1; i <= hardLevels; i++) {
                        String levelName = String.format(getString(R.string.hard_level_filename), i);
                        File gameFile = new File(destinationFolder, levelName);
                        File gameZipped = new File(destinationFolder, levelName + ".zip");
                        gameFile.delete();
                        gameZipped.delete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDownloadGameLevelTaskComplete(ArrayList<File> downloadedFiles, Exception e) {
        // The download dialog is hidden first, even after a cancel, so it never stays on screen
        // once the task has reported back.
        hideProgress(gameProgressDialog);

        if (!taskCanceled) {
            // A null or empty list is treated as a failed download; any non-empty list goes on to
            // parsing, whatever e holds.
            if (downloadedFiles == null || downloadedFiles.isEmpty()) {
                showDialog(DOWNLOAD_ZIP_FILE_ERROR_DIALOG);
            } else {
                for (File file : downloadedFiles) {
                    Log.d(TAG, "File: " + file.getAbsolutePath());
                }

                // The parse dialog is sized to the files actually returned, not to the tier's
                // level count, so the handler closes it when the last returned file is done.
                gameProgressDialog = null;
                gameProgressDialog = new MyProgressDialog(this);
                gameProgressDialog.setMax(downloadedFiles.size());
                gameProgressDialog.showProgressNumber(false);

                ParseGameZipFileTask parseGameZipFileTask = new ParseGameZipFileTask(this, true);

                showLoadingProgress(gameProgressDialog, parseGameZipFileTask);
                parseGameZipFileTask.setHandler(progressHandler);

                File[] files = new File[downloadedFiles.size()];
                downloadedFiles.toArray(files);

                parseGameZipFileTask.execute(files);
            }
        }

        // Cleared on every completion, canceled or not, so the next task starts without a stale
        // cancel.
        taskCanceled = false;
    }

    @Override
    public void onParseGameZipFileTaskComplete(HashMap<Integer, ArrayList<GameWord>> result, Exception e) {
        hideProgress(gameProgressDialog);

        if (!taskCanceled) {
            // e is checked first, so result is only inspected when the task reported no exception;
            // an empty map counts as a parse failure.
            if (e != null || result.isEmpty()) {
                showDialog(PARSE_ZIP_FILE_ERROR_DIALOG);
            } else {
                // levelChosen picks the singleton map to fill, so the tier listeners skip loading
                // next time. For any other value nothing is cached, but the game screen is still
                // started.
                switch (levelChosen) {
                    case GAME_DIFFICULTY_EASY:
                        singleton.setEasyGameMap(result);
                        break;
                    case GAME_DIFFICULTY_MEDIUM:
                        singleton.setMediumGameMap(result);
                        break;
                    case GAME_DIFFICULTY_HARD:
                        singleton.setHardGameMap(result);
                        break;
                    default:
                        break;
                }

                Intent intent = new Intent(SpellingBeeActivity.this, SpellingBeeGameActivity.class);
                intent.putExtra(Extras.GAME_DIFFICULTY, levelChosen);
                startActivity(intent);

            }
        }

        taskCanceled = false;
    }
}
