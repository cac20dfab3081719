/*
 * Wraps jCIFS for one SMB server. login resolves the host, logs on with NTLM credentials and keeps
 * both, and every later call builds an SmbFile from an smb path using the stored authentication.
 * Listing, directory check, size and modification time each map to a single SmbFile call.
 * downloadFile copies a remote file into a local folder in 1 KB chunks, and another thread can
 * stop it through cancelDownload.
 */
package com.valvibex.aicloud;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbSession;

public class SmbClient {
	private UniAddress domain; // location of samba server.
	private NtlmPasswordAuthentication authentication; // authentication of samba
														// server.
	public boolean cancelDownload;

	/**
	 * Uses the host as the NTLM domain. logon throws if the server rejects the credentials, but by
	 * then the domain and authentication fields have already been replaced.
	 */
	public void login(String host, String account, String password)
			throws Exception {
		setDomain(UniAddress.getByName(host));
		setAuthentication(new NtlmPasswordAuthentication(host, account,
				password));
		SmbSession.logon(getDomain(), authentication);
	}

	/**
	 * Returns entry names only, not full paths, in the order listFiles gives them.
	 */
	public LinkedList<String> getList(String Path) throws Exception {
		LinkedList<String> list = new LinkedList<String>();

		SmbFile file = new SmbFile(Path, authentication);
		SmbFile list_file[] = file.listFiles();
		for (int i = 0; i < list_file.length; i++)
			list.add(list_file[i].getName());

		return list;
	}

	public UniAddress getDomain() {
		return domain;
	}

	public boolean isDir(String Path) throws Exception {
		SmbFile file = new SmbFile(Path, authentication);
		return file.isDirectory();
	}

	public long getSize(String Path) throws Exception {
		SmbFile file = new SmbFile(Path, authentication);
		return file.length();
	}

	public long getLastModified(String Path) throws Exception {
		SmbFile file = new SmbFile(Path, authentication);
		return file.getLastModified();
	}

	public void setDomain(UniAddress domain) {
		this.domain = domain;
	}

	public void downloadFile(String GetPath, String SaveFolder)
			throws Exception {
		SmbFile smbFile = new SmbFile(GetPath, authentication);
		String FileName = smbFile.getName();

		// SaveFolder is joined to the name with no separator, so it must end with one, as in
		// "/sdcard/Download/" plus "a.txt".
		File file = new File(SaveFolder + FileName);
		if (!file.exists())
			file.createNewFile();

		InputStream in = new BufferedInputStream(
				new SmbFileInputStream(smbFile));
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));

			byte buffer[] = new byte[1024];
			int length;
			// The flag is cleared at the start of every download, so only a cancel set while the
			// loop runs stops it, and the partial file is left in place.
			cancelDownload = false;
			while ((length = in.read(buffer)) != -1) {
				if (cancelDownload)
					break;
				out.write(buffer, 0, length);
				buffer = new byte[1024];
			}
		} finally {
			// The nested finally closes the remote stream even if closing the local file throws.
			try {
				if (out != null)
					out.close();
			} finally {
				in.close();
			}
		}
	}

	public NtlmPasswordAuthentication getAuthentication() {
		return authentication;
	}

	public void setAuthentication(NtlmPasswordAuthentication authentication) {
		this.authentication = authentication;
	}
}
