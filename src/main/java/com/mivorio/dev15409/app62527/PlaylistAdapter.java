/*
 * Adapts a Playlist to a list view: the row count and items come from the playlist, and each row's
 * icon depends on isCurrent and the playback state. setPlaylist swaps the source and forces a
 * redraw.
 */
package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The rows of a playlist: title, description, and an icon that marks the current track and
 * whether it plays.
 */
final class PlaylistAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;
	private final int rowLayoutResId;
	private Playlist playlist;

	PlaylistAdapter(Context context, Playlist playlist, int rowLayoutResId)
	{
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.rowLayoutResId = rowLayoutResId;
	}

	void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null playlist shows as an empty list, so getView is never asked for a row.
		return playlist == null ? 0 : playlist.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		return playlist == null ? null : playlist.getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id, so ids change when the playlist changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder tag,
		// while a reused row takes them from the tag and skips findViewById.
		if (convertView == null)
		{
			convertView = inflater.inflate(rowLayoutResId, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		AudioItem item = playlist.getItem(position);
		holder.title.setText(item.getTitle());
		holder.subtitle.setText(item.getDescription());
		// A null or empty description hides the subtitle, so the row keeps no space for it.
		holder.subtitle.setVisibility(item.getDescription() == null || item.getDescription().length() == 0 ? View.GONE : View.VISIBLE);
		// A row that is not current gets the track icon; the current row shows the playing icon
		// only in state Playing, and the current icon for Preparing, Paused or Stopped.
		if (!playlist.isCurrent(position))
			holder.icon.setImageResource(R.drawable.ic_row_track);
		else if (playlist.getPlaybackState() == PlaybackState.Playing)
			holder.icon.setImageResource(R.drawable.ic_row_playing);
		else
			holder.icon.setImageResource(R.drawable.ic_row_current);
		return convertView;
	}
}
