/*
 * Mutable artist or album record whose strings start empty, never null.
 */
package org.apache.webdav.lib;

public class ArtistAlbumInfo {
    public static final int ID_ARTIST = 1;
    public static final int ID_ALBUM = 2;
    
    public int	type;
    public String id;
    public String title;
    public String artist;
    public String thumbImage;
    
    public ArtistAlbumInfo() {
	// Zero matches neither kind constant.
	type = 0;
	id = "";
	title = "";
	artist = "";
	thumbImage = "";
    }
}
