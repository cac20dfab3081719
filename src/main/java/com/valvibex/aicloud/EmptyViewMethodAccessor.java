package com.valvibex.aicloud;

import android.view.View;

/**
 * Interface that allows to access the internal empty view methods without
 * causing Java access type warnings.
 */
public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	/**
	 * Exposed separately so implementers' internal setter is reachable through this interface.
	 */
	public void setEmptyViewInternal(View emptyView);
}
