package com.valvibex.DUTUtil;

/**
 * Record passed to DUTUtil.RT_getSmartSync for native code to fill. No Java code reads its fields
 * yet, so none are declared.
 */
public class SMARTSYNC_INFO
{
	public SMARTSYNC_INFO()
	{
	}
}
