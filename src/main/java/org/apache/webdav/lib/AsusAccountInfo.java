/*
 * Mutable holder for one user account's fields, each string starting empty rather than null.
 */
package org.apache.webdav.lib;

/**
 * Asus user account information.
 *
 */
public class AsusAccountInfo {
    public String username;
    public String type;
    public String permission;
    public String name;
    
    public AsusAccountInfo() {
	username = "";
	type = "";
	permission = "";
	name = "";
    }
}
