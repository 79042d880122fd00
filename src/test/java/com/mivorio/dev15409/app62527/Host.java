package com.mivorio.dev15409.app62527;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The part of Android that Robolectric leaves to its user: the app's bound services are created
 * and bound, each service the app starts is run, background tasks run in turn, external storage
 * is mounted, and the media player knows every track as 1.5 s long.
 */
final class Host
{
	final Application app = RuntimeEnvironment.getApplication();
	final SoundboardService player;
	final AudioCacheService cache;
	private final Map<String, Service> running = new HashMap<String, Service>();
	private int startId;

	Host()
	{
		// Each track is 1500 ms long and takes 10 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 10));
		// Background tasks run inline on the thread that executes them, so their results are ready
		// when run() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		player = Robolectric.buildService(SoundboardService.class).create().get();
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Started intents are matched to these instances by component class name.
		running.put(SoundboardService.class.getName(), player);
		running.put(AudioCacheService.class.getName(), cache);
		ComponentName playerName = new ComponentName(app, SoundboardService.class);
		// Each bind intent the app uses is answered with the created service's own binder. The
		// player is reached by two different intents.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.mivorio.dev15409.app62527.audio.action.START").setPackage(app.getPackageName()), playerName, player.onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player.getPlayIntent(), playerName, player.onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), cache.onBind(null));
	}

	/**
	 * Runs the main looper and the started services until nothing is left to do.
	 */
	void run()
	{
		// At most 200 passes, so a chain of starts that never ends cannot hang a test. Hitting the
		// limit returns without error.
		for (int i = 0; i < 200; i++)
		{
			// Posted work runs first, because it may start further services.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null)
				return;
			// Robolectric lists the bind intents with the started ones; binding is done above.
			String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
			// Bind intents are skipped: the START action and the action-less cache intent.
			if ("com.mivorio.dev15409.app62527.audio.action.START".equals(intent.getAction())
					|| (intent.getAction() == null && name.equals(AudioCacheService.class.getName())))
				continue;
			Service service = running.get(name);
			// Start ids increase across all services for the life of this Host.
			if (service != null)
				service.onStartCommand(intent, 0, ++startId);
			else
			{
				try
				{
					// Any other started component is taken to be an IntentService. It is built
					// fresh and handled synchronously. onHandleIntent is protected, so it is
					// called by reflection.
					IntentService worker = (IntentService)Robolectric.buildService(Class.forName(name).asSubclass(IntentService.class), intent).create().get();
					ReflectionHelpers.callInstanceMethod(worker, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
				}
				catch (ClassNotFoundException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
