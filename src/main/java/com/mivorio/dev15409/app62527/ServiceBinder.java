package com.mivorio.dev15409.app62527;

import android.os.Binder;

/**
 * Hands a bound screen the player service itself; both run in the app's process.
 */
final class ServiceBinder extends Binder
{
	private final AudioService service;

	ServiceBinder(AudioService service)
	{
		this.service = service;
	}

	AudioService getService()
	{
		return service;
	}
}
