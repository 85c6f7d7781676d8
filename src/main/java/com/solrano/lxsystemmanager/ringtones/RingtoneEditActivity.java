/*
 * An Android activity that lets the user pick a frame range from an audio file, preview it and
 * save it as a ringtone, notification, alarm or music clip. onCreate either starts the system
 * recorder or calls loadFile, which reads the song's tags, shows a progress dialog and starts the
 * loader threads; onFileLoaded then selects the whole file and updateDisplay places the markers,
 * playhead and time labels in proportion to the frame range. Marker drags change mStartFrame and
 * mEndFrame, and playSelection feeds only the selected bytes to the MediaPlayer while a posted
 * timer runnable refreshes the display. Saving runs through saveRingtone, a background thread and
 * then addToMediaStore, which records the file in the media store and offers follow-up actions.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.lxsystemmanager.sound.SoundFile;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;
import com.solrano.lxsystemmanager.util.SongMetadataReader;
import com.solrano.lxsystemmanager.view.AfterSaveActionDialog;
import com.solrano.lxsystemmanager.view.FileSaveDialog;
import com.solrano.lxsystemmanager.view.MarkerListener;
import com.solrano.lxsystemmanager.view.MarkerView;
import com.solrano.lxsystemmanager.view.RingtoneCutView;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

/**
 * The ringtone editor window. Keeps track of the cut view, marker handles
 * and playback, and handles all of the buttons and controls.
 */
