package com.valvibex.DUTUtil;

/**
 * Record passed to DUTUtil.checkPAPAuth, setupRepeater and setupClientMode. No Java code reads or
 * writes its fields yet, so none are declared.
 */
public class PAP_INFO
{
	public PAP_INFO()
	{
	}
}
