/*
 * Drives a list screen that shows a playlist of audio tracks, controls playback through a bound
 * audio service and controls downloads through a bound cache service. The playlist is either built
 * here from resource arrays or, when it can expand, loaded, expanded and saved by a separate
 * playlist manager service, whose broadcasts PlaylistManagerReceiver turns into a new local
 * playlist. onStart binds both services and registers four receivers, and onStop unbinds and
 * unregisters them, so the service fields may be null whenever the screen is not started. Shuffle
 * and repeat modes live in a named preferences file and are pushed to both the local playlist and
 * the service's playlist, while the list scroll position lives in the activity's own preferences.
 * Static helpers near the end let the receivers and other package classes reach the activity's
 * state.
 */
package com.mivorio.dev15409.app62527;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * List activity that handles clicks for the play, pause, prev and next buttons and the shuffle and
 * repeat indicator boxes.
 */
public class Audio12445 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Keys in the activity's own preferences (getPreferences) for the first visible list row and
	 * its pixel offset, written by saveListPosition and read back by refreshList.
	 */
	private final static String CONFIG_LIST_POSITION_INDEX = "listIndex";
	private final static String CONFIG_LIST_POSITION_OFFSET = "listTop";
	/**
	 * Keys for the instance-state Bundle, written in onSaveInstanceState and read in onCreate. The
	 * list state key is read in onRestoreInstanceState instead.
	 */
	private final static String STATE_LIST_STATE = "listState";
	private final static String STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
	private final static String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private final static String STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private final static String STATE_TRACK_INFO_TITLE= "TrackInfoTitle";
	private final static String STATE_TRACK_INFO_ALBUM= "TrackInfoAlbum";
	private final static String STATE_TRACK_INFO_ARTIST= "TrackInfoArtist";
	private final static String STATE_TRACK_INFO_YEAR= "TrackInfoYear";
	private final static String STATE_TRACK_INFO_SHOUTCAST= "TrackInfoShoutcast";
	private final static String STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private final static String STATE_REFRESH_IN_PROGRESS = "StartProgressWhenActionReady";
	private final static String STATE_WAITING_FOR_REFRESH_ACTION = "NeedRefreshAction";
	private final static String STATE_EXPANDABLE_PLAYLIST = "PlaylistIsExpandable";
	private final static String STATE_STATUS_TEXT = "StatusText";
	/**
	 * Name of the shared preferences file that holds the shuffle and repeat modes under
	 * SHUFFLE_PREF and REPEAT_PREF, each stored as an enum constant name.
	 */
	private final static String PREFERENCES = "com.mivorio.dev15409.app62527.AudioActivity";
	private final static String SHUFFLE_PREF = "PLAYLIST_MODE";
	private final static String REPEAT_PREF = "REPEAT_MODE";
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GET_TRACK_INFO = 3;
	/**
	 * Sentinel that makes onCreate ask ActivityHelper for the index; activityIndex starts at this
	 * value.
	 */
	static final int PRESELECT_ACTIVITY_INDEX = -1;
	private final static String BASE_TITLE = "Audio";
	int activityIndex = -1;
	/**
	 * When true, refreshList adds an ad header above the tracks and addAdFooter may add a footer.
	 */
	boolean showListHeader = true;
	/**
	 * Added to a list position to get a playlist index. It starts at 0 and drops to -1 once an ad
	 * header takes list position 0, so with a header the row at position 3 is playlist track 2.
	 */
	private int listOffset;
	private boolean retainingConfig;
	Playlist playlist;
	SeekBar seekBar;
	TextView blinkView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView albumArtView;
	/**
	 * List scroll state from onRestoreInstanceState, applied once in onResume and then cleared.
	 */
	private Parcelable listState;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private MenuItem refreshMenuItem;
	/**
	 * Set when showRefreshProgress runs before the refresh menu item exists, so
	 * onCreateOptionsMenu can put the spinner on the item once it is inflated.
	 */
	private boolean refreshInProgress;
	/**
	 * Last text passed to setTrackTitle. It is saved across recreation and compared against the
	 * no_track string when playback stops.
	 */
	String statusText;
	AudioService audioService;
	AudioCacheService cacheService;
	/**
	 * Running track-info lookup started in onPrepareDialog; onDestroy cancels it.
	 */
	TrackInfoTask syncTask; 
	CacheStore cacheStore;
	/**
	 * Track whose info the get-track-info dialog fetches. It is kept in the saved state, so a
	 * pending lookup survives recreation.
	 */
	AudioItem pendingTrackItem;
	private CacheStateSyncTask loadTask;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistReceiver;
	private PlayerType playerType = PlayerType.STREAM;
	private Toast statusToast = null;
	boolean audioServiceBound = false;
	/**
	 * Stops onStart from issuing a second bindService while the first one has not yet produced a
	 * bound connection.
	 */
	private boolean bindingInProgress = false;
	boolean cacheServiceBound;
	boolean flagSet = false;
	/**
	 * These flags gate the ringtone, notification, alarm and share entries of the context menu and
	 * their handlers.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	/**
	 * needRefreshAction keeps the refresh item in the options menu. playlistExpandable means the
	 * playlist comes from the playlist manager service and is saved in onStop.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	private final Handler handler = new Handler();
	private ServiceConnection audioServiceConnection = new PlayerConnection2(this);
	private ServiceConnection audioCacheConnection = new CacheConnection2(this);
	/**
	 * Scroll offset of the track info dialog, saved in onSaveInstanceState. trackName and the
	 * metadata strings below fill that dialog's rows.
	 */
	int scrollPosition;
	String trackName;
	String metadataAlbum;
	String metadataArtist;
	String metadataTitle;
	String streamStatus;
	String trackDetail;
	boolean trackInfoShown;
	boolean blinkVisible;
	private AudioCacheServiceReceiver cacheReceiver;
	/**
	 * showProgress and hideProgress switch this controller on and off as playback state broadcasts
	 * arrive.
	 */
	ProgressController progressController = new ProgressController(new BlinkTask2(this));
	/**
	 * updateControls posts this on the seek bar one second later while the service is playing.
	 */
	Runnable progressUpdater = new ProgressUpdater12445(this);
	private View trackInfoView;
	View footerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.audio_list);
		// The music controls are inflated from a stub. NO_ID keeps the inflated layout's own id,
		// and the findViewById calls below then find the buttons inside it.
		ViewStub musicControls = (ViewStub)findViewById(R.id.music_controls);
		if (musicControls != null) {
			musicControls.setLayoutResource(R.layout.music_controls);
			musicControls.setInflatedId(ViewStub.NO_ID);
			View inflated = musicControls.inflate(); 
			if (inflated == null)
				musicControls.setVisibility(View.GONE);
		}

		// Buttons are looked up only if not cached yet, and a listener is attached only when the
		// view exists in this layout.
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		ImageButton buttonPrev = (ImageButton)findViewById(R.id.prev);
		if (buttonPrev != null)
			buttonPrev.setOnClickListener(this);

		ImageButton buttonNext = (ImageButton)findViewById(R.id.next);
		if (buttonNext != null)
			buttonNext.setOnClickListener(this);
		
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
			shuffleBox.setOnClickListener(this);
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
			repeatBox.setOnClickListener(this);

		Analytics.startSession(this);
		
		if (activityIndex == PRESELECT_ACTIVITY_INDEX)
			activityIndex = ActivityHelper.getActivityIndex(this);
		
		ActionBar actionBar = getSupportActionBar(); 
		if (actionBar != null) {
			ActivityHelper.configureHomeButton(actionBar, false);
			ActivityHelper.setupNavigationList(actionBar, activityIndex);
		}
		
		ListView listView = getListView();
		
		// Long-pressing a row then calls onCreateContextMenu with the row's list position.
		registerForContextMenu(listView);

		View background = findViewById(R.id.background_frosting);
		if (background != null)
			background.setBackgroundColor(GRAY_GRADIENT_START_COLOR);

		// downloadPending records that a track-info lookup was in flight. Together with
		// trackInfoShown, it sets the max age sent to the playlist manager below to 0.
		boolean downloadPending = false;
		if (savedInstanceState != null) {
			// Restores the track info dialog fields. metadataTitle comes back from the year key,
			// matching how onSaveInstanceState wrote it.
			trackInfoShown = savedInstanceState.getBoolean(STATE_SHOWING_TRACK_INFO);
			pendingTrackItem = (AudioItem)savedInstanceState.getParcelable(STATE_GETTING_TRACK_INFO);
			downloadPending = pendingTrackItem != null;
			trackName = savedInstanceState.getString(STATE_TRACK_INFO_TITLE);
			metadataAlbum = savedInstanceState.getString(STATE_TRACK_INFO_ALBUM);
			metadataArtist = savedInstanceState.getString(STATE_TRACK_INFO_ARTIST);
			metadataTitle = savedInstanceState.getString(STATE_TRACK_INFO_YEAR);
			streamStatus = savedInstanceState.getString(STATE_TRACK_INFO_SHOUTCAST);
			trackDetail = savedInstanceState.getString(STATE_TRACK_INFO_DESCRIPTION);
			scrollPosition = savedInstanceState.getInt(STATE_TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(STATE_STATUS_TEXT);
			// Putting the saved status text back on the title view keeps the last message visible
			// after recreation.
			if (statusText != null)
				setTrackTitle(statusText);
			refreshInProgress = savedInstanceState.getBoolean(STATE_REFRESH_IN_PROGRESS);
			needRefreshAction = savedInstanceState.getBoolean(STATE_WAITING_FOR_REFRESH_ACTION);
			playlistExpandable = savedInstanceState.getBoolean(STATE_EXPANDABLE_PLAYLIST);
		}
		
		// While the playlist manager is already loading, no new load starts. Otherwise the
		// playlist either comes from the manager (when it can expand) or is built here from the
		// resource arrays.
		if (!Audio12445_PlaylistManager.isLoading(Audio12445.this)) {
			playlistExpandable = Playlist.canExpand(Audio12445.this, R.array.Audio12445_track_types, R.array.Audio12445_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				
				// Max age sent to the manager: 24*60*60*1000 = 86,400,000 ms (one day) in the
				// normal case, and 0 when the track info dialog was showing or a lookup was
				// pending.
				long age;
				if (!trackInfoShown && !downloadPending)
					age = 24 * 60 * 60 * 1000;
				else 
					age = 0;
				
				// PlaylistManagerReceiver handles the manager's LOADED and NOT_LOADED broadcasts.
				// Until one of them sets it, playlist stays null on this path.
				Intent playlistIntent = new Intent("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.action.LOAD",
						null, Audio12445.this, Audio12445_PlaylistManager.class);
				playlistIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", "Audio12445_playlist.json");
				playlistIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS", age);
				startService(playlistIntent);
			} else {
				// Local playlist built from four parallel resource arrays with the stored shuffle
				// and repeat modes, then shown at once.
				playlist = new PlaylistExpander(Audio12445.this)
					.withKey("Audio12445/playlist_62527_15409_12445")
					.withResources(Audio12445.this, R.array.Audio12445_track_files, R.array.Audio12445_track_titles, R.array.Audio12445_track_descriptions, R.array.Audio12445_track_types)
					.withExpandMode(ExpandMode.AUTOMATIC)
					.withPlayMode(getShuffleMode())
					.withRepeatMode(getRepeatMode())
					.withSourceName(getClass().getName())
					.build();
				
				refreshList(listView);
			}
		} else {
			// On a fresh start during a load, the refresh flags are computed here. After
			// recreation, they were already restored from the bundle.
			if (savedInstanceState == null)
				playlistExpandable = needRefreshAction = Playlist.canExpand(Audio12445.this, R.array.Audio12445_track_types, R.array.Audio12445_track_files);
			
			// An expand that is already running shows the spinner, or records refreshInProgress
			// until the menu exists.
			if (Audio12445_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}

		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * ARGB colour whose alpha byte 0x7f gives roughly half opacity.
	 */
	private final static int GRAY_GRADIENT_START_COLOR = 0x7f333333;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share action provider starts with the current share text and keeps its history in
		// the named file.
		if (shareMenuEnabled) {
			final MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
				provider.setShareHistoryFileName("share_history.xml");
				provider.setShareIntent(buildShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}

		ActivityHelper.inflateMenus(inflater, menu);

		// The refresh item is kept only when needRefreshAction is set. A refresh that started
		// before the menu existed (refreshInProgress) swaps in the spinner now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshInProgress)
				showRefreshProgress();
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens and checks the submenu entries that match the stored
		// modes, so changes made with the indicator boxes show here too.
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			SubMenu subMenu = shuffleItem.getSubMenu();
			if (subMenu != null) {
				MenuItem checkedItem = subMenu.findItem(getShuffleMode() == PlayMode.SEQUENTIAL
						? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on);
				if (checkedItem != null)
					checkedItem.setChecked(true);
			}
		}
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			SubMenu subMenu = repeatItem.getSubMenu();
			if (subMenu != null) {
				RepeatMode mode = getRepeatMode();
				int checkedId;
				// Any mode other than the three known ones checks the off entry.
				switch (mode) {
				case OFF:
					checkedId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					checkedId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					checkedId = R.id.repeat_mode_all;
					break;
				default:
					checkedId = R.id.repeat_mode_off;
					break;
				}
				MenuItem checkedItem = subMenu.findItem(checkedId);
				if (checkedItem != null)
					checkedItem.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo); 
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Converts the list position to a playlist index. With an ad header, position 0 gives -1,
		// and the menu is built only when hasItem accepts the index.
		int index = info.position + listOffset;
		if (playlist != null && playlist.hasItem(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// Each entry uses its group id as the action code read in onContextItemSelected,
				// and the list position (not the playlist index) as its item id.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled)
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled) 
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			// Cache state is NONE when there is no item or no bound cache service, which leaves
			// out the cancel entry.
			CacheStatus cached = item != null && cacheService != null ? cacheService.getState(item.getUri()) : CacheStatus.NONE;
			boolean current = canSeek() && playlist.isCurrent(index);
			// Download entries appear for downloadable, non-live items that are not already
			// downloading. While an item downloads, the cancel entry appears instead.
			if (item != null && item.isDownloadable() && !item.getSourceType().isLive() && cached != CacheStatus.DOWNLOADING) {
				menu.add(11, info.position, 0, R.string.audio_context_menu_download_and_play);
				menu.add(12, info.position, 0, R.string.audio_context_menu_download);
			}
			if (cached == CacheStatus.DOWNLOADING)
				menu.add(13, info.position, 0, R.string.audio_context_menu_cancel_download);
			// current means the service plays this playlist and this row is its current track.
			// Play shows unless that track is playing, and pause shows only when it is.
			if (!current || !audioService.isPlaying())
				menu.add(14, info.position, 0, R.string.audio_context_menu_play);
			if (current && audioService.isPlaying())
				menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
			if (current && audioService.hasTrack()) {
				menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
				menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
			}
			if (item != null && cacheService != null && cacheService.isCached(item.getUri()))
				menu.add(19, info.position, 0, R.string.audio_context_menu_delete_download);
		}
	} 

	@Override
	protected void onPause() {
		super.onPause();
		// Remembers the scroll position each time the screen leaves the foreground.
		saveListPosition();
		retainingConfig = false; 
	}

	/**
	 * Stores the first visible row and the top pixel offset of the first child: 0 with no
	 * children, negative when the row is partly scrolled off. refreshList restores the exact
	 * scroll from these values with setSelectionFromTop. When a playlist exists, its playback
	 * state name and current index are stored alongside.
	 */
	private void saveListPosition() {
		ListView listView = getListView();
		int firstVisIndex = listView.getFirstVisiblePosition(); 
		View v = listView.getChildAt(0); 
		int offset = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt(CONFIG_LIST_POSITION_INDEX, firstVisIndex);
				editor.putInt(CONFIG_LIST_POSITION_OFFSET, offset);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// commit writes the values synchronously before returning.
				editor.commit();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The saved list state is applied only once, because the field is cleared right after.
		if (listState != null) {
			ListView list = getListView();
			list.onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityHelper.selectNavigationItem(getSupportActionBar(), activityIndex);
		
		playerType = PodcastPreferences.getPlayerType(this);
		
		// Binds at most once per start: audioServiceBound or bindingInProgress blocks a second
		// bindService, and onStop resets both.
		if (!audioServiceBound && !bindingInProgress) {
			bindingInProgress = true;
			Intent intent = new Intent("com.mivorio.dev15409.app62527.audio.action.START").setPackage(getPackageName());
			intent.putExtra("com.mivorio.dev15409.app62527.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound)
			bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);

		// Each receiver is registered only if onStop has cleared it, so repeated starts do not
		// register it twice. onStop unregisters all four.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mivorio.dev15409.app62527.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev15409.app62527.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev15409.app62527.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev15409.app62527.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev15409.app62527.broadcast.ERROR");
			filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mivorio.dev15409.app62527.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev15409.app62527.SetRingtoneService.ERROR");
			filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.ERROR");
			filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			
			playlistReceiver = new PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, filter);
		}
		if (cacheReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev15409.app62527.AudioCache.broadcast.STATUS_CHANGE");
			filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			cacheReceiver = new AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, filter);
		}

		// Fills the seek bar, times and buttons from the service. While the service is not yet
		// bound, the seek bar stays disabled.
		updateControls();
		
		Analytics.trackScreen(this, BASE_TITLE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		AudioService impl = audioService;
	
		// An expandable playlist is sent to the manager to be saved, unless a save is already
		// under way.
		if (playlistExpandable && !Audio12445_PlaylistManager.isSaving(this))
			savePlaylist();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Unbinding resets both flags so the next onStart binds again.
		if (audioServiceBound) {
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			bindingInProgress = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		if (cacheServiceBound) {
			unbindService(audioCacheConnection);
			cacheServiceBound = false;
		}
		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		// Dropped so the next setTrackTitle and updateControls look the views up again.
		trackTitleView = null;
		seekBar = null;
		// Clears the spinner and the pending refresh flag.
		hideRefreshProgress();
		
		Analytics.endSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AudioService impl = audioService;
		// Cancels any in-flight track-info lookup and drops the references it used.
		if (syncTask != null) {
			syncTask.cancel(true);
			syncTask = null;
		}
		pendingTrackItem = null;
		audioService = null;
		// Detaches the album art drawables from the view before dropping it.
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Asks the playlist manager service to write the current playlist to the JSON file named in
	 * the extra.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.action.SAVE",
				null, Audio12445.this, Audio12445_PlaylistManager.class);
		saveIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", "Audio12445_playlist.json");
		saveIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", playlist);
		startService(saveIntent);
	}

	/**
	 * Sends a keyed playlist, built without resources and carrying the stored modes, plus the ids
	 * of the four resource arrays, for the manager to expand and then save.
	 * PlaylistManagerReceiver takes the result from PLAYLIST_EXPANDED. If the builder returns
	 * null, a toast reports it and the list is redrawn with the current playlist.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.action.EXPAND",
				null, Audio12445.this, Audio12445_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistExpander(this)
		.withKey("Audio12445/playlist_62527_15409_12445")
		.withExpandMode(ExpandMode.AUTOMATIC)
		.withPlayMode(getShuffleMode())
		.withRepeatMode(getRepeatMode())
		.withSourceName(getClass().getName())
		.build();
		if (newPlaylist != null) {
			expandIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", newPlaylist);
			expandIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID", R.array.Audio12445_track_files);
			expandIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio12445_track_titles);
			expandIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio12445_track_descriptions);
			expandIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio12445_track_types);
			expandIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", "Audio12445_playlist.json");
			expandIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Reads the repeat mode stored as an enum name, defaulting to OFF when nothing is stored.
	 * valueOf accepts only the exact name of a RepeatMode constant.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode result = null;
		SharedPreferences prefs = getSharedPreferences(
				PREFERENCES,
				Context.MODE_PRIVATE);
		if (prefs != null)
			result = RepeatMode.valueOf(prefs.getString(REPEAT_PREF, RepeatMode.OFF.name()));
		if (result == null) {
			if (playlist != null)
				result = playlist.getRepeatMode();
			else if (audioService != null)
				result = audioService.getRepeatMode();
			else
				result = RepeatMode.OFF; 
		}
		return result;
	}

	/**
	 * Reads the shuffle mode stored as an enum name, defaulting to SEQUENTIAL when nothing is
	 * stored. setPlaylistMode writes this key.
	 */
	final PlayMode getShuffleMode() {
		PlayMode result = null;
		SharedPreferences prefs = getSharedPreferences(
				PREFERENCES,
				Context.MODE_PRIVATE);
		if (prefs != null)
			result = PlayMode.valueOf(prefs.getString(SHUFFLE_PREF, PlayMode.SEQUENTIAL.name()));
		if (result == null) {
			if (playlist != null)
				result = playlist.getPlayMode();
			else if (audioService != null)
				result = audioService.getPlayMode();
			else
				result = PlayMode.SEQUENTIAL;
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
		
		// Also kept in the field, so an onResume without recreation reapplies this same state.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(STATE_LIST_STATE, listState);
		if (pendingTrackItem != null)
			outState.putParcelable(STATE_GETTING_TRACK_INFO, pendingTrackItem);
		outState.putBoolean(STATE_SHOWING_TRACK_INFO, trackInfoShown);
		// The dialog's scroll offset is read from the live view only while the dialog is shown.
		// Otherwise no offset is written, and onCreate falls back to 0.
		if (trackInfoShown && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				scrollPosition = scrollView.getScrollY();
				outState.putInt(STATE_TRACK_INFO_SCROLL_Y, scrollPosition);
			}
		}
		outState.putString(STATE_TRACK_INFO_TITLE, trackName);
		outState.putString(STATE_TRACK_INFO_ALBUM, metadataAlbum);
		outState.putString(STATE_TRACK_INFO_ARTIST, metadataArtist);
		// metadataTitle is written under the year key; onCreate reads it from the same key.
		outState.putString(STATE_TRACK_INFO_YEAR, metadataTitle);
		outState.putString(STATE_TRACK_INFO_SHOUTCAST, streamStatus);
		outState.putString(STATE_TRACK_INFO_DESCRIPTION, trackDetail);
		outState.putBoolean(STATE_REFRESH_IN_PROGRESS, refreshInProgress);
		outState.putBoolean(STATE_WAITING_FOR_REFRESH_ACTION, needRefreshAction);
		outState.putBoolean(STATE_EXPANDABLE_PLAYLIST, playlistExpandable);
		outState.putString(STATE_STATUS_TEXT, statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		
		listState = inState.getParcelable(STATE_LIST_STATE);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// retainingConfig is set here and cleared again in onPause.
		retainingConfig = true; 
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Attaches or updates the playlist adapter and restores the saved scroll position.
	 */
	private void refreshList(ListView listView) {
		if (listView != null) {
			// The ad header is added only while no adapter is set, and the adapter is set further
			// down, so the header is added at most once. Each header lowers listOffset by one,
			// which keeps list positions mapped to playlist indexes.
			if ((listView.getAdapter() == null) && showListHeader) {
				View adHeader = AdHelper.createAdView(getLayoutInflater());
				if (adHeader != null) {
					getListView().addHeaderView(adHeader);
					if (AdHelper.isAdEnabled(this))
						AdHelper.addAdView(adHeader, AdHelper.getAdParams());
					listOffset -= 1;
				}
			}
			// Removes an ad footer added by addAdFooter before the adapter is updated.
			if (footerView != null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}
			// A new global layout listener is attached on each pass while showListHeader is set.
			if (showListHeader) {
				ViewTreeObserver viewTree = listView.getViewTreeObserver();
				if (viewTree.isAlive())
					viewTree.addOnGlobalLayoutListener(new ListLayoutListener2(this));
			}
		
			// The adapter is created once; later calls swap its playlist in place.
			if (getListAdapter() == null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio16929));
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			// Restores the position written by saveListPosition. With nothing saved, the list
			// starts at row 0 with offset 0.
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt(CONFIG_LIST_POSITION_INDEX, 0);
				int offset = prefs.getInt(CONFIG_LIST_POSITION_OFFSET, 0);
				getListView().setSelectionFromTop(index, offset);
			}
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_ABOUT:
			AboutDialogs.updateAnalyticsNotice(dialog);
			break;
		// Fills the track info view from trackName and the metadata strings. For each optional
		// row, the heading, line and text are visible only when the value is non-empty; otherwise
		// all three are gone.
		case DIALOG_TRACK_INFO:
			if (trackInfoShown && trackInfoView != null) {
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					// A missing or empty title shows the no_title string.
					if (trackName != null && trackName.length() > 0) 
						titleText.setText(trackName);
					else
						titleText.setText(getString(R.string.no_title));
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (metadataArtist != null && metadataArtist.length() > 0) {
					if (artistHeading != null)
						artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null)
						artistLine.setVisibility(View.VISIBLE);
					if (artistText != null) {
						artistText.setText(metadataArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null)
						artistHeading.setVisibility(View.GONE);
					if (artistLine != null)
						artistLine.setVisibility(View.GONE);
					if (artistText != null)
						artistText.setVisibility(View.GONE);
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (metadataAlbum != null && metadataAlbum.length() > 0) {
					if (albumHeading != null)
						albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null)
						albumLine.setVisibility(View.VISIBLE);
					if (albumText != null) {
						albumText.setText(metadataAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null)
						albumHeading.setVisibility(View.GONE);
					if (albumLine != null)
						albumLine.setVisibility(View.GONE);
					if (albumText != null)
						albumText.setVisibility(View.GONE);
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				// metadataTitle fills the year row, whose heading onCreateDialog labels with
				// track_info_title.
				if (metadataTitle != null && metadataTitle.length() > 0) {
					if (yearHeading != null)
						yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null)
						yearLine.setVisibility(View.VISIBLE);
					if (yearText != null) {
						yearText.setText(metadataTitle);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null)
						yearHeading.setVisibility(View.GONE);
					if (yearLine != null)
						yearLine.setVisibility(View.GONE);
					if (yearText != null)
						yearText.setVisibility(View.GONE);
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (streamStatus != null && streamStatus.length() > 0) {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastText != null) {
						shoutcastText.setText(streamStatus);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.GONE);
					if (shoutcastText != null)
						shoutcastText.setVisibility(View.GONE);
				}
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackDetail != null && trackDetail.length() > 0) {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionText != null) {
						descriptionText.setText(trackDetail);
						descriptionText.setVisibility(View.VISIBLE);
						// The scroll runnable is posted, so it runs after the current pass rather
						// than before the description text is laid out.
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new Audio12445ScrollRunnable(this, scrollView));
					}
				} else {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.GONE);
					if (descriptionText != null)
						descriptionText.setVisibility(View.GONE);
				}
			}
			break;
		// Starts the lookup that fills the info dialog. Live sources use StreamInfoTask on the
		// URI, bundled assets use MetadataTask on an asset file descriptor, and other items use
		// UrlMetadataTask on the URI. The task is kept in syncTask so onDestroy can cancel it.
		case DIALOG_GET_TRACK_INFO:
			if (pendingTrackItem != null) {
				AudioItem trackItem = pendingTrackItem;
				if (trackItem.getSourceType().isLive()) {
					pendingTrackItem = trackItem;
					Audio12445TrackInfoStreamListener callback = new Audio12445TrackInfoStreamListener(this, trackItem);
					StreamInfoTask task = new StreamInfoTask(callback);
					syncTask = task;
					task.execute(trackItem.getUri());
				} else {
					pendingTrackItem = trackItem;
					Audio12445TrackInfoMetadataListener callback = new Audio12445TrackInfoMetadataListener(this, trackItem);
					if (trackItem.isAsset()) {
						MetadataTask task = new MetadataTask(callback);
						syncTask = task;
						try {
							String uri = trackItem.getUri();
							// The asset path is the playlist folder joined with the item URI when
							// a folder is set. For folder audio and URI a.mp3, the asset opened is
							// audio/a.mp3.
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder))
								uri = folder + "/" + uri;
							task.execute(getAssets().openFd(uri));
						} catch (IOException e) {
							e.printStackTrace(); 
							syncTask = null;
							pendingTrackItem = null;
							if (handler != null) {
								handler.post(new Audio12445TrackInfoErrorRunnable(this, trackItem));
							}
						}
					} else {
						UrlMetadataTask task = new UrlMetadataTask(callback);
						syncTask = task;
						task.execute(trackItem.getUri());
					}
				}
			} else { 
				if (handler != null)
					handler.post(new Audio12445ToastRunnable(this));
				Analytics.trackEvent("Audio", "Show Track Info", "Error (AudioItem null)");
			}
			break;
		}
	}

	@Override 
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		case DIALOG_TRACK_INFO:
			// Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach its rows
			// and its scroll view.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			((TextView)trackInfoView.findViewById(R.id.year_heading)).setText(R.string.track_info_title);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(R.string.ok, new Audio12445OkResetListener(Audio12445.this))
				.setOnCancelListener(new Audio12445CancelResetListener(this))
				.create();
			break;
		case DIALOG_GET_TRACK_INFO:
			// Indeterminate progress dialog shown while the lookup started in onPrepareDialog
			// runs.
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new Audio12445TrackInfoCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Builds the plain-text share message from the first source that gives text: the service's
	 * current title and URI, the playlist's current item through getNowPlayingText, or the screen
	 * title. For title Song and URI song.mp3, the text is the listening_to string, Song and
	 * song.mp3, joined by spaces. A title equal to the no_track string is left out.
	 */
	private Intent buildShareIntent() {
		String linkText = "";
		if (audioService != null && audioService.hasTrack()) {
			String messageText = audioService.getCurrentTitle(); 
			if (messageText != null && messageText.length() > 0 && !messageText.equals(getString(R.string.no_track)))
				linkText = getString(R.string.listening_to) + " " + messageText; 
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.hasUri()) {
				if (linkText.length() > 0)
					linkText += " ";
				linkText += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			linkText = getNowPlayingText(playlist.getCurrentItem());
		}
		// When no track gave any text, the message names the screen instead.
		if (linkText.length() == 0) {
			String activity = ActivityHelper.getActivityTitle(this, activityIndex);
			linkText = getString(R.string.listening_to) + " " + activity;
		}
		
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_TEXT, linkText);
		return i;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		boolean activityHandled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent stopIntent = new Intent(audioService.getStopIntent());
				startService(stopIntent);
			}
			isHandled = true;
			break;
		case R.id.refresh:
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent("Audio", "Refresh", "Audio12445");
			Analytics.trackEvent("Audio", "Refresh", null);
			isHandled = true;
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			isHandled = true;
			break;

		// The shuffle entries leave isHandled false, so ActivityHelper and then the superclass
		// also see the item after the mode is set.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayMode.SEQUENTIAL, null);
			break;
		// Repeat entries count as handled only when a playlist exists; with no playlist the mode
		// is not changed.
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				isHandled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				isHandled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				isHandled = true;
			}
			break;
		// Scrolls to the current track only when the service plays this playlist and has a track.
		// Subtracting listOffset turns the playlist index back into a list position, so index 2
		// with a header selects position 3. Every other case shows a toast.
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService impl = audioService;
				if (canSeek() && impl.hasTrack() && playlist.getCurrentIndex() != -1) {
					getListView().setSelection(playlist.getCurrentIndex() - listOffset);
					isHandled = true;
					break;
				}
			}
			Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
			isHandled = true;
			break;
		default:
			isHandled = false;
		}

		// Unhandled items go to ActivityHelper, then to the superclass if neither handled them.
		if (!isHandled)
			activityHandled = ActivityHelper.handleOptionsItem(this, item);
		return isHandled || activityHandled || super.onOptionsItemSelected(item);
	}

	/**
	 * Applies a shuffle mode to the local playlist and to the service's playlist, updates the
	 * indicator, stores the mode name and shows the optional message.
	 */
	private void setPlaylistMode(PlayMode playMode, String message) {
		if (playlist != null) {
			playlist.setPlayMode(playMode);
			// Choosing shuffle reshuffles the local order each time, even when shuffle was already
			// on.
			if (playMode == PlayMode.SHUFFLE)
				playlist.shuffle();
		}
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayMode(playMode);
			// The service's playlist is shuffled here only when there is no local playlist or the
			// two do not match.
			if (playMode == PlayMode.SHUFFLE 
					&& (playlist == null || !servicePlaylist.matches(playlist)))
				servicePlaylist.shuffle();
		}
		updateShuffleIndicator(playMode);
		SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// Stored as the enum name, which getShuffleMode and getPlayMode read back.
				editor.putString(SHUFFLE_PREF, playMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
			showToast(message);
	}

	private void updateShuffleIndicator(PlayMode playMode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			switch (playMode) {
			case SHUFFLE:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			case SEQUENTIAL:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			default:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// Play hands the local playlist to the service, reloads it, and starts playback at the
			// playlist's current index, or at 0 with no playlist.
			case R.id.play:
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.reload();
					Intent playIntent = new Intent(audioService.getPlayIntent());
					int index = playlist != null ? playlist.getCurrentIndex() : 0;
					playIntent.putExtra("com.mivorio.dev15409.app62527.extra.TRACK_INDEX", index);
					playIntent.putExtra("com.mivorio.dev15409.app62527.extra.PLAYER_TYPE", 0);
					startService(playIntent);
					Analytics.trackEvent("Audio", "Play", "Audio12445");
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Intent pauseIntent = new Intent(audioService.getPauseIntent());
					startService(pauseIntent);
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopIntent());
					startService(stopIntent);
				}
				break;
			// When the service plays this playlist, prev and next go to the service. Otherwise
			// only the local cursor moves and the rows are redrawn, with a toast when there is no
			// playlist.
			case R.id.prev:
				if (canSeek()) {
					startService(new Intent(audioService.getPrevIntent()));
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.next:
				if (canSeek()) {
					startService(new Intent(audioService.getNextIntent()));
				} else {
					if (playlist != null) {
						playlist.advance(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
				break;
			// Toggles between sequential and shuffle, based on the stored mode rather than on
			// either playlist.
			case R.id.indicator_shuffle_box:
				if (getShuffleMode() == PlayMode.SEQUENTIAL) {
					setPlaylistMode(PlayMode.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistMode(PlayMode.SEQUENTIAL, "Shuffle is off.");
				}
				break;
			case R.id.indicator_repeat_box:
				// Cycles the stored repeat mode from OFF to ONE_TRACK to ALL_TRACKS and back to
				// OFF, with a toast for each step.
				RepeatMode mode = getRepeatMode();
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pushes the repeat mode to the service and the local playlist, updates the indicator, stores
	 * the enum name and shows the optional message.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
		updateRepeatIndicator(repeatMode);
		SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_PREF, repeatMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
			showToast(message);
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			switch (repeatMode) {
			case OFF:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int index, long id) {
		// Maps the tapped position to a track index. With an ad header, position 0 gives -1 and is
		// ignored, and position 3 plays track 2.
		int trackIndex = index + listOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
			Analytics.trackEvent("Audio", "Play", "Audio12445");
		}
		super.onListItemClick(listView, view, index, id);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId != -1) {
			// The item id holds the row's list position set in onCreateContextMenu, so adding
			// listOffset gives the playlist index.
			int index = itemId + listOffset;
			
			// Group ids are the action codes from onCreateContextMenu: 1–3 are sound types, 4
			// share, 6 track info, 11–13 download actions, 14–18 playback, 19 delete the download.
			switch (item.getGroupId()) {
			case 1: 
				if (ringtoneEnabled)
					queueRingtoneSet(index, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2: 
				if (notificationEnabled)
					queueRingtoneSet(index, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				if (alarmEnabled)
					queueRingtoneSet(index, RingtoneManager.TYPE_ALARM);
				break;
			case 4:
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							String shareText = getNowPlayingText(audioItem);
							if (shareText.length() == 0) {
								String activity = ActivityHelper.getActivityTitle(this, activityIndex);
								shareText = getString(R.string.listening_to) + " " + activity;
							}
							
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
					}
					if (intent != null)
						startActivity(intent);
				}
				break;
			// Stores the item and opens the progress dialog; onPrepareDialog then starts the
			// lookup for pendingTrackItem.
			case 6:
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						trackItem.getSourceType().isLive();
						pendingTrackItem = trackItem;
						showDialog(DIALOG_GET_TRACK_INFO);
					}
				}
				break;
			// Download and play uses the bound cache service when there is one. Otherwise it
			// starts the cache service with a download intent that carries the URI and autoplay
			// true.
			case 11: 
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						if (trackItem.isDownloadable()
								&& !trackItem.getSourceType().isLive()) {
							Intent intent;
							if (cacheService != null) 
								cacheService.download(trackItem.getUri(), false, true);
							else {
								intent = new Intent("com.mivorio.dev15409.app62527.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
								intent.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", trackItem.getUri());
								intent.putExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", true);
								startService(intent);
							}
							Analytics.trackEvent("Audio", "Play", "Audio12445");
						}
					}
				}
				break;
			// Same as code 11, but with autoplay false.
			case 12: 
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						if (trackItem.isDownloadable()
								&& !trackItem.getSourceType().isLive()) {
							Intent intent;
							if (cacheService != null) 
								cacheService.download(trackItem.getUri(), false, false);
							else {
								intent = new Intent("com.mivorio.dev15409.app62527.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
								intent.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", trackItem.getUri());
								intent.putExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;
			case 13: 
				if (playlist != null && cacheService != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						cacheService.cancelDownload(trackItem.getUri());
					}
				}
				break;
			// Both codes play the track; onCreateContextMenu adds only code 14.
			case 14: 
			case 15: 
				playTrack(index);
				Analytics.trackEvent("Audio", "Play", "Audio12445");
				break;
			// Pause and stop act only when the service plays this playlist and the row is its
			// current track. Autoplay is turned off before the intent is sent.
			case 16: 
				if (audioService != null && playlist != null) {
					boolean trackIsCurrent = playlist.matches(audioService.getPlaylist()) &&
						playlist.isCurrent(index);
					if (trackIsCurrent) {
						audioService.reload();
						audioService.setAutoPlay(false);
						Intent pauseIntent = new Intent(audioService.getPauseIntent());
						startService(pauseIntent);
					}
				}
				break;
			case 17: 
				if (audioService != null && playlist != null) {
					boolean trackIsCurrent = playlist.matches(audioService.getPlaylist()) &&
						playlist.isCurrent(index);
					if (trackIsCurrent) {
						audioService.reload();
						audioService.setAutoPlay(false);
						Intent stopIntent = new Intent(audioService.getStopIntent());
						startService(stopIntent);
					}
				}
				break;
			// Rewind seeks the service to 0 for the current track and resets that URL's cached
			// position. For any other track, only the cached position is reset, and only when a
			// cache service is bound. The rows are redrawn when either branch ran.
			case 18: 
				if (audioService != null && playlist != null) {
					boolean needsUpdate = false;
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrent(index)) {
						audioService.reload();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (cacheService != null)
							cacheService.setPosition(playlist.getUrlAt(index), 0);
						needsUpdate = true;
					} else if (cacheService != null) {
						cacheService.setPosition(playlist.getUrlAt(index), 0);
						needsUpdate = true;
					}
					if (needsUpdate) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				break;
			// Deletes the download through the bound cache service, or through a DELETE intent to
			// the cache service when none is bound.
			case 19: 
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						if (cacheService != null)
							cacheService.deleteCache(trackItem.getUri());
						else {
							Intent intent = new Intent("com.mivorio.dev15409.app62527.AudioCache.action.DELETE", null, this, AudioCacheService.class);
							intent.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI",
									trackItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				// Unknown group codes go straight to the superclass.
				return super.onContextItemSelected(item);
			}
		} else {
			// An item id of -1 goes to the superclass.
			result = super.onContextItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Requires mounted external storage, and refuses live streams with a toast naming the sound
	 * type. Otherwise it starts SetRingtoneService with the item, the playlist folder and the
	 * RingtoneManager type. SetRingtoneReceiver is registered for that service's RINGTONE_SET and
	 * ERROR broadcasts.
	 */
	private void queueRingtoneSet(int index, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = playlist.hasItem(index) ? playlist.getItem(index) : null;
				if (audioItem != null) {
					if (audioItem.getSourceType().isLive())
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(ringtoneType)),
								Toast.LENGTH_LONG).show();
					else {
						Intent intent = new Intent(Audio12445.this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev15409.app62527.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev15409.app62527.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev15409.app62527.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_attached_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps the three RingtoneManager types used in onContextItemSelected to labels; any other
	 * value throws IllegalArgumentException.
	 */
	private String getTypeLabel(int type) {
		String result;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return result;
	}

	/**
	 * Makes index current in the local playlist and takes the item from the list adapter. When
	 * both the item and the service exist, it gives the service this playlist with autoplay off
	 * and sends a play intent for that index.
	 */
	private void playTrack(int index) {
		if (playlist != null)
			playlist.setCurrentIndex(index);
		AudioItem trackItem = (AudioItem)getListAdapter().getItem(index);
		if (trackItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.reload();
			audioService.setAutoPlay(false);
			Intent playIntent = new Intent(audioService.getPlayIntent());
			playIntent.putExtra("com.mivorio.dev15409.app62527.extra.TRACK_INDEX", index);
			startService(playIntent);
			
			// Cleared so updateControls sets the title of the new track.
			trackTitleView = null;
			// If the service is not bound, it is bound with the same play intent. Otherwise the
			// controls update now.
			if (!audioServiceBound) {
				bindingInProgress = true;
				bindService(playIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateControls();
			}
		}
	}
	
	/**
	 * Looks the seek bar up again. Only when the service plays this playlist does it enable the
	 * bar and fill the max, progress, elapsed and total times from the service; a position or
	 * duration of -1 shows 0:00. While playing, progressUpdater is posted one second later.
	 * Otherwise the seek bar is disabled.
	 */
	final void updateControls() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && canSeek()) {
				seekBar.setEnabled(true);
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					// The title comes from the service only when the view reference was cleared,
					// as playTrack and onStop do.
					if (trackTitleView == null)
						setTrackTitle(audioService.getCurrentTitle());
					int timeCurrent = audioService.getPosition();
					if (timeCurrent != -1) {
						seekBar.setProgress(timeCurrent);
						setCurrentTimeText(TimeFormatter.formatTime(timeCurrent));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int timeTotal = audioService.getDuration();
					if (timeTotal != -1)
						setTotalTimeText(TimeFormatter.formatTime(timeTotal));
					else
						setTotalTimeText("0:00");
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000);
				} else {
					seekBar.setProgress(0);
				}
				// A fresh seek listener and the play and pause button states are set on each call.
				seekBar.setOnSeekBarChangeListener(new SeekListener12445(this));
				updatePlayButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * For title T, artist A, no album and year Y, the result is the listening_to string, then T
	 * (A, Y), then the URI if the item has one. Without a title, it is the listening_to string and
	 * the URI, or an empty string when the URI is empty too. A null item also gives an empty
	 * string.
	 */
	private String getNowPlayingText(AudioItem item) {
		String result = "";
		if (item != null) {
			String label  = getString(R.string.listening_to);
			String text = item.getTitle();
			if (text != null && text.length() > 0) {
				result = label + " " + text;
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				
				// The parenthesized part joins whichever of artist, album and year are non-empty
				// with commas, and is left out when all three are empty.
				if (hasArtist || hasAlbum || hasYear) {
					result += " (";
					if (hasArtist) {
						result += artist;
						if (hasAlbum)
							result += ", " + album;
						if (hasYear)
							result += ", " + year;
					} else if (hasAlbum) {
						result += album;
						if (hasYear)
							result += ", " + year;
					} else if (hasYear) {
						result += year;
					}
					result += ")";
				}
				if (item.hasUri()) {
					if (result.length() > 0)
						result += " ";
					result += item.getUri();
				}
			} else {
				String url = item.getUri();
				if (url != null && url.length() > 0)
					result = label + " " + item.getUri();
			}
		}
		return result;
	}

	/**
	 * Records the text in statusText even when the view is missing, so it is saved and restored
	 * with the instance state.
	 */
	final void setTrackTitle(String value) {
		statusText = value;
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(value);
	}

	/**
	 * True only when the service and a local playlist both exist and the service's playlist
	 * matches it. The play buttons, seek bar, prev and next, and every service broadcast check
	 * this to see whether the service is playing this screen's list.
	 */
	final boolean canSeek() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	/**
	 * The elapsed-time view is looked up once and cached in blinkView.
	 */
	void setCurrentTimeText(String text) {
		if (blinkView == null)
			blinkView = (TextView)findViewById(R.id.time_current);
		if (blinkView != null)
			blinkView.setText(text);
	}

	private void setTotalTimeText(String text) {
		if (totalTimeView == null)
			totalTimeView = (TextView)findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(text);
	}
	
	/**
	 * Shows pause and hides play only when isPlaying is true and canSeek holds; in every other
	 * case play shows and pause hides.
	 */
	private void updatePlayButtons(boolean isPlaying) {
		boolean canSeek = isPlaying && canSeek();
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null) {
			if (canSeek)
				playButton.setVisibility(View.GONE);
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null) {
			if (canSeek)
				pauseButton.setVisibility(View.VISIBLE);
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reuses one Toast, so quick taps on the indicator boxes replace the message instead of
	 * queueing several toasts.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null)
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}
	
	/**
	 * Puts the indeterminate spinner on the refresh item. When the item does not exist yet, it
	 * sets refreshInProgress so onCreateOptionsMenu shows the spinner later.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
	} 
	
	/**
	 * Removes the spinner if the item exists and clears the pending flag either way.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);
		refreshInProgress = false;
	}

	// Helpers used by the receivers and the other classes of this package.

	static String formatTime(int time) {
		return TimeFormatter.formatTime(time);
	}

	static void refreshListFor(Audio12445 activity, ListView listView) {
		activity.refreshList(listView);
	}

	static boolean isSeekBarUpdateEnabled() {
		return true;
	}

	/**
	 * True only when a cache service is bound, uri is non-empty, and a file exists at the path the
	 * cache service gives for that uri.
	 */
	static boolean isCached(Audio12445 activity, String uri) {
		return activity.cacheService != null && uri != null && uri.length() > 0
				&& new File(activity.cacheService.getFilePath(uri)).exists();
	}

	/**
	 * Adds an ad footer when showListHeader is set; refreshList removes it on its next pass.
	 */
	static void addAdFooter(Audio12445 activity) {
		if (activity.showListHeader) {
			activity.footerView = AdHelper.createAdView(activity.getLayoutInflater());
			if (activity.footerView != null) {
				activity.getListView().addFooterView(activity.footerView);
				if (AdHelper.isAdEnabled(activity))
					AdHelper.addAdView(activity.footerView, AdHelper.getAdParams());
			}
		}
	}

	/**
	 * Hands newPlaylist to the service while keeping the service's current track. When the service
	 * has a playlist, newPlaylist gets the service's playback state and, in some cases, a current
	 * index taken from the service. When the service has no playlist, newPlaylist is set as it is.
	 * Nothing happens without a service or a new playlist.
	 */
	static void syncPlaylist(Audio12445 activity, Playlist newPlaylist) {
		if (activity.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.initialize();
				// When the service's playlist does not contain the local one, newPlaylist is
				// accepted only if it matches the service's playlist. Otherwise the method returns
				// and the service is left unchanged.
				if (!servicePlaylist.contains(activity.playlist)) {
					if (!servicePlaylist.matches(newPlaylist))
						return;
					// The service's current index is reused only if its item is the track the
					// service reports. Otherwise the current item is looked up in newPlaylist by
					// equality, then by URI, giving -1 if neither finds it.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 ||
						!AudioItem.isSameTrack(servicePlaylist.getItem(index),
							activity.audioService.getCurrentItem())) {
						AudioItem currentItem = activity.audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1)
								index = newPlaylist.indexOfUri(currentItem.getUri());
						} else {
							index = -1;
						}
					}
					// An index that hasItem rejects leaves newPlaylist's current index as it was.
					if (newPlaylist.hasItem(index))
						newPlaylist.setCurrentIndex(index);
				}
				// Copies the service's playback state onto the new playlist.
				newPlaylist.setState(activity.audioService.getState());
			}
			// Reached whenever the early return above did not run, with or without a service
			// playlist.
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.reload();
		}
	}

	static void updatePlayButtonsFor(Audio12445 activity, boolean isPlaying) {
		activity.updatePlayButtons(isPlaying);
	}

	static boolean isPositionFallbackEnabled() {
		return false;
	}

	static boolean isNowPlayingTextEnabled() {
		return true;
	}

	static boolean isCacheStatusEnabled() {
		return false;
	}

	static AudioItem clearPendingTrackItem(Audio12445 activity) {
		activity.pendingTrackItem = null;
		return null;
	}

	static int resetTrackInfoScrollY(Audio12445 activity) {
		activity.scrollPosition = 0;
		return 0;
	}

	static TrackInfoTask clearTrackInfoTask(Audio12445 activity) {
		activity.syncTask = null;
		return null;
	}

	static void setCurrentTimeTextFor(Audio12445 activity, String text) {
		activity.setCurrentTimeText(text);
	}

	/**
	 * Starts the progress controller and makes blinkView visible, only when both exist.
	 */
	static void showProgress(Audio12445 activity) {
		if (activity.progressController != null && activity.blinkView != null) {
			activity.progressController.show();
			activity.blinkView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the seek bar up again if onStop cleared it, then zeroes the progress and the elapsed
	 * time.
	 */
	static void resetSeekBar(Audio12445 activity) {
		if (activity.seekBar == null)
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		if (activity.seekBar != null)
			activity.seekBar.setProgress(0);
		activity.setCurrentTimeText("0:00");
	}

	static void hideProgress(Audio12445 activity) {
		if (activity.progressController != null)
			activity.progressController.hide();
	}

	/**
	 * Redraws both indicators from the stored modes.
	 */
	static void updateModeIndicators(Audio12445 activity) {
		activity.updateShuffleIndicator(activity.getShuffleMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static CacheStore clearCacheStore(Audio12445 activity) {
		activity.cacheStore = null;
		return null;
	}

	/**
	 * The screen's shuffle mode, which the service applies to the playlist it plays.
	 */
	static PlayMode getPlayMode() {
		// Reads the same preferences file and key as getShuffleMode, without needing an activity
		// instance.
		return PlayMode.valueOf(NetworkUtil.application().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(SHUFFLE_PREF, PlayMode.SEQUENTIAL.name()));
	}

	/**
	 * Shows the play button and stops the progress controller.
	 */
	static void handlePaused(Audio12445 activity) {
		activity.updatePlayButtons(false);
		hideProgress(activity);
	}

	/**
	 * Shows the modes and brings the cache states of the rows in line with the player.
	 */
	static void updateConnectionState(Audio12445 activity) {
		updateModeIndicators(activity);
		activity.syncCacheStates();
	}

	static void clearCacheConnection(Audio12445 activity) {
		activity.cacheService = null;
	}

	/**
	 * Cancels any earlier cache-state task before starting a new one, so at most one is running.
	 * onStop also cancels it.
	 */
	final void syncCacheStates() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new CacheStateSyncTask();
		loadTask.audio = this;
		loadTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent results) {
		super.onActivityResult(requestCode, resultCode, results);
	}

	/**
	 * Turns the audio service's broadcasts into screen updates. Every broadcast is ignored unless
	 * canSeek holds, that is, unless the service is playing this screen's playlist.
	 */
	static final class AudioServiceReceiver extends BroadcastReceiver {
		final Audio12445 activity;

		AudioServiceReceiver(Audio12445 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (activity.canSeek()) {
				if ("com.mivorio.dev15409.app62527.broadcast.STATE_CHANGED".equals(action)) {
					String stateText = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.STATE");
					intent.getIntExtra("com.mivorio.dev15409.app62527.extra.PLAYER_TYPE", 0);
					// Unknown or missing state names give null, which skips the switch but still
					// redraws the rows.
					PlaybackState state = parseState(stateText);
					if (state != null) {
						switch (state) {
						// Preparing shows the service's title, the pause button and progress, and
						// zeroes the seek bar and elapsed time.
						case Preparing:
							if (activity.audioService != null)
								activity.setTrackTitle(activity.audioService.getCurrentTitle());
							Audio12445.updatePlayButtonsFor(activity, true);
							Audio12445.showProgress(activity);
							if (activity.seekBar != null)
								activity.seekBar.setProgress(0);
							Audio12445.setCurrentTimeTextFor(activity, "0:00");
							break;
						// Stopped resets the seek bar and buttons and clears the title, unless it
						// already reads no_track.
						case Stopped:
							Audio12445.resetSeekBar(activity);
							Audio12445.updatePlayButtonsFor(activity, false);
							Audio12445.showProgress(activity);
							if (activity.statusText != null
									&& !activity.statusText.equals(activity.getString(R.string.no_track)))
								activity.setTrackTitle("");
							break;
						// Playing refills every control from the service, which also restarts the
						// one-second progress updates.
						case Playing:
							Audio12445.isSeekBarUpdateEnabled();
							activity.updateControls();
							Audio12445.updatePlayButtonsFor(activity, true);
							Audio12445.showProgress(activity);
							break;
						case Paused:
							Audio12445.updatePlayButtonsFor(activity, false);
							Audio12445.hideProgress(activity);
							break;
						default:
							break;
						}
					}
					// The rows are redrawn after every state broadcast.
					BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if ("com.mivorio.dev15409.app62527.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						int currentTime = intent.getIntExtra("com.mivorio.dev15409.app62527.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(currentTime);
						Audio12445.setCurrentTimeTextFor(activity, Audio12445.formatTime(currentTime));
					} else {
						Audio12445.isPositionFallbackEnabled();
					}
				} else if ("com.mivorio.dev15409.app62527.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					Audio12445.isNowPlayingTextEnabled();
					String title = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.NOW_PLAYING_TEXT");
					// An empty text shows no_track. While the service is stopped and the title
					// shown is not no_track, the title is cleared instead, matching the Stopped
					// case above.
					if (title == null || title.length() == 0) {
						title = activity.getString(R.string.no_track);
					} else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped
						&& activity.statusText != null) {
						if (!activity.statusText.equals(activity.getString(R.string.no_track)))
							title = "";
					}
					activity.setTrackTitle(title);
				} else if ("com.mivorio.dev15409.app62527.broadcast.TRACK_CHANGED".equals(action)) {
					// Track changes need no handling here.
				} else if ("com.mivorio.dev15409.app62527.broadcast.ERROR".equals(action)) {
					// Error messages replace the title; a broadcast without a message changes
					// nothing.
					String message = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.ERROR_MESSAGE");
					if (message != null)
						activity.setTrackTitle(message);
				}
			}
		} 

		/**
		 * Returns null for a missing or unknown state name, instead of letting valueOf throw.
		 */
		private static PlaybackState parseState(String stateText) {
			if (stateText == null)
				return null;
			try {
				return PlaybackState.valueOf(stateText);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	/**
	 * Registered in onStart for the ringtone service's RINGTONE_SET and ERROR broadcasts.
	 */
	static final class SetRingtoneReceiver extends BroadcastReceiver {
		final Audio12445 activity;

		SetRingtoneReceiver(Audio12445 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!"com.mivorio.dev15409.app62527.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"com.mivorio.dev15409.app62527.SetRingtoneService.ERROR".equals(action);
			}
		}
	}

	/**
	 * Applies the playlist manager's results to the activity: a loaded or expanded playlist
	 * replaces the local one, and an expand error hides the spinner.
	 */
	static final class PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio12445 activity;

		PlaylistManagerReceiver(Audio12445 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// inSync is computed before the playlist is replaced. It is true when the service
				// has no playlist or its playlist matches the old local one, and only then is the
				// new playlist also set on the service below.
				boolean inSync = activity.audioService != null && 
				(activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().matches(activity.playlist));
				// The stored modes override whatever the loaded playlist carried.
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayMode playMode = activity.getShuffleMode();
				Playlist loadedPlaylist = getPlaylistExtra(intent);
				if (loadedPlaylist != null) {
					activity.playlist = loadedPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayMode(playMode);
					Audio12445.syncPlaylist(activity, activity.playlist);
					Audio12445.refreshListFor(activity, activity.getListView());
					Audio12445.updateModeIndicators(activity);
					// A loaded playlist is written back at once with the current modes.
					activity.savePlaylist();
					if (inSync) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.reload();
					}
					Audio12445.isSeekBarUpdateEnabled();
					activity.updateControls();
					Audio12445.isPositionFallbackEnabled();
					if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Paused)
						Audio12445.hideProgress(activity);
					Audio12445.isCacheStatusEnabled();
				}
			} else if ("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// A failed load falls back to expanding from the resource arrays.
				activity.expandPlaylist();
			} else if ("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				// Same steps as a load, but without saving here, since the expand request already
				// asks the manager to save. The spinner is hidden even when no playlist arrived.
				boolean inSync = activity.audioService != null && 
				(activity.audioService.getPlaylist() == null 
					|| activity.audioService.getPlaylist().matches(activity.playlist));
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayMode playMode = activity.getShuffleMode();
				Playlist expandedPlaylist = getPlaylistExtra(intent);
				if (expandedPlaylist != null) {
					activity.playlist = expandedPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayMode(playMode);
					Audio12445.syncPlaylist(activity, activity.playlist);
					Audio12445.refreshListFor(activity, activity.getListView());
					Audio12445.updateModeIndicators(activity);
					if (inSync) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.reload();
					}
					Audio12445.isCacheStatusEnabled();
				}
				activity.hideRefreshProgress();
			} else if ("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// Nothing to do once the playlist is saved.
			} else if ("com.mivorio.dev15409.app62527.Audio12445.PlaylistManager.broadcast.ERROR".equals(action)) {
				// Only ERROR_EXPANDING hides the spinner; a missing or unknown status name becomes
				// null and is ignored.
				String statusText = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS");
				ErrorType errorType = null;
				if (statusText != null) {
					try {
						errorType = ErrorType.valueOf(statusText);
					} catch (IllegalArgumentException e) {
						errorType = null;
					}
				}
				if (errorType != null) {
					switch (errorType) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
					}
				}
			}
		}

		/**
		 * Returns null when the extra is missing or is not a Playlist.
		 */
		private static Playlist getPlaylistExtra(Intent intent) {
			Parcelable extra = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");
			return (extra instanceof Playlist) ? (Playlist)extra : null;
		}
	}

	/**
	 * Registered in onStart for the cache service's STATUS_CHANGE broadcast. onStart sets the
	 * activity field right after construction.
	 */
	static final class AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio12445 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			Audio12445.isCacheStatusEnabled();
		}
	}
}
