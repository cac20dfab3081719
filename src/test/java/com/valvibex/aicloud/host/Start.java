package com.valvibex.aicloud.host;

import android.content.Intent;

import com.valvibex.aicloud.LogoActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import routerstub.RouterStub;

/**
 * The start command's host (README, "Start"): starts the router stand-in on loopback, points the app's
 * discovery and Wake-on-LAN settings at this machine, launches LogoActivity as the launcher intent does on
 * Robolectric's device, lets the app's own code navigate, and prints each screen that opens.
 * Arguments, separated by ';': "click TEXT", "row N", "type ID TEXT", "back", "swipe", "wait MS", "save NICKNAME" (stores
 * the stand-in as a saved router, as AddRouterActivity does: put it first to start with a saved router).
 * "row N ID" clicks the view with resource id name ID in row N (e.g. a row's button).
 * In a command, {port} and {https} stand for the stand-in's HTTP and HTTPS ports.
 * "firmware VERSION": the stand-in's live update finds VERSION, and the firmware list on loopback names it for the saved model.
 * "restart": the app ends as the system ends it (every screen is destroyed) and starts again from the launcher.
 * "share PATH": the stand-in issues a share link for the file PATH (e.g. /usb1/a.txt, a file in the router folder).
 * "pc NAME@MAC": a PC under the router, its files the folder NAME of the router folder, asleep until a Wake-on-LAN packet
 * for MAC reaches the stand-in (aicloud.wol.target points at the stand-in's UDP port). "type ID" alone empties the field.
 * "nodiscovery": discovery finds no router and no SMB host.
 * The stand-in's DDNS name is home.example, which aicloud.ddns.hosts resolves to 127.0.0.1.
 * Settings: -Drouter.folder (default target/router), -Drouter.user / -Drouter.password (default admin / admin).
 */
public class Start {

	/** The router stand-in's DDNS name. */
	static final String DDNS = "home.example";

	public static void main(String[] args) {
		// the host runs in Robolectric's class loader: the commands go there as a property
		System.setProperty("start.commands", String.join(" ", args));
		Result result = new JUnitCore().run(Host.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Host {

		@Test
		public void run() throws Exception {
			File folder = new File(System.getProperty("router.folder", "target/router"));
			folder.mkdirs();
			RouterStub router = new RouterStub(folder, System.getProperty("router.user", "admin"),
					System.getProperty("router.password", "admin"));
			// HTTPS too, on a free port: a router added by hand (ROUTER tab, "+") is reached by DDNS name over HTTPS
			String httpsPort;
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				httpsPort = Integer.toString(free.getLocalPort());
			}
			router.set("httpsport", httpsPort);
			router.set("ddns_hostname_x", DDNS);
			int port = router.start(0);
			System.setProperty("aicloud.discovery.routers", "127.0.0.1:" + port + "=" + TestRouter.MAC);
			System.setProperty("aicloud.router.webport", Integer.toString(port));
			System.setProperty("aicloud.ddns.hosts", DDNS + "=127.0.0.1," + System.getProperty("aicloud.ddns.hosts", ""));
			System.setProperty("aicloud.wol.target", System.getProperty("aicloud.wol.target", "127.0.0.1:9"));
			System.setProperty("aicloud.discovery.smb", System.getProperty("aicloud.discovery.smb", "127.0.0.1"));
			System.setProperty("aicloud.faq.url", System.getProperty("aicloud.faq.url", "http://127.0.0.1:1/faq/"));
			System.setProperty("aicloud.feedback.url", System.getProperty("aicloud.feedback.url", "http://127.0.0.1:1/feedback/"));
			System.out.println("router stand-in on 127.0.0.1:" + port + " (HTTPS " + httpsPort + ", DDNS name " + DDNS + ") serving " + folder.getAbsolutePath());
			try {
				Device device = new Device();
				device.wifi("02:00:00:00:0a:01");
				device.media();
				device.storage();
				device.launch(LogoActivity.class);
				String shown = show(device, "");
				device.run(3000);
				shown = show(device, shown);
				for (String command : System.getProperty("start.commands", "").split(";")) {
					command = command.trim().replace("{port}", Integer.toString(port)).replace("{https}", httpsPort);
					if (command.isEmpty())
						continue;
					System.out.println("> " + command);
					String[] w = command.split(" ", 2);
					String arg = w.length > 1 ? w[1].trim() : "";
					boolean done = true;
					switch (w[0]) {
					case "click": done = device.click(arg); break;
					case "row": done = arg.contains(" ") ? device.row(Integer.parseInt(arg.split(" ")[0]), arg.split(" ")[1])
							: device.row(Integer.parseInt(arg)); break;
					case "type": done = device.type(arg.split(" ", 2)[0], arg.contains(" ") ? arg.split(" ", 2)[1] : ""); break;
					case "back": device.back(); break;
					case "swipe": device.swipe(); break;
					case "wait": device.run(Long.parseLong(arg)); break;
					case "restart": for (; device.top() != null; device.run(300))
							device.top().finish();
						device.launch(LogoActivity.class); break;
					case "firmware": router.set("newfirmware", arg); TestRouter.firmwareList(arg); break;
					case "share": TestRouter.share(port, System.getProperty("router.user", "admin"),
							System.getProperty("router.password", "admin"), arg, 0); break;
					case "pc": router.set("pc", arg);
						new File(folder, arg.split("@")[0]).mkdirs();
						System.setProperty("aicloud.wol.target", "127.0.0.1:" + router.wakePort()); break;
					case "save": TestRouter.save(device.top(), arg, port, System.getProperty("router.user", "admin"),
							System.getProperty("router.password", "admin")); break;
					case "nodiscovery": System.setProperty("aicloud.discovery.routers", "");
						System.setProperty("aicloud.discovery.smb", ""); break;
					default: done = false;
					}
					if (!done)
						System.out.println("  (nothing to do for: " + command + ")");
					device.run(1000);
					shown = show(device, shown);
				}
			} finally {
				router.stop();
			}
		}

		private static String show(Device device, String before) {
			for (Intent other : device.otherApps)
				System.out.println("  (to another app: " + other + ")");
			device.otherApps.clear();
			String now = device.screen();
			if (!now.equals(before))
				System.out.print(now);
			return now;
		}
	}
}
