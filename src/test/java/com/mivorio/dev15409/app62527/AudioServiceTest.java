/*
 * Binds SoundboardService through its START action, takes the AudioService behind the
 * ServiceBinder, and hands it a playlist built from the Audio16929 resources. The shadow media
 * player reports every source as 3000 ms long and ready after a 10 ms delay, so idling the main
 * looper plays tracks to their end in fake time. Tests send the service's own control intents to
 * onStartCommand, then check its state, the playlist's current index and the broadcasts it sent.
 * The ringtone test uses SetRingtoneService on its own.
 */
package com.mivorio.dev15409.app62527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * SoundboardService as the screens drive it: bound, then the control intents it hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private AudioService service;
	private Playlist playlist;

	@Before
	public void bindService()
	{
		// MediaInfo(3000, 10) is a 3000 ms duration and a 10 ms preparation delay; the 3100 ms
		// idles below run past the end.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 10));
		Intent bind = new Intent("com.mivorio.dev15409.app62527.audio.action.START").setPackage(app.getPackageName());
		// Checks that the manifest resolves the START action to SoundboardService before binding.
		assertEquals(SoundboardService.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
		service = (AudioService)((ServiceBinder)Robolectric.buildService(SoundboardService.class, bind).create().get().onBind(bind)).getService();
		playlist = new PlaylistExpander(app).withKey("Audio16929/playlist_62527_15409_16929")
			.addTracks(app.getResources().getStringArray(R.array.Audio16929_track_files), app.getResources().getStringArray(R.array.Audio16929_track_titles), null,
					app.getResources().getStringArray(R.array.Audio16929_track_types))
			.withExpandMode(ExpandMode.MANUAL).withSourceName(Custompage51318.class.getName()).build();
		// Index 3 is removed, so the tests' last track is index 2, where the repeat tests start.
		playlist.tracks.remove(3);
		service.setPlaylist(playlist);
		service.reload();
	}

	private void send(Intent intent)
	{
		service.onStartCommand(intent, 0, 1);
		// Idling 100 ms lets the 10 ms preparation finish and posted broadcasts arrive before the
		// checks.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private void play(int index)
	{
		// The track to play goes in the TRACK_INDEX extra of the service's play intent.
		send(service.getPlayIntent().putExtra("com.mivorio.dev15409.app62527.extra.TRACK_INDEX", index));
	}

	private List<String> broadcasts(String name, String extra)
	{
		// Collects, in send order, the extra named EXTRA + extra from each broadcast whose action
		// is BROADCAST + name; with a null extra each gets "", so the size counts the broadcasts.
		List<String> values = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (intent.getAction().equals(AudioService.BROADCAST + name))
				values.add(extra == null ? "" : String.valueOf(intent.getExtras().get(AudioService.EXTRA + extra)));
		return values;
	}

	@Test
	public void playsPausesResumesSeeksAndStops()
	{
		play(1);
		assertTrue(service.isPlaying());
		assertEquals("Middle Tone", service.getCurrentTitle());
		assertEquals(3000, service.getDuration());
		// Playing passes through Preparing, sends the title once, runs in the foreground with
		// notification id 1 and marks the playlist Playing.
		assertEquals("[Preparing, Playing]", broadcasts("STATE_CHANGED", "STATE").toString());
		assertEquals("[Middle Tone]", broadcasts("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT").toString());
		assertEquals(1, broadcasts("TRACK_CHANGED", null).size());
		assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
		assertEquals(PlaybackState.Playing, playlist.getPlaybackState());

		send(service.getPauseIntent());
		assertTrue(service.isPaused());
		int position = service.getPosition();
		// The position must not move during 500 ms of pause, and playing the same index again
		// resumes.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(position, service.getPosition());
		play(1);
		assertTrue(service.isPlaying());

		// Seeking broadcasts the new position in SEEK_POSITION.
		service.seekTo(2000);
		ShadowLooper.idleMainLooper();
		assertEquals("[2000]", broadcasts("POSITION_CHANGED", "SEEK_POSITION").toString());
		assertEquals(2000, service.getPosition());

		// Stop clears the track, resets the title to "No track" and stops the service itself.
		send(service.getStopIntent());
		assertEquals(PlaybackState.Stopped, service.getState());
		assertFalse(service.hasTrack());
		assertEquals("No track", service.getCurrentTitle());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void skipsAndFollowsTheRepeatModeAtTheEndOfATrack()
	{
		play(0);
		send(service.getNextIntent());
		assertEquals(1, playlist.getCurrentIndex());
		send(service.getPrevIntent());
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());

		// With ONE_TRACK, running past the 3000 ms end replays index 0; ALL_TRACKS wraps from 2 to
		// 0; OFF stops after the last track.
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());

		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		play(2);
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());

		service.setRepeatMode(RepeatMode.OFF);
		play(2);
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	@Test
	public void shufflesThePlayedPlaylist()
	{
		// Two nexts under shuffle, starting from index 1, must reach both other tracks, giving
		// three different indices.
		play(1);
		service.setPlaylistOptions(PlayMode.SHUFFLE);
		assertEquals(PlayMode.SHUFFLE, service.getPlayMode());
		Set<Integer> played = new HashSet<Integer>();
		played.add(playlist.getCurrentIndex());
		send(service.getNextIntent());
		played.add(playlist.getCurrentIndex());
		send(service.getNextIntent());
		played.add(playlist.getCurrentIndex());
		assertEquals(3, played.size());
	}

	@Test
	public void reportsPlaybackErrors()
	{
		// Errors build up in the ERROR broadcasts, so get(1) and get(2) read the second and third
		// messages.
		service.setPlaylist(null);
		play(0);
		assertEquals("[There is no playlist to play.]", broadcasts("ERROR", "ERROR_MESSAGE").toString());

		// The missing file becomes index 3, and its failure leaves the player stopped.
		playlist.tracks.add(new AudioItem("missing.wav", "Missing", null, "audio/x-wav"));
		service.setPlaylist(playlist);
		play(3);
		assertEquals("Unable to play Missing", broadcasts("ERROR", "ERROR_MESSAGE").get(1));
		assertEquals(PlaybackState.Stopped, service.getState());

		// An error scheduled 500 ms into each source makes track 0 fail mid-play within the 1000
		// ms idle.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 10);
			info.scheduleErrorAtOffset(500, 1, 0);
			return info;
		});
		play(0);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("Unable to play Low Tone", broadcasts("ERROR", "ERROR_MESSAGE").get(2));
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	@Test
	public void reloadKeepsThePlayingTrackOnlyWhileItIsCurrent()
	{
		play(1);
		// Reload keeps playing while the new playlist's current index is the playing track and
		// stops once the index moves to 2.
		Playlist copy = new PlaylistExpander(app).withKey(playlist.getId()).withTracks(playlist.getTracks()).build();
		copy.setCurrentIndex(1);
		service.setPlaylist(copy);
		service.reload();
		assertTrue(service.isPlaying());
		copy.setCurrentIndex(2);
		service.reload();
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	private Intent ringtone(AudioItem item, int type)
	{
		// The intent carries the item, the playlist folder and the RingtoneManager type.
		Intent intent = new Intent(app, SetRingtoneService.class);
		intent.putExtra("com.mivorio.dev15409.app62527.SetRingtoneService.AUDIO_ITEM", item);
		intent.putExtra("com.mivorio.dev15409.app62527.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		intent.putExtra("com.mivorio.dev15409.app62527.SetRingtoneService.RINGTONE_TYPE", type);
		return intent;
	}

	@Test
	public void setsATrackAsTheNotificationSoundAndRefusesALiveStream()
	{
		// onHandleIntent is called directly, so the setting and broadcast are done before the next
		// line.
		SetRingtoneService ringtones = Robolectric.buildIntentService(SetRingtoneService.class).create().get();
		ringtones.onHandleIntent(ringtone(playlist.getItem(2), RingtoneManager.TYPE_NOTIFICATION));
		String sound = Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND);
		assertNotNull(sound);
		// A set sound broadcasts RINGTONE_SET first; its toast appears only once the main looper
		// runs.
		assertEquals("com.mivorio.dev15409.app62527.SetRingtoneService.RINGTONE_SET", shadowOf(app).getBroadcastIntents().get(0).getAction());
		ShadowLooper.idleMainLooper();
		assertEquals("Sound set: High Tone", ShadowToast.getTextOfLatestToast());

		// A live stream gets an ERROR broadcast as the second broadcast and leaves the ringtone
		// setting unset.
		ringtones.onHandleIntent(ringtone(new AudioItem("http://127.0.0.1:8000/", "Radio", null, SourceType.LIVE_STREAM_TYPE), RingtoneManager.TYPE_RINGTONE));
		assertEquals("com.mivorio.dev15409.app62527.SetRingtoneService.ERROR", shadowOf(app).getBroadcastIntents().get(1).getAction());
		assertEquals(null, Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
	}
}
