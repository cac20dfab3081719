/*
 * Pairs a display title with the root path of a storage location.
 */
package com.valvibex.aicloud;

class StoragePathInfo {
	public String title;
	public String root_path;
}
