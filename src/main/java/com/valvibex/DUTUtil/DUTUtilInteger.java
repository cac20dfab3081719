package com.valvibex.DUTUtil;

/**
 * Mutable int box used as an out-parameter by the DUTUtil wrappers, which store the result with
 * setIntvalue(int). Callers read it back from intvalue.
 */
public class DUTUtilInteger
{
	public int intvalue = 0;

	public DUTUtilInteger()
	{
	}

	public void setIntvalue(int value)
	{
		intvalue = value;
	}
}
