package com.valvibex.DUTUtil;

/**
 * Mutable long box used as an out-parameter by the DUTUtil wrappers, which store the result with
 * setLongvalue(long). Callers read it back from longvalue.
 */
public class DUTUtilLong
{
	public long longvalue = 0;

	public DUTUtilLong()
	{
	}

	public void setLongvalue(long value)
	{
		longvalue = value;
	}
}
