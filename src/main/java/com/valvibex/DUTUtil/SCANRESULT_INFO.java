package com.valvibex.DUTUtil;

/**
 * Element type of the list that DUTUtil.getAPList fills. No Java code reads its fields yet, so
 * none are declared.
 */
public class SCANRESULT_INFO
{
	public SCANRESULT_INFO()
	{
	}
}
