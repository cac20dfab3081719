// Stand-in for jUPnP's Android module (no registry serves it): the service's binder interface.
package org.jupnp.android;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/**
 * The binder interface of AndroidUpnpServiceImpl: a
 * client casts the IBinder it gets in onServiceConnected to this type and reaches the running
 * UPnP stack through it.
 */
public interface AndroidUpnpService {
	public Registry getRegistry();

	public ControlPoint getControlPoint();
}
