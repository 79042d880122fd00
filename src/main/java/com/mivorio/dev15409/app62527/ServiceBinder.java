package com.mivorio.dev15409.app62527;

import android.app.Service;
import android.os.Binder;

/**
 * Hands a bound screen the service itself (the player or the download cache); both run in the
 * app's process.
 */
final class ServiceBinder extends Binder
{
	private final Service service;

	ServiceBinder(Service service)
	{
		this.service = service;
	}

	Service getService()
	{
		// Callers cast the result to the concrete service type they bound.
		return service;
	}
}
