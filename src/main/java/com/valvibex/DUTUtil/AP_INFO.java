package com.valvibex.DUTUtil;

/**
 * Record passed to DUTUtil.setupRepeater. No Java code reads or writes its fields yet, so none are
 * declared.
 */
public class AP_INFO
{
	public AP_INFO()
	{
	}
}
