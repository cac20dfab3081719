package com.valvibex.aicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Plain JUnit tests of the MyFunctions rules that jobs rest on: IPv4 text and numbers, size
 * texts, path slashes and password encryption.
 */
public class MyFunctionsTest {

	@Test
	public void ipv4TextAndNumbersConvertInTheAppsOrder() {
		// first octet in the lowest byte, as Android's DhcpInfo gives it
		assertEquals("192.168.1.1", MyFunctions.inetNtoA(0x0101A8C0L));
		assertEquals(0x0101A8C0L, MyFunctions.inetAtoN("192.168.1.1"));
		assertEquals("127.0.0.1", MyFunctions.inetNtoA(0x0100007FL));
		// a DhcpInfo int whose last octet is >= 128 is negative
		int gateway = 0xFE01A8C0;
		assertTrue(gateway < 0);
		assertEquals("192.168.1.254", MyFunctions.inetNtoA(gateway));
		assertEquals("192.168.1.254", MyFunctions.inetNtoA(Long.valueOf(0xFE01A8C0L)));
		assertEquals(0xFE01A8C0L, MyFunctions.inetAtoN("192.168.1.254"));

		String[] addresses = { "0.0.0.0", "10.0.0.138", "172.16.5.4", "255.255.255.255", "8.8.4.4" };
		for (String address : addresses) {
			long n = MyFunctions.inetAtoN(address);
			assertTrue(n >= 0 && n <= 0xFFFFFFFFL);
			assertEquals(address, MyFunctions.inetNtoA(n));
		}
		for (long n : new long[] { 0L, 1L, 0x7F000001L, 0x80000000L, 0xFFFFFFFFL }) {
			assertEquals(n, MyFunctions.inetAtoN(MyFunctions.inetNtoA(n)));
		}

		// text that is no IPv4 address gives 0
		assertEquals(0L, MyFunctions.inetAtoN("router.example"));
		assertEquals(0L, MyFunctions.inetAtoN("1.2.3.256"));
		assertEquals(0L, MyFunctions.inetAtoN("1.2.3"));
		assertEquals(0L, MyFunctions.inetAtoN(null));

		// the scan results' order (first octet highest) is turned round through the text
		assertEquals("1.0.0.127", MyFunctions.reverseIP("127.0.0.1"));
		assertEquals(0x0100007FL, MyFunctions.inetAtoN(MyFunctions.reverseIP(MyFunctions.inetNtoA(0x7F000001L))));
		assertEquals("no address", MyFunctions.reverseIP("no address"));

		assertTrue(MyFunctions.isIPAvailable("192.168.1.1"));
		assertFalse(MyFunctions.isIPAvailable("192.168.1"));
		assertFalse(MyFunctions.isIPAvailable("a.b.c.d"));
		assertFalse(MyFunctions.isIPAvailable("router.example"));
		assertTrue(MyFunctions.isValidPrivateIP("10.1.2.3"));
		assertTrue(MyFunctions.isValidPrivateIP("172.16.0.1"));
		assertTrue(MyFunctions.isValidPrivateIP("172.31.255.255"));
		assertTrue(MyFunctions.isValidPrivateIP("192.168.50.1"));
		assertFalse(MyFunctions.isValidPrivateIP("172.32.0.1"));
		assertFalse(MyFunctions.isValidPrivateIP("8.8.8.8"));
		assertFalse(MyFunctions.isValidPrivateIP("router.example"));
	}

	@Test
	public void fileSizesAreFormattedAtTheUnitBoundaries() {
		assertEquals("0 B", MyFunctions.formatFileSize(0));
		assertEquals("0 B", MyFunctions.formatFileSize(-5));
		assertEquals("1023 B", MyFunctions.formatFileSize(1023));
		assertEquals("1.00 KB", MyFunctions.formatFileSize(1024));
		assertEquals("1.50 KB", MyFunctions.formatFileSize(1536));
		assertEquals("1023.99 KB", MyFunctions.formatFileSize(1024L * 1024 - 11));
		assertEquals("1.00 MB", MyFunctions.formatFileSize(1024L * 1024 - 1));
		assertEquals("1.00 MB", MyFunctions.formatFileSize(1024L * 1024));
		assertEquals("1.00 GB", MyFunctions.formatFileSize(1024L * 1024 * 1024));
		assertEquals("2.50 GB", MyFunctions.formatFileSize(1024L * 1024 * 1024 * 5 / 2));
		assertEquals("1.00 TB", MyFunctions.formatFileSize(1024L * 1024 * 1024 * 1024));
	}

	@Test
	public void pathSlashesAreAddedAndDeleted() {
		assertEquals("/sda1/dir/", MyFunctions.addPathSlash("/sda1/dir"));
		assertEquals("/sda1/dir/", MyFunctions.addPathSlash("/sda1/dir/"));
		assertEquals("/", MyFunctions.addPathSlash(""));
		assertEquals("http://127.0.0.1:8082/", MyFunctions.addPathSlash("http://127.0.0.1:8082"));

		assertEquals("Download/dir", MyFunctions.deletePathSlash("/Download/dir/"));
		assertEquals("Download", MyFunctions.deletePathSlash("//Download//"));
		assertEquals("Download", MyFunctions.deletePathSlash("Download"));
		assertEquals("", MyFunctions.deletePathSlash("/"));
		assertEquals("", MyFunctions.deletePathSlash(""));

		assertEquals("sda1", MyFunctions.getWdvHrefPath("/sda1/"));
		assertEquals("sda1", MyFunctions.getWdvHrefPath("http://127.0.0.1:8082/sda1/"));
		assertEquals("My Disk", MyFunctions.getWdvHrefPath("/My Disk"));
	}

	@Test
	public void encryptedTextDecryptsOnlyWithItsKey() {
		String key = "RSA_KEYINKEYSTORE";
		String[] texts = { "secret", "", "p@ss w:rd/\u00e9\u4e2d", "a much longer password that spans several AES blocks 0123456789" };
		for (String text : texts) {
			String sealed = MyFunctions.doEncrypt(key, text);
			assertNotEquals(text, sealed);
			assertEquals(text, MyFunctions.doDecrypt(key, sealed));
		}
		// a fresh IV each time: the same text gives another cipher text
		assertNotEquals(MyFunctions.doEncrypt(key, "secret"), MyFunctions.doEncrypt(key, "secret"));

		// moving between methods, as Activity_Init does when the method changes
		String moved = MyFunctions.doEncrypt("new", MyFunctions.doDecrypt(key, MyFunctions.doEncrypt(key, "secret")));
		assertEquals("secret", MyFunctions.doDecrypt("new", moved));

		String sealed = MyFunctions.doEncrypt(key, "secret");
		assertNotEquals("secret", MyFunctions.doDecrypt("another key", sealed));
		assertEquals("", MyFunctions.doDecrypt("another key", sealed));
		assertEquals("", MyFunctions.doDecrypt(key, "not an encrypted text"));
		assertEquals("", MyFunctions.doDecrypt(key, null));
	}
}
