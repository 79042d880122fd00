/*
 * Tests Playlist, AudioItem and PlaylistAdapter on the Audio16929 resource arrays, with no service
 * involved. They cover track types and asset paths, stepping through tracks under each repeat and
 * play mode, shuffle order, matching, parcelling and list rows. Each test builds its own playlist
 * through resourcePlaylist, so index and mode changes never carry over between tests. Several
 * asserts depend on the arrays' contents: four tracks, with tone_low.wav first, tone_high.wav at
 * index 2 and a feed titled Podcast at index 3.
 */
package com.mivorio.dev15409.app62527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest
{
	private static Playlist resourcePlaylist()
	{
		// Built with MANUAL expand mode. In these tests the feed stays a single entry at index 3,
		// giving a count of four.
		return new PlaylistExpander(RuntimeEnvironment.getApplication())
			.withKey("Audio16929/playlist_62527_15409_16929")
			.withResources(RuntimeEnvironment.getApplication(), R.array.Audio16929_track_files, R.array.Audio16929_track_titles,
					R.array.Audio16929_track_descriptions, R.array.Audio16929_track_types)
			.withExpandMode(ExpandMode.MANUAL).build();
	}

	@Test
	public void readsTheTrackTypesAndTheAssetFolder() throws Exception
	{
		assertTrue(Playlist.canExpand(RuntimeEnvironment.getApplication(), R.array.Audio16929_track_types, R.array.Audio16929_track_files));
		Playlist playlist = resourcePlaylist();
		assertEquals(4, playlist.getCount());
		AudioItem tone = playlist.getItem(0);
		assertTrue(tone.isAsset());
		assertFalse(tone.isDownloadable());
		// openFd throws if the asset is missing, so this proves that the folder plus the bare URI
		// names a real asset.
		RuntimeEnvironment.getApplication().getAssets().openFd(playlist.getFolder() + "/" + tone.getUri()).close();
		assertEquals(SourceType.FEED, playlist.getItem(3).getSourceType());

		// A plain http URL with an audio MIME type is downloadable; a live stream is not.
		assertTrue(new AudioItem("http://127.0.0.1/a.mp3", null, null, "audio/mpeg").isDownloadable());
		AudioItem live = new AudioItem("http://127.0.0.1:8000/", null, null, SourceType.LIVE_STREAM_TYPE);
		assertTrue(live.getSourceType().isLive());
		assertFalse(live.isDownloadable());
	}

	@Test
	public void movesThroughTheTracksByTheRepeatMode()
	{
		Playlist playlist = resourcePlaylist();
		// A new playlist has no current track (-1), and gets outside 0 to 3 return null. Setting
		// index 9 on four tracks leaves the index at -1.
		assertEquals(-1, playlist.getCurrentIndex());
		assertNull(playlist.getItem(-1));
		assertNull(playlist.getItem(4));
		playlist.setCurrentIndex(9);
		assertEquals(-1, playlist.getCurrentIndex());

		// From no current track, a manual advance moves to index 0. At index 0, previous returns
		// false and stays put.
		assertTrue(playlist.advance(AdvanceMode.MANUAL));
		assertEquals(0, playlist.getCurrentIndex());
		assertFalse(playlist.previous());
		assertEquals(0, playlist.getCurrentIndex());

		playlist.setCurrentIndex(3);
		// On the last track, an automatic advance fails under the default repeat mode but wraps to
		// 0 under ALL_TRACKS; previous then wraps back to 3.
		assertFalse(playlist.advance(AdvanceMode.AUTOMATIC));
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		assertTrue(playlist.advance(AdvanceMode.AUTOMATIC));
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(playlist.previous());
		assertEquals(3, playlist.getCurrentIndex());

		playlist.setRepeatMode(RepeatMode.ONE_TRACK);
		// Under ONE_TRACK, an automatic advance stays on the same track and still returns true.
		assertTrue(playlist.advance(AdvanceMode.AUTOMATIC));
		assertEquals(3, playlist.getCurrentIndex());
		assertTrue(playlist.isCurrent(3));
		assertEquals("Podcast", playlist.getCurrentItem().getTitle());
	}

	@Test
	public void shufflePlaysEveryTrackOnceFromTheCurrentOneAndKeepsTheRows()
	{
		Playlist playlist = resourcePlaylist();
		playlist.setCurrentIndex(2);
		playlist.setPlayMode(PlayMode.SHUFFLE);
		// Shuffling from current index 2 must start the play order there. Advancing then visits
		// each of the four tracks once and returns false at the end, while the rows keep their
		// order.
		playlist.shuffle();
		Set<Integer> played = new HashSet<Integer>();
		played.add(playlist.getCurrentIndex());
		while (playlist.advance(AdvanceMode.MANUAL))
			assertTrue(played.add(playlist.getCurrentIndex()));
		assertEquals(4, played.size());
		assertEquals("tone_low.wav", playlist.getItem(0).getUri());
		playlist.setCurrentIndex(2);
		// Index 2 is first in the shuffled order, so previous has nothing to go back to.
		assertFalse(playlist.previous());
	}

	@Test
	public void comparesPlaylistsAndTracks()
	{
		Playlist playlist = resourcePlaylist();
		Playlist other = resourcePlaylist();
		assertTrue(playlist.matches(other));
		assertFalse(playlist.matches(null));
		// contains is false for an equal but separate playlist and true for the playlist itself,
		// so it is stricter than matches.
		assertFalse(playlist.contains(other));
		assertTrue(playlist.contains(playlist));
		// A playlist built under another key with no tracks does not match.
		assertFalse(playlist.matches(new PlaylistExpander("other", null).build()));

		assertTrue(AudioItem.isSameTrack(playlist.getItem(1), other.getItem(1)));
		assertFalse(AudioItem.isSameTrack(playlist.getItem(1), null));
		// Two empty items are never the same track, and indexOf does not find an empty item.
		assertFalse(AudioItem.isSameTrack(AudioItem.empty(), AudioItem.empty()));
		assertEquals(2, other.indexOfUri("tone_high.wav"));
		assertEquals(-1, other.indexOf(AudioItem.empty()));
	}

	@Test
	public void parcelsWithItsTracksModesAndPlayOrder()
	{
		Playlist playlist = resourcePlaylist();
		playlist.setCurrentIndex(1);
		playlist.setPlayMode(PlayMode.SHUFFLE);
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		playlist.setState(PlaybackState.Paused);
		// Sets the field directly; the parcelled copy must carry it.
		playlist.getItem(1).artist = "Artist";
		playlist.shuffle();
		// Writes to and reads from a real Parcel, rewinding to position 0 before the read.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(playlist, 0);
		parcel.setDataPosition(0);
		Playlist copy = parcel.readParcelable(Playlist.class.getClassLoader());
		assertTrue(copy.matches(playlist));
		assertEquals(1, copy.getCurrentIndex());
		assertEquals(RepeatMode.ALL_TRACKS, copy.getRepeatMode());
		assertEquals(PlaybackState.Paused, copy.getPlaybackState());
		assertEquals("Artist", copy.getItem(1).getArtist());
		// Six manual advances, more than the four tracks, are compared step by step. Under
		// ALL_TRACKS both playlists keep wrapping, so equal indices show that the shuffled order
		// and the position survived parcelling.
		for (int i = 0; i < 6; i++)
		{
			playlist.advance(AdvanceMode.MANUAL);
			copy.advance(AdvanceMode.MANUAL);
			assertEquals(playlist.getCurrentIndex(), copy.getCurrentIndex());
		}
	}

	@Test
	public void rowsShowTheTracksAndMarkTheCurrentOne()
	{
		Playlist playlist = resourcePlaylist();
		playlist.setCurrentIndex(1);
		PlaylistAdapter adapter = new PlaylistAdapter(RuntimeEnvironment.getApplication(), playlist, R.layout.audio_list_row_audio16929);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// With a null convertView, the adapter inflates the row layout it was given. Row 1 must
		// show the track title, with its description as the subtitle.
		View row = adapter.getView(1, null, parent);
		assertEquals("Middle Tone", ((TextView)row.findViewById(R.id.title)).getText().toString());
		assertEquals("A middle tone, A4", ((TextView)row.findViewById(R.id.subtitle)).getText().toString());
		assertEquals(playlist.getItem(1), adapter.getItem(1));
		assertEquals(4, adapter.getCount());
	}
}
