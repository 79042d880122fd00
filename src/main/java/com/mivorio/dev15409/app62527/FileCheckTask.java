package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread and reports whether it is gone.
 */
final class FileCheckTask extends AsyncTask<String, Void, Boolean>
{
	private final DeleteCallback callback;

	FileCheckTask(DeleteCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths)
	{
		// Only the first path is deleted. The result is also false when the file did not exist.
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(Boolean deleted)
	{
		// onPostExecute runs on the main thread.
		callback.onDeleteFinished(deleted);
	}
}
