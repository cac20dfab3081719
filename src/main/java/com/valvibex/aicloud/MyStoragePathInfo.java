/*
 * Pairs a display title with a storage root path.
 */
package com.valvibex.aicloud;

class MyStoragePathInfo
{
	public String title;
	public String root_path;
}