public class RingtoneEditActivity extends Activity implements
		View.OnClickListener, MarkerListener {
	/**
	 * Delay in milliseconds before mTimerRunnable runs after playback starts; pausePlayback
	 * removes any pending post.
	 */
	static int mTimerInterval = 1000;
	/**
	 * Position-based range driven by the keyboard marker callbacks; clampPos keeps these values
	 * between 0 and mMaxPos, apart from the frame range.
	 */
	int mEndPos;
	private boolean mStartVisible;
	private boolean mEndVisible;
	int mMarkerLeftInset;
	int mMarkerRightInset;
	private int mZoomLevel;
	/**
	 * Scroll offset written only by setScrollOffset, which keeps it at least 0 and at most mMaxPos
	 * minus half the cut view width.
	 */
	private int mOffset;
	private int mOffsetGoal;
	private int mPlayStartMsec;
	/**
	 * Set to mPlayStartMsec when a byte subset is loaded into the player, and to 0 when the whole
	 * file is used instead.
	 */
	private int mPlayStartOffset;
	/**
	 * Created in onCreate before initViews; playback and marker focus post their runnables here,
	 * so it must exist before either can happen.
	 */
	Handler mUiHandler;
	private boolean mIsPlaying;
	MediaPlayer mPlayer;
	boolean mLoaded;
	/**
	 * True from markerTouchStart to markerTouchEnd; while it is set, setScrollOffset ignores every
	 * request.
	 */
	private boolean mTouchDragging;
	/**
	 * Touch x and the range values captured when a drag begins, so each move is measured from the
	 * drag's start rather than added to the previous move.
	 */
	private float mTouchStart;
	private int mTouchInitialStartPos;
	private int mTouchInitialEndPos;
	private TextView mTitle;
	private RingtoneCutView mCutView;
	// Selected cut range, in frames
	private int mStartFrame;
	/**
	 * Set to the file's frame count by onFileLoaded; drags keep it greater than mStartFrame and
	 * below the frame count.
	 */
	private int mEndFrame;
	private int mTouchInitialStartFrame;
	private long mLoadingLastUpdateTime;
	private int mTouchInitialEndFrame;
	private ImageButton mSaveButton;
	private ImageButton mPlayButton;
	private TextView mMaxTimeTv;
	TextView mCurrentTimeTv;
	/**
	 * A label that doubles as a button: markStartEnd compares its text with the start and end
	 * strings to decide which bound the press sets.
	 */
	private TextView mSetStartEndBmpImg;
	/**
	 * Playhead image whose left margin updateDisplay moves as playback advances.
	 */
	private ImageView mCurrentPlayingTime;
	private Button mPlayBtnInBottomLayout;
	private Button mSetRingBtnInPlayLayout;
	private Button mSaveRingBtnInPlayLayout;
	private Button mSetRingBtnInSetRingLayout;
	private RelativeLayout mBottomLayout;
	private FrameLayout mPlayLayout;
	/**
	 * Popup windows built on first use and reused on every later show.
	 */
	PopupWindow mPopupWindow;
	PopupWindow mSetRingPopupWindow;
	PopupWindow mCancelPopupWindow;
	EditText mPreserveRingNameEt;
	long mLoadingStartTime;
	/**
	 * Set true by loadFile just before the loader threads start.
	 */
	boolean mLoadingKeepGoing;
	ProgressDialog mProgressDialog;
	/**
	 * Null until the loader fills it; secondsToFrames and framesToSeconds return 0 while it is
	 * null, and updateDisplay catches the failure.
	 */
	SoundFile mSoundFile;
	File mFile;
	private String mFilename;
	private String mOutputName;
	private String mArtist;
	private String mAlbum;
	private String mGenre;
	String mTitle2;
	private int mYear;
	private String mExtension;
	private String mDstFilename;
	// 0 music, 1 alarm, 2 notification, 3 ringtone
	int mRingtoneType;
	private Uri mSaveSoundUri;
	/**
	 * Read from the launching intent; when true, addToMediaStore only sets the activity result and
	 * shows no follow-up dialog or toast.
	 */
	private boolean mWasGetContentIntent;
	private MarkerView mStartMarker;
	private MarkerView mEndMarker;
	TextView mInfo;
	private boolean mKeyDown;
	private int mCutViewWidth;
	private int mMaxPos;
	int mStartPos;
	private String mInfoContent = "";
	// Length of the sound file in seconds
	private float mDurationSeconds = 0.0F;
	/**
	 * Cut view geometry captured in onFileLoaded; updateDisplay and markerTouchMove use it to map
	 * frames and time to pixel margins.
	 */
	private Rect mVisibleRect = new Rect();
	private int[] mLocationInWindow = new int[2];
	/**
	 * Widths of the marker, playhead, time label and set button, each read once, the first time
	 * updateDisplay sees 0.
	 */
	private int markerWidth = 0;
	private int mPlayingWidth = 0;
	private int mCurrentTimeWidth = 0;
	private int mSetStartEndWidth = 0;
	/**
	 * Frame where the player's current data source begins; its time is added to the player
	 * position to get the absolute play time.
	 */
	private int mPlayStartPos = 0;
	/**
	 * When true, the next playSelection reloads the data source from the range start instead of
	 * resuming.
	 */
	boolean mcontinuePlay = false;
	/**
	 * When true, confirmDiscard closes the editor without asking.
	 */
	boolean mHasSaved = false;
	Runnable mEditorRunnable = new EditorRunnable(this);
	Runnable mTimerRunnable = new PlaybackTimerRunnable(this);
	Handler timeHandler = new TimeHandler(this);

	/**
	 * Converts seconds to frames as sample rate × seconds ÷ samples per frame, truncated; for
	 * example, 2 s at 44100 Hz with 1152 samples per frame gives 88200 ÷ 1152 = 76.56, so 76.
	 * Returns 0 before a sound file is loaded.
	 */
	private int secondsToFrames(float seconds) {
		if (mSoundFile != null) {
			return (int) (mSoundFile.getSampleRate() * seconds / mSoundFile.getSamplesPerFrame());
		}
		return 0;
	}

	private String formatDuration(int pos) {
		return "";
	}

	/**
	 * Returns null when external storage is not mounted or when 100 candidate names are all taken.
	 * The folder follows mRingtoneType, and the title keeps only letters and digits. For example,
	 * title "My Song!" with ".mp3" tries "MySong.mp3", then "MySong1.mp3" and so on up to
	 * "MySong99.mp3".
	 */
	private String makeOutputPath(CharSequence title, String extension) {
		String ringdroidPath = "";
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "";
			File pathFile = new File(path);
			if (!pathFile.exists())
				pathFile.mkdirs();

			switch (mRingtoneType) {
			case 1:
				ringdroidPath = path + "/alarms";
				break;
			case 2:
				ringdroidPath = path + "/notifications";
				break;
			case 3:
				ringdroidPath = path + "/ringtones";
				break;
			default:
				ringdroidPath = path + "/music";
				break;
			}

			File rf = new File(ringdroidPath);
			rf.mkdirs();
			// If the type folder could not be created, output falls back to a fixed folder under
			// external storage.
			if (!rf.isDirectory()) {
				ringdroidPath = Environment.getExternalStorageDirectory()
						+ "/solrano/sjgs/Ringtones";
				File f = new File(ringdroidPath);
				if (!f.exists())
					f.mkdirs();
			}
		} else {
			return null;
		}

		String mp3name = "";// 过滤特殊字符
		for (int i = 0; i < title.length(); i++) {
			if (Character.isLetterOrDigit(title.charAt(i))) {
				mp3name += title.charAt(i);
			}
		}

		// Opening a name for reading succeeds only if something already exists there; the first
		// open that throws ends the search and returns that path.
		int i = 0;
		String path = "";
		while (i < 100) {
			if (i > 0)
				path = ringdroidPath + "/" + mp3name + i + extension;
			else
				path = ringdroidPath + "/" + mp3name + extension;
			try {
				new RandomAccessFile(new File(path), "r").close();
				// this file already exists; try another one
				i++;
			} catch (Exception e) {
				return path;
			}
		}

		// Reached after 100 taken names; saveRingtone then reports no_unique_filename.
		return null;
	}

	/**
	 * Returns everything from the last dot onward, dot included; "/sdcard/a.b/song.mp3" gives
	 * ".mp3". The name is expected to contain a dot.
	 */
	private String getExtension(String filename) {
		return filename.substring(filename.lastIndexOf('.'), filename.length());
	}

	/**
	 * Opens the contact chooser for the given URI with request code 2; a failure to start it is
	 * only logged.
	 */
	private void launchChooseContact(Uri uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, uri);
			intent.setClassName("com.solrano.lxsystemmanager",
					"com.solrano.lxsystemmanager.ringtones.ChooseContactActivity");
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't open Choose Contact window");
		}
	}

	/**
	 * Forces mRingtoneType to 3 before building the path, so the file goes to the ringtones folder
	 * and addToMediaStore flags it as a ringtone, while the ringtoneType argument is handed to the
	 * save thread. The duration is the range length in seconds: 1000 frames at 1152 samples per
	 * frame and 44100 Hz comes to about 26.
	 */
	void saveRingtone(CharSequence title, int ringtoneType) {
		mRingtoneType = 3;
		String outPath = makeOutputPath(title, mExtension);
		if (outPath == null) {
			showErrorById(new Exception(), Strings.no_unique_filename);
		} else {
			mOutputName = outPath;

			int startFrame = mStartFrame;
			int endFrame = mEndFrame;
			int duration = (int) ((endFrame - startFrame)
					* mSoundFile.getSamplesPerFrame() / mSoundFile.getSampleRate() + 0.5);

			// The spinner cannot be cancelled, so the user waits while the thread writes the file.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle(Strings.progress_dialog_saving);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			new SaveRingtoneThread(this, outPath, startFrame, endFrame,
					ringtoneType, title, duration).start();
		}
	}

	/**
	 * Counts the failure in error_count, then branches on err_server_allowed. A value of 1 shows
	 * the plain result dialog and 2 shows a failure alert. Any other value compares the count read
	 * before the increment with err_server_check, which defaults to 1. So on a first failure 0 < 1
	 * gives the plain dialog, and on a second failure 1 ≥ 1 gives the yes, later or never prompt,
	 * whose listeners receive the same editor.
	 */
	final void handleFatalError(CharSequence errorInfo,
			CharSequence title, Exception exception) {
		Log.i("Ringdroid", "handleFatalError");

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		int failureCount = prefs.getInt("error_count", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("error_count", failureCount + 1);
		editor.commit();

		int serverAllowed = prefs.getInt("err_server_allowed", 0);

		if (serverAllowed == 1) {
			Log.i("Ringdroid", "ERR: SERVER_ALLOWED_NO");
			showResultDialog(exception, title);
		} else if (serverAllowed == 2) {
			Log.i("Ringdroid", "SERVER_ALLOWED_YES");
			new AlertDialog.Builder(this)
					.setTitle(Strings.alert_title_failure)
					.setMessage(title)
					.setPositiveButton(Strings.alert_ok_button,
							new FailureOkListener(this)).setCancelable(false).show();
		} else {
			int failureCountToPrompt = prefs.getInt("err_server_check", 1);
			if (failureCount < failureCountToPrompt) {
				Log.i("Ringdroid", "failureCount " + failureCount
						+ " is less than " + failureCountToPrompt);
				showResultDialog(exception, title);
			} else {
				SpannableString spanText = new SpannableString(
						title
								+ ". "
								+ getResources().getText(Strings.error_server_prompt));
				// Linkify turns addresses in the text into spans; the movement method is set after
				// show because the message view only exists once the dialog is shown.
				Linkify.addLinks(spanText, Linkify.ALL);

				AlertDialog newDialog = new AlertDialog.Builder(this)
						.setTitle(Strings.alert_title_failure)
						.setMessage(spanText)
						.setPositiveButton(Strings.server_yes, new ErrorServerYesListener(this, editor))
						.setNeutralButton(Strings.server_later,
								new ErrorServerLaterListener(this, editor, failureCountToPrompt))
						.setNegativeButton(Strings.server_never, new ErrorServerNeverListener(this, editor))
						.setCancelable(false).show();
				((TextView) newDialog.findViewById(android.R.id.message))
						.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Files of 512 bytes or less are deleted and reported as too small. Otherwise a media row is
	 * inserted with the path, title, size, MIME type, an artist name from resources and the
	 * duration. The activity result is set to the new URI and success_count is incremented. Types
	 * 0 and 1 end with a toast, type 2 asks about the default notification, and any other type
	 * opens the after-save dialog.
	 */
	final void addToMediaStore(CharSequence title, String outPath,
			File file, int duration) {
		if (file.length() <= 512L) {
			file.delete();
			new AlertDialog.Builder(this)
					.setTitle(Strings.alert_title_failure)
					.setMessage(Strings.too_small_error)
					.setPositiveButton(Strings.alert_ok_button, null)
					.setCancelable(false).show();
			return;
		}

		// Create the database record, pointing to the existing file path
		long fileSize = file.length();
		String artist = "" + getResources().getText(Strings.artist_name);

		ContentValues cv = new ContentValues();
		cv.put(MediaStore.MediaColumns.DATA, outPath);
		cv.put(MediaStore.MediaColumns.TITLE, title.toString());
		cv.put(MediaStore.MediaColumns.SIZE, fileSize);
		cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		cv.put(MediaStore.Audio.Media.ARTIST, artist);
		cv.put(MediaStore.Audio.Media.DURATION, duration);
		// For types 0 to 3 exactly one of these four flags is true.
		cv.put(MediaStore.Audio.Media.IS_RINGTONE, mRingtoneType == 3);
		cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, mRingtoneType == 2);
		cv.put(MediaStore.Audio.Media.IS_ALARM, mRingtoneType == 1);
		cv.put(MediaStore.Audio.Media.IS_MUSIC, mRingtoneType == 0);

		// getContentUriForPath chooses the internal or external audio table from the path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
		Uri newUri = this.getContentResolver().insert(uri, cv);
		setResult(RESULT_OK, (new Intent()).setData(newUri));

		// Update success count
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		int successCount = prefs.getInt("success_count", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("success_count", successCount + 1);
		editor.commit();

		if (!mWasGetContentIntent) {
			if (mRingtoneType != 0 && mRingtoneType != 1) {
				if (mRingtoneType == 2) {
					new AlertDialog.Builder(this)
							.setTitle(Strings.alert_title_success)
							.setMessage(Strings.set_default_notification)
							.setPositiveButton(Strings.alert_yes_button,
									new SetDefaultNotificationYesListener(this, newUri))
							.setNegativeButton(Strings.alert_no_button,
									new SetDefaultNotificationNoListener(this))
							.setCancelable(false).show();
				} else {
					// Message.obtain with a handler sets the message target, so the dialog can
					// send the user's choice to AfterSaveActionHandler along with newUri.
					Message pick = Message.obtain(new AfterSaveActionHandler(this, newUri));
					new AfterSaveActionDialog(this, pick).show();
				}
			} else {
				Toast.makeText(this, Strings.save_success_message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showErrorById(Exception e, int errorStringId) {
		showResultDialog(e, getResources().getText(errorStringId));
	}

	/**
	 * A non-null exception selects the failure title and sets RESULT_CANCELED; null selects the
	 * success title and leaves the result unchanged. The OK button goes to ResultDialogOkListener.
	 */
	private void showResultDialog(Exception e, CharSequence title) {
		CharSequence alertTitle;
		if (e != null) {
			alertTitle = getResources().getText(Strings.alert_title_failure);
			setResult(RESULT_CANCELED, new Intent());
		} else {
			Log.i("Ringdroid", "Success: " + title);
			alertTitle = getResources().getText(Strings.alert_title_success);
		}

		new AlertDialog.Builder(this)
				.setTitle(alertTitle)
				.setMessage(title)
				.setPositiveButton(Strings.alert_ok_button,
						new ResultDialogOkListener(this)).setCancelable(false).show();
	}

	/**
	 * Clamps to 0..mMaxPos; with mMaxPos 500, -3 becomes 0 and 620 becomes 500.
	 */
	private int clampPos(int pos) {
		if (pos < 0) {
			pos = 0;
		} else if (pos > mMaxPos) {
			pos = mMaxPos;
		}
		return pos;
	}

	/**
	 * Must run before loadFile, which writes mTitle and reads mCutView. requestWindowFeature has
	 * to come before setContentView, or Android throws. The header back and menu views are
	 * null-checked; the other views are assumed present.
	 */
	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layout.activity_ringtone_edit);
		mCutView = (RingtoneCutView) findViewById(Id.ringtone_edit_cut_view);
		mTitle = (TextView) findViewById(Id.include_head_nomal_title);
		View view = findViewById(Id.include_head_nomal_back);
		if (view != null) {
			view.setOnClickListener(this);
		}
		view = findViewById(Id.include_head_nomal_right_menu);
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
		mStartMarker = (MarkerView) findViewById(Id.ringtone_edit_marker_start);
		mStartMarker.setListener(this);
		mStartMarker.setAlpha(255);
		mStartMarker.setFocusable(true);
		mStartMarker.setFocusableInTouchMode(true);
		mStartVisible = true;

		mEndMarker = (MarkerView) findViewById(Id.ringtone_edit_marker_end);
		mEndMarker.setListener(this);
		mEndMarker.setAlpha(255);
		mEndMarker.setFocusable(true);
		mEndMarker.setFocusableInTouchMode(true);
		mEndVisible = true;

		mSaveButton = (ImageButton) findViewById(Id.ringtone_edit_save);
		mSaveButton.setOnClickListener(this);
		mPlayButton = (ImageButton) findViewById(Id.ringtone_edit_play);
		mPlayButton.setOnClickListener(this);

		mMaxTimeTv = (TextView) findViewById(Id.ringtone_edit_maxtime);
		mCurrentTimeTv = (TextView) findViewById(Id.ringtone_edit_curenttime);

		mSetStartEndBmpImg = (TextView) findViewById(Id.ringtone_edit_set_startandend);
		mSetStartEndBmpImg.setOnClickListener(this);
		mCurrentPlayingTime = (ImageView) findViewById(Id.ringtone_edit_current_playing_time);

		mPlayBtnInBottomLayout = (Button) findViewById(Id.ringtone_edit_play_button);
		mPlayBtnInBottomLayout.setOnClickListener(this);
		mSetRingBtnInPlayLayout = (Button) findViewById(Id.ringtone_edit_set_ringtone_button);
		mSetRingBtnInPlayLayout.setOnClickListener(this);
		mSaveRingBtnInPlayLayout = (Button) findViewById(Id.ringtone_edit_save_rington_button);
		mSaveRingBtnInPlayLayout.setOnClickListener(this);
		mSetRingBtnInSetRingLayout = (Button) findViewById(Id.ringtone_edit_set_ringtone);
		mSetRingBtnInSetRingLayout.setOnClickListener(this);
		mBottomLayout = (RelativeLayout) findViewById(Id.ringtone_edit_bottom_layout);
		mPlayLayout = (FrameLayout) findViewById(Id.ringtone_edit_play_layout);
	}

	/**
	 * Null or empty messages are ignored without a toast.
	 */
	private void showToast(String msg) {
		if (msg != null && !"".equals(msg))
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * The upper clamp comes first and the lower one wins. For example, mMaxPos 1000 and width 400
	 * turn 900 into 800, and mMaxPos 100 with width 400 gives -100, which becomes 0.
	 */
	private void setScrollOffset(int offset) {
		if(mTouchDragging)return;
		mOffset = offset;
		if (mOffset + mCutViewWidth / 2 > mMaxPos)
			mOffset = mMaxPos - mCutViewWidth / 2;
		if (mOffset < 0)
			mOffset = 0;
	}

	private void scrollTo(int offset) {
		setScrollOffset(offset);
		updateDisplay();
	}

	/**
	 * Frames × samples per frame ÷ sample rate; returns 0 before the sound file exists.
	 */
	private float framesToSeconds(int frame) {
		return mSoundFile == null ? 0.0F : mSoundFile.getSamplesPerFrame() * frame
				/ mSoundFile.getSampleRate();
	}

	/**
	 * Runs from onCreate, or after recording, once initViews has set up the views. The cut view
	 * width is read here, and before the first layout getWidth returns 0. The progress dialog can
	 * be cancelled through LoadingCancelListener, and the two threads do the loading and progress
	 * work.
	 */
	private void loadFile() {
		mFile = new File(mFilename);
		mExtension = getExtension(mFilename);

		SongMetadataReader metadata = new SongMetadataReader(
				this, mFilename);
		mTitle2 = metadata.mTitle;
		mArtist = metadata.mArtist;
		mAlbum = metadata.mAlbum;
		mYear = metadata.mYear;
		mGenre = metadata.mGenre;

		String titleLabel = mTitle2;
		if (mArtist != null && mArtist.length() > 0)
			titleLabel += " - " + mArtist;
		mTitle.setText(mTitle2);
		
		mCutViewWidth = mCutView == null?0:mCutView.getWidth();

		mLoadingLastUpdateTime = System.currentTimeMillis();
		mLoadingStartTime = System.currentTimeMillis();
		mLoadingKeepGoing = true;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(Strings.progress_dialog_loading);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new LoadingCancelListener(this));
		mProgressDialog.show();

		LoadingProgressListener listener = new LoadingProgressListener(this);

		// Load the sound file in a background thread
		mLoaded = false;
		new LoadingThread(this).start();
		new SoundFileLoadThread(this, listener).start();
	}

	/**
	 * Formats whole seconds as two-digit minutes and seconds with no hours field, so 125 gives
	 * "02:05" and 3600 gives "60:00".
	 */
	private String formatTime(int seconds) {
		int minute = seconds / 60;
		int second = seconds % 60;
		
		String minuteStr = minute >= 10 ? String.valueOf(minute) : ("0"+minute);
		String sencondStr = second >= 10 ? String.valueOf(second ):("0"+second);
		return minuteStr+":"+sencondStr;
	}

	/**
	 * Resets drag and scroll state and reads the cut view's visible rectangle and window position,
	 * which must already be laid out because every later pixel mapping depends on them. The
	 * duration is computed from the frame count. The whole file becomes the selected range, and
	 * then the display is refreshed.
	 */
	final void onFileLoaded() {
		mTouchDragging = false;
		mZoomLevel = 0;
		mOffset = 0;
		mOffsetGoal = 0;
		mInfoContent = mSoundFile.getFiletype() + ", " + mSoundFile.getSampleRate() + ""
				+ mSoundFile.getAvgBitrateKbps() + "" + formatDuration(mMaxPos) + " "
				+ getResources().getString(Strings.time_seconds);

		mCutView.getLocalVisibleRect(mVisibleRect);
		mCutView.getLocationInWindow(mLocationInWindow);
		mDurationSeconds = mSoundFile.getNumFrames() * mSoundFile.getSamplesPerFrame()
				/ mSoundFile.getSampleRate();

		mStartFrame = 0;
		mEndFrame = mSoundFile.getNumFrames();
		updateDisplay();
	}

	private void showSaveDialog() {
		if(mPopupWindow == null){
			View popView = View.inflate(getBaseContext(),
					Layout.preserve_ring_page, null);
			mPreserveRingNameEt = (EditText) popView
					.findViewById(Id.preserve_ring_edit_id);
			Button confirmBtn = (Button) popView
					.findViewById(Id.preserve_ring_confirm_text_id);
			Button cancelBtn = (Button) popView
					.findViewById(Id.preserve_ring_cancel_text_id);
			confirmBtn.setOnClickListener(new SaveConfirmListener(this));
			cancelBtn.setOnClickListener(new SaveCancelListener(this));
			mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		// The name field is refilled with the song title every time the popup opens, even when the
		// popup itself is reused.
		mPreserveRingNameEt.setText(mTitle2+"");
		// Anchored on the window: nothing need have focus.
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * A background drawable is set so that outside touches can dismiss the popup. The popup is
	 * placed above the set-ring button, shifted up by the value SystemUtil.dip2px returns for 160.
	 */
	private void showSetRingMenu() {
		if(mSetRingPopupWindow == null){
			View popView = View.inflate(getBaseContext(),
					Layout.ringtone_set_ring, null);
			popView.findViewById(Id.ringtone_edit_set_ringtone)
					.setOnClickListener(new SetRingtoneListener(this));
			popView.findViewById(Id.ringtone_edit_set_msg).setOnClickListener(
					new SetMessageToneListener(this));
			popView.findViewById(Id.ringtone_edit_set_alarm)
					.setOnClickListener(new SetAlarmListener(this));
			mSetRingPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mSetRingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mSetRingPopupWindow.setOutsideTouchable(true);
		}
		int[] location = new int[2];
		mSetRingBtnInSetRingLayout.getLocationInWindow(location);
		int height = SystemUtil.dip2px(getBaseContext(), 160.0F);
		mSetRingPopupWindow.showAtLocation(mSetRingBtnInSetRingLayout, Gravity.TOP, location[0], location[1] - height);
	}

	/**
	 * Pauses any playback first; the dialog reports its result through a Message aimed at
	 * FileSaveHandler.
	 */
	private void confirmSave() {
		if (mIsPlaying) {
			pausePlayback();
		}
		Message message = Message.obtain(new FileSaveHandler(this));
		FileSaveDialog dlog = new FileSaveDialog(this,
				getResources(), mTitle2, message);
		dlog.show();
	}

	/**
	 * Synchronized with updateDisplay and playSelection. The icon, timer removal and mIsPlaying
	 * reset happen even when there is no player.
	 */
	final synchronized void pausePlayback() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mCurrentPlayingTime.getLayoutParams();
		}
		mPlayButton.setImageResource(Drawable2.solrano_sjgs_musiccut_play);
		mUiHandler.removeCallbacks(mTimerRunnable);
		mIsPlaying = false;
	}

	/**
	 * When playing, the absolute time in milliseconds is the player position plus the start
	 * frame's time. The playhead, time label and set button each get leftMargin = view x − half
	 * their width + visible width × time ÷ (duration × 1000). With view x 40, width 600, a 20 px
	 * playhead, a 30 s duration and 15000 ms, the margin is 40 − 10 + 300 + 0.5, so 330. Any
	 * exception in this part is swallowed.
	 */
	final synchronized void updateDisplay() {
		if (mIsPlaying && mPlayer != null) {
			int now = (int) (mPlayer.getCurrentPosition() + framesToSeconds(mPlayStartPos) * 1000.0F);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCurrentPlayingTime
					.getLayoutParams();

			try {
				if (mPlayingWidth == 0)
					mPlayingWidth = mCurrentPlayingTime.getWidth();
				if (mCurrentTimeWidth == 0)
					mCurrentTimeWidth = mCurrentTimeTv.getWidth();
				if (mSetStartEndWidth == 0)
					mSetStartEndWidth = mSetStartEndBmpImg.getWidth();
				if (mDurationSeconds == 0.0F) {
					mDurationSeconds = mSoundFile.getNumFrames() * mSoundFile.getSamplesPerFrame()
							/ mSoundFile.getSampleRate();
				}
				params.leftMargin = (int) (mLocationInWindow[0]
						- mPlayingWidth / 2 + (mVisibleRect.right - mVisibleRect.left)
						* now / mDurationSeconds / 1000.0F + 0.5);
				mCurrentPlayingTime.setLayoutParams(params);

				String ctime = formatTime((now / 1000 ));
				Log.i("RingtoneEditActivity.activity", "citme="+ctime);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = ctime;
				// The formatted time also goes to timeHandler as a message with what 0.
				timeHandler.sendMessage(msg);
				
				mCurrentTimeTv.setText(ctime);
				FrameLayout.LayoutParams timeParams = (FrameLayout.LayoutParams) mCurrentTimeTv.getLayoutParams();
				timeParams.leftMargin = (int) (mLocationInWindow[0] - mCurrentTimeWidth / 2
						+ (mVisibleRect.right - mVisibleRect.left) * now / mDurationSeconds / 1000.0F + 0.5);
				mCurrentTimeTv.setLayoutParams(timeParams);

				FrameLayout.LayoutParams setParams = (FrameLayout.LayoutParams) mSetStartEndBmpImg.getLayoutParams();
				float left = mLocationInWindow[0] - mSetStartEndWidth / 2;
				setParams.leftMargin = (int) (now * (mVisibleRect.right - mVisibleRect.left)
						/ mDurationSeconds / 1000.0F + left + 0.5);
				mSetStartEndBmpImg.setLayoutParams(setParams);
			}
			catch (Exception e) {
			}
		}
		// Markers use the same mapping in frames: with 2000 frames, a start of 500, width 600, x
		// 40 and a 30 px marker, the margin is 40 − 15 + 150 = 175. The cut view gets both bounds
		// as percentages of the total frames.
		try {
			
			if (mStartMarker != null) {
				if(markerWidth == 0)
					markerWidth = mStartMarker.getWidth();
				mCutView.setCutRange(mStartFrame
						* 100 / mSoundFile.getNumFrames() + 0.5, mEndFrame * 100
						/ mSoundFile.getNumFrames() + 0.5);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (mStartMarker.getLayoutParams());
				if(lp != null){
					lp.leftMargin = mLocationInWindow[0] - markerWidth / 2 + (mVisibleRect.right - mVisibleRect.left) * mStartFrame / mSoundFile.getNumFrames();
				
					mStartMarker.setLayoutParams(lp);
					FrameLayout.LayoutParams endLp = (FrameLayout.LayoutParams) mEndMarker.getLayoutParams();
		
					endLp.leftMargin = mLocationInWindow[0] - markerWidth / 2 + (mVisibleRect.right - mVisibleRect.left) * mEndFrame / mSoundFile.getNumFrames();
					mEndMarker.setLayoutParams(endLp);

					String dtime = formatTime((int) framesToSeconds(mSoundFile.getNumFrames()));
					mMaxTimeTv.setText(dtime);

					String ctime = formatTime(0);
					mCurrentTimeTv.setText(ctime);
				}
			}
		} catch (Exception e) {
			Log.i("RingtoneEditActivity.activity", "");
			if (e != null)
				e.printStackTrace();

		}
	}

	// Scroll so the start marker is centered in the cut view
	private void scrollToStartMarker() {
		scrollTo(mStartPos - mCutViewWidth / 2);
	}

	// Align the scroll so the end position is centered in the cut view
	private void alignScrollToEnd() {
		setScrollOffset(mEndPos - mCutViewWidth / 2);
	}

	// Align the scroll so the start position is centered in the cut view
	private void alignScrollToStart() {
		setScrollOffset(mStartPos - mCutViewWidth / 2);
	}

	// Scroll so the end marker is centered in the cut view
	private void scrollToEndMarker() {
		scrollTo(mEndPos - mCutViewWidth / 2);
	}

	// Sets the cut start, then the cut end, at the current playing position
	private void markStartEnd() {
		String text = mSetStartEndBmpImg.getText().toString();
		// The absolute play time in milliseconds is truncated to whole seconds by the int division
		// and then turned into frames; 4700 ms from the file start becomes 4 s. mPlayer must
		// already exist.
		int pos = secondsToFrames((float) ((int) (mPlayer.getCurrentPosition() + framesToSeconds(mPlayStartPos) * 1000.0F) / 1000));
		// A start is accepted only before the current end, and an end only after the current
		// start. After the end is set, the button hides until playSelection shows it again.
		if (getString(Strings.ringtone_edit_set_start_text).equals(text)) {
			if (pos < mEndFrame) {
				mStartFrame = pos;
				mSetStartEndBmpImg.setText(getString(Strings.ringtone_edit_set_end_text));
			} else {
				showToast("");
			}
		} else if (getString(Strings.ringtone_edit_set_end_text).equals(text)) {
			if (pos > mStartFrame) {
				mEndFrame = pos;
				mSetStartEndBmpImg.setVisibility(View.INVISIBLE);
			} else {
				showToast("");
			}
		}
	
		updateDisplay();
	}

	// 播放 暂停
	private synchronized void playSelection() {
		if (mIsPlaying){
			pausePlayback();
		} else if (mPlayer != null) {
			// Estimates the frame reached from the range start plus the player position in whole
			// seconds; a start of 100 at 2500 ms gives 100 + secondsToFrames(2).
			int playedFrame = mStartFrame + secondsToFrames((float) (mPlayer.getCurrentPosition() / 1000));
			int endFrame = mEndFrame;
			try {
				boolean pastEnd = playedFrame > endFrame;
				if (mPlayer.getCurrentPosition() == 0
						|| mPlayer.getCurrentPosition() == mPlayer.getDuration()
						|| mStartFrame > mPlayStartPos || mPlayStartPos > mEndFrame
						|| mcontinuePlay || pastEnd) {
					try {
						mSetStartEndBmpImg.setVisibility(View.VISIBLE);
						mSetStartEndBmpImg.setText(getString(Strings.ringtone_edit_set_start_text));
						// Recorded so that updateDisplay and markStartEnd can turn the player's
						// relative position into an absolute time.
						mPlayStartPos = mStartFrame;
						// The seekable byte offsets of the start and end frames bound a
						// file-descriptor data source, so the player holds only the selected
						// slice.
						int startByte = mSoundFile.getSeekableFrameOffset(mStartFrame);
						int endByte = mSoundFile.getSeekableFrameOffset(mEndFrame);

						mPlayer.reset();
						mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						FileInputStream subsetInputStream = new FileInputStream(
								mFile.getAbsolutePath());
						mPlayer.setDataSource(subsetInputStream.getFD(),
								startByte, endByte - startByte);
						mPlayer.prepare();
						mPlayStartOffset = mPlayStartMsec;
					} catch (Exception e) {
						System.out
								.println("Exception trying to play file subset");
						// If the slice cannot be prepared, the whole file is loaded instead and
						// the offset is set to 0.
						mPlayer.reset();
						mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mPlayer.setDataSource(mFile
								.getAbsolutePath());
						mPlayer.prepare();
						mPlayStartOffset = 0;
					}

					mcontinuePlay = false;
				}

				// The listener is attached again on every start, and the timer is posted only
				// after start() succeeds.
				mPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
				
				mIsPlaying = true;

				mPlayer.start();
				mPlayButton.setImageResource(Drawable2.solrano_sjgs_musiccut_stop);

				mUiHandler.postDelayed(mTimerRunnable, mTimerInterval);
			} catch (Exception e) {
				showErrorById(e, Strings.play_error);
			}
		}
	}

	final void closeEditor() {
		finish();
	}

	/**
	 * If audio is playing, clicking the play button pauses it through playSelection. The popup is
	 * built once, with its second content line hidden. It is shown only when nothing has been
	 * saved; otherwise the activity finishes at once.
	 */
	private void confirmDiscard() {
		if (mPlayer!=null && mPlayer.isPlaying()){
			mPlayButton.performClick();
		}
		
		if(mCancelPopupWindow == null){
			View popView = View.inflate(getBaseContext(),
					Layout.ring_hint_page, null);
			popView.findViewById(Id.sys_app_dialog_content_2_id).setVisibility(View.GONE);
			TextView contentView = (TextView) popView
					.findViewById(Id.sys_app_dialog_content_1_id);
			if (null != contentView) {
				contentView.setText("是否放弃当前正在剪辑的铃声？");
			}
			Button confirmBtn = (Button) popView
					.findViewById(Id.preserve_ring_confirm_text_id);
			Button cancelBtn = (Button) popView
					.findViewById(Id.preserve_ring_cancel_text_id);
			confirmBtn.setOnClickListener(new DiscardConfirmListener(this));
			cancelBtn.setOnClickListener(new DiscardCancelListener(this));
			mCancelPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		if(!mHasSaved && mCancelPopupWindow!=null)
			mCancelPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		else
			finish();
	}

	@Override
	public void onClick(View sender) {
		// Dispatches on the clicked view's id; the play button in the bottom layout swaps that
		// layout for the play layout.
		int id = sender.getId();
		if (id==Id.ringtone_edit_save) {
			confirmSave();
		} else if (id==Id.ringtone_edit_play) {
			playSelection();

		} else if (id==Id.ringtone_edit_set_ringtone_button) {
		
		}else if (id==Id.ringtone_edit_play_button) {
			mPlayLayout.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.GONE);
		} else if (id==Id.ringtone_edit_set_ringtone) {
			showSetRingMenu();
		} else if (id==Id.ringtone_edit_save_rington_button) {
			showSaveDialog();
		} else if (id==Id.ringtone_edit_set_startandend) {
			markStartEnd();
		}else if(id == Id.include_head_nomal_back){
			confirmDiscard();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mDstFilename = null;
		mSaveSoundUri = null;
		mPlayer = null;
		mIsPlaying = false;

		Intent intent = getIntent();

		boolean isPrivcy = intent.getBooleanExtra("privacy", false);
		if (isPrivcy) {
			showServerPrompt(true);
			return;
		}

		mWasGetContentIntent = intent.getBooleanExtra("was_get_content_intent",
				false);

		mFilename = intent.getData().toString();
		mSoundFile = null;
		mKeyDown = false;

		if (mFilename.equals("record")) {
			try {
				Intent recordSoundIntent = new Intent(
						MediaStore.Audio.Media.RECORD_SOUND_ACTION);
				startActivityForResult(recordSoundIntent, 1);
			} catch (Exception e) {
				showErrorById(e, Strings.record_error);
			}
		}

		// Created before initViews and loadFile so that the runnables they lead to can be posted.
		mUiHandler = new Handler();

		initViews();

		if (!mFilename.equals("record")) {
			loadFile();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		super.onActivityResult(requestCode, resultCode, dataIntent);
		// The recorder's answer (record mode): its sound is loaded as an opened file is.
		if (requestCode == 1 && resultCode == RESULT_OK && dataIntent != null && dataIntent.getData() != null) {
			// Resolves the recording to a file path and runs the same loading path as an opened
			// file.
			mFilename = getFilenameFromUri(dataIntent.getData());
			loadFile();
		}
	}

	/** The recorded sound's file: the media store's _data for a content address, else its path. */
	private String getFilenameFromUri(Uri uri) {
		if (!"content".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		// When the query returns no row, the URI path is used instead, and the finally block
		// closes the cursor in both cases.
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0) {
			confirmDiscard();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	//
	// MarkerListener
	//

	@Override
	public void markerTouchEnd(MarkerView marker) {
		// The flag is cleared before scrolling because setScrollOffset ignores requests while a
		// drag is active.
		mTouchDragging = false;
		if (marker == mStartMarker) {
			scrollToStartMarker();
		} else {
			scrollToEndMarker();
		}
	}

	@Override
	public void markerTouchStart(MarkerView marker, float x) {
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialStartPos = mStartPos;
		mTouchInitialEndPos = mEndPos;
		mTouchInitialStartFrame = mStartFrame;
		mTouchInitialEndFrame = mEndFrame;
	}

	@Override
	public void markerLeft(MarkerView marker, int delta) {
		mKeyDown = true;
		if (marker == mStartMarker) {
			int saveStart = mStartPos;
			mStartPos = clampPos(mStartPos - delta);
			mEndPos = clampPos(mEndPos - (saveStart - mStartPos));
			scrollToStartMarker();
		}
		if (marker == mEndMarker) {
			if (mEndPos == mStartPos) {
				mStartPos = clampPos(mStartPos - delta);
				mEndPos = mStartPos;
			} else {
				mEndPos = clampPos(mEndPos - delta);
			}
			scrollToEndMarker();
		}
		updateDisplay();
	}

	@Override
	public void markerEnter(MarkerView marker) {
	}

	@Override
	public void markerTouchMove(MarkerView view, float x) {
		// 拖动距离与音频区域能显示的宽度
		int deltaFrames = (int) ((x - mTouchStart) * mSoundFile.getNumFrames() / (mVisibleRect.right - mVisibleRect.left));

		if (view == mStartMarker) {
			int newStart = deltaFrames + mTouchInitialStartFrame;
			if (newStart > 0 && newStart < mTouchInitialEndFrame) {
				mStartFrame = newStart;
			}
		} else {
			int newEnd = deltaFrames + mTouchInitialEndFrame;
			if (newEnd > mTouchInitialStartFrame && newEnd < mSoundFile.getNumFrames()) {
				mEndFrame = newEnd;
			}
		}
		Log.i("RingtoneEditActivity.activity", "mStartPos="+mStartPos+",mEndPos="+mEndPos);

		updateDisplay();
	}

	@Override
	public void markerRight(MarkerView marker, int delta) {
		mKeyDown = true;
		if (marker == mStartMarker) {
			int saveStart = mStartPos;
			mStartPos += delta;
			if (mStartPos > mMaxPos)
				mStartPos = mMaxPos;
			mEndPos = mStartPos - saveStart + mEndPos;
			if (mEndPos > mMaxPos)
				mEndPos = mMaxPos;
			scrollToStartMarker();
		}
		if (marker == mEndMarker) {
			mEndPos += delta;
			if (mEndPos > mMaxPos)
				mEndPos = mMaxPos;
			scrollToEndMarker();
		}
		updateDisplay();
	}

	@Override
	public void markerDraw() {
	}

	@Override
	public void markerFocus(MarkerView marker) {
		mKeyDown = false;
		if (marker == mStartMarker) {
			alignScrollToStart();
		} else {
			alignScrollToEnd();
		}
		mUiHandler.postDelayed(new MarkerFocusRunnable(this), 100L);
	}

	@Override
	public void markerKeyUp() {
		mKeyDown = false;
		updateDisplay();
	}

	/**
	 * The dialog cannot be cancelled, so one of the three buttons must be pressed. Each listener
	 * receives the preferences and the privacy flag. Links are made clickable after show, once the
	 * message view exists.
	 */
	void showServerPrompt(boolean isPrivcy) {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		SpannableString spanText = new SpannableString(
				getResources().getText(Strings.server_prompt));
		Linkify.addLinks(spanText, Linkify.ALL);

		AlertDialog newDialog = new AlertDialog.Builder(this)
				.setTitle(Strings.server_title)
				.setMessage(spanText)
				.setPositiveButton(Strings.server_yes, new ServerYesListener(this, prefs, isPrivcy))
				.setNeutralButton(Strings.server_later, new ServerLaterListener(this, prefs, isPrivcy))
				.setNegativeButton(Strings.server_never, new ServerNeverListener(this, prefs, isPrivcy))
				.setCancelable(false).show();
		((TextView) newDialog.findViewById(android.R.id.message))
				.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
