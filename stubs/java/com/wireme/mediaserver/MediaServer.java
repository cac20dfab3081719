// Stand-in for the unserved local UPnP media server library: the media server device.
package com.wireme.mediaserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;

/**
 * A local UPnP media server: a jUPnP LocalDevice of type MediaServer whose
 * ContentDirectory service browses ContentTree, and a small HTTP server on the given address
 * (a free port) that sends the file of an item node for GET/HEAD "/<item id>", with single byte
 * ranges. getAddress() is "host:port" of that HTTP server. The device is only announced once the
 * caller adds it to a running UPnP registry.
 */
public class MediaServer {
	private final LocalDevice localDevice;
	private final ServerSocket serverSocket;
	private final String address;

	public MediaServer(InetAddress localAddress) throws Exception {
		serverSocket = new ServerSocket(0, 50, localAddress);
		address = localAddress.getHostAddress() + ":" + serverSocket.getLocalPort();

		@SuppressWarnings("unchecked")
		LocalService<ContentDirectory> service = new AnnotationLocalServiceBinder().read(ContentDirectory.class);
		service.setManager(new DefaultServiceManager<ContentDirectory>(service, ContentDirectory.class));
		localDevice = new LocalDevice(
				new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(("MediaServer-" + localAddress.getHostAddress()).getBytes("UTF-8")))),
				new UDADeviceType("MediaServer", 1),
				new DeviceDetails("Media Server", new ManufacturerDetails("Android"),
						new ModelDetails("MediaServer", "Videos, music and photos on this device", "1")),
				service);

		Thread acceptThread = new Thread("MediaServer " + address) {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread("MediaServer request") {
							@Override
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						// closed by close(), or a failed accept: the loop test decides
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public LocalDevice getDevice() {
		return localDevice;
	}

	public String getAddress() {
		return address;
	}

	public void close() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	private static void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			OutputStream out = socket.getOutputStream();
			String requestLine = in.readLine();
			String range = null;
			String line;
			while ((line = in.readLine()) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("range:"))
					range = line.substring(6).trim();
			}
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
				writeHead(out, "405 Method Not Allowed", null, 0, null);
				return;
			}
			String path = parts[1];
			if (path.indexOf('?') >= 0)
				path = path.substring(0, path.indexOf('?'));
			String id = URLDecoder.decode(path.substring(1), "UTF-8");
			ContentNode node = ContentTree.getNode(id);
			File file = node == null || !node.isItem() || node.getFullPath() == null ? null : new File(node.getFullPath());
			if (file == null || !file.isFile()) {
				writeHead(out, "404 Not Found", null, 0, null);
				return;
			}
			String contentType = "application/octet-stream";
			Res res = node.getItem().getFirstResource();
			if (res != null && res.getProtocolInfo() != null && res.getProtocolInfo().getContentFormat() != null)
				contentType = res.getProtocolInfo().getContentFormat();

			long length = file.length();
			long start = 0, end = length - 1;
			String status = "200 OK";
			String contentRange = null;
			if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
				String spec = range.substring(6).trim();
				int dash = spec.indexOf('-');
				try {
					if (dash == 0) {
						start = Math.max(0, length - Long.parseLong(spec.substring(1)));
					} else if (dash > 0) {
						start = Long.parseLong(spec.substring(0, dash));
						if (dash < spec.length() - 1)
							end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
					}
				} catch (NumberFormatException e) {
					start = 0;
					end = length - 1;
				}
				if (start >= length || start > end) {
					writeHead(out, "416 Range Not Satisfiable", null, 0, "bytes */" + length);
					return;
				}
				status = "206 Partial Content";
				contentRange = "bytes " + start + "-" + end + "/" + length;
			}
			long count = end - start + 1;
			writeHead(out, status, contentType, count, contentRange);
			if (parts[0].equals("GET")) {
				InputStream fileIn = new FileInputStream(file);
				try {
					fileIn.skip(start);
					byte[] buffer = new byte[64 * 1024];
					while (count > 0) {
						int n = fileIn.read(buffer, 0, (int) Math.min(buffer.length, count));
						if (n < 0)
							break;
						out.write(buffer, 0, n);
						count -= n;
					}
				} finally {
					fileIn.close();
				}
			}
			out.flush();
		} catch (IOException e) {
			// the renderer dropped the connection
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void writeHead(OutputStream out, String status, String contentType, long length, String contentRange) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
		if (contentType != null)
			head.append("Content-Type: ").append(contentType).append("\r\n");
		if (contentRange != null)
			head.append("Content-Range: ").append(contentRange).append("\r\n");
		head.append("Content-Length: ").append(length).append("\r\n");
		head.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
		out.write(head.toString().getBytes("ISO-8859-1"));
		out.flush();
	}

	/**
	 * The ContentDirectory service of the device: browses the nodes of ContentTree (metadata of one
	 * object, or the containers then items directly under a container, paged by firstResult and
	 * maxResults; 0 means all).
	 */
	public static class ContentDirectory extends AbstractContentDirectoryService {
		@Override
		public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
				long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {
			ContentNode node = ContentTree.getNode(objectID);
			if (node == null)
				throw new ContentDirectoryException(ContentDirectoryErrorCode.NO_SUCH_OBJECT);

			DIDLContent didl = new DIDLContent();
			long total;
			if (browseFlag == BrowseFlag.METADATA) {
				if (node.isItem())
					didl.addItem(node.getItem());
				else
					didl.addContainer(node.getContainer());
				total = 1;
			} else {
				List<Object> children = new ArrayList<Object>();
				Container container = node.getContainer();
				if (container != null) {
					children.addAll(container.getContainers());
					children.addAll(container.getItems());
				}
				total = children.size();
				int from = (int) Math.min(firstResult, total);
				int to = (int) (maxResults == 0 ? total : Math.min(total, from + maxResults));
				for (Object child : children.subList(from, to))
					didl.addObject(child);
			}
			try {
				return new BrowseResult(new DIDLParser().generate(didl), didl.getCount(), total);
			} catch (Exception e) {
				throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, e.toString());
			}
		}
	}
}
