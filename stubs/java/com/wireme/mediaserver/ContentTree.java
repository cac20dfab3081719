// Stand-in for the unserved local UPnP media server library: its content tree.
package com.wireme.mediaserver;

import java.util.HashMap;
import java.util.Map;

import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.WriteStatus;
import org.jupnp.support.model.container.Container;

/**
 * The content tree of the local media server: every node by its object ID, with the
 * root container under ID "0". The DIDL containers hold their children themselves; the tree finds
 * a node by ID for MediaServer's ContentDirectory and file requests.
 */
public class ContentTree {
	public static final String ROOT_ID = "0";

	private static Map<String, ContentNode> nodes = new HashMap<String, ContentNode>();
	private static ContentNode rootNode = createRootNode();

	private static ContentNode createRootNode() {
		Container root = new Container(ROOT_ID, "-1", "Root", "Media Server",
				new DIDLObject.Class("object.container"), 0);
		root.setRestricted(true);
		root.setWriteStatus(WriteStatus.NOT_WRITABLE);
		ContentNode node = new ContentNode(ROOT_ID, root);
		nodes.put(ROOT_ID, node);
		return node;
	}

	public static synchronized ContentNode getRootNode() {
		return rootNode;
	}

	public static synchronized ContentNode getNode(String id) {
		return nodes.get(id);
	}

	public static synchronized boolean hasNode(String id) {
		return nodes.containsKey(id);
	}

	public static synchronized void addNode(String id, ContentNode node) {
		nodes.put(id, node);
	}

	/** Drops every node and starts again with an empty root container. */
	public static synchronized void reset() {
		nodes.clear();
		rootNode = createRootNode();
	}
}
