// Stand-in for the unserved local UPnP media server library: a node of its content tree.
package com.wireme.mediaserver;

import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

/**
 * A node of the local media server's content tree: either a DIDL container, or
 * a DIDL item with the full path of the file that MediaServer sends for it.
 */
public class ContentNode {
	private Container container;
	private Item item;
	private String fullPath;

	public ContentNode(String id, Container container) {
		this.container = container;
	}

	public ContentNode(String id, Item item, String fullPath) {
		this.item = item;
		this.fullPath = fullPath;
	}

	public Container getContainer() {
		return container;
	}

	public Item getItem() {
		return item;
	}

	public String getFullPath() {
		return fullPath;
	}

	public boolean isItem() {
		return item != null;
	}
}
