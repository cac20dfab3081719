package org.jupnp.android;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/**
 * The project's own binder interface of AndroidUpnpServiceImpl (jUPnP has no Android module): a
 * client casts the IBinder it gets in onServiceConnected to this type and reaches the running
 * UPnP stack through it.
 */
public interface AndroidUpnpService {
	public Registry getRegistry();

	public ControlPoint getControlPoint();
}
