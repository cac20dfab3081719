package com.valvibex.aicloud;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment  implements MyListAdapter.OnDeviceClickListener {

	private ProgressDialog progressDialog = null;
	static SambaDevice nowSamba = null;
	static String distPath = "/";
	private String distAddress;
	private WebdavResource webdav = null;
	private String deviceID = "";
	private SmbClient smbClient = null;
	private String titlename = "";

	class AlertMessage {
		public String title;
		public String message;

		public AlertMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	private boolean tryHttpConnection() {
		boolean result = false;

		if (nowSamba == null || nowSamba.Parent == null) {
			return result;
		}

		for (int i = 0; i < 2 && !result; i++) {
			try {
				if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
					HttpURL httpURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/");
					result = MyFunctions.tryConnection(httpURL.getHost(), httpURL.getPort(), 10000);
				} else {
					HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/");
					result = MyFunctions.tryConnection(httpURL.getHost(), httpURL.getPort(), 10000);
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			// retry once through the DDNS name when the IP address did not answer
			if (result == false && nowSamba.Parent.IPAddress != 0) {
				distAddress = nowSamba.Parent.DDNSname;
				nowSamba.Parent.IPAddress = 0;
			} else {
				break;
			}
		}

		return result;
	}

	private void ConnectDIR(final FileInfo f, final String Path, final String oldPath, boolean Cancelable) {

		final ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
		final ArrayList<FileInfo> files = new ArrayList<FileInfo>();

		if (nowSamba.Parent.type == 0) {
			distAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
			smbClient = new SmbClient();
			try {
				smbClient.login(distAddress, nowSamba.Account, nowSamba.Password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String ddnsAddress = "";
			
			if (nowSamba.Parent.IPAddress == 0) {
				ddnsAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
			}
			
			distAddress = nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsAddress;
		}

		
		if (Cancelable) {
			final Thread myThread = new Thread() {
				private volatile boolean abortTransmit;

				public void destroy() {
					distPath = oldPath;
					abortTransmit = true;
					if (nowSamba.Parent.type == 1) {
						try {
							if (webdav != null)
								webdav.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				public void run() {
					abortTransmit = false;

					if (nowSamba.Parent.type == 0) {
						try {
							String url = "smb://" + distAddress + Path;
							SmbFile smbFile = new SmbFile(url, smbClient.getAuthentication());
							SmbFile[] smbFiles = smbFile.listFiles();
							for (int i = 0; i < smbFiles.length && !abortTransmit; i++) {

								if(!smbFiles[i].isHidden()) {
									if (smbFiles[i].isDirectory()) {
										String str = smbFiles[i].getName();
										if (!str.substring(1, str.length() - 1).endsWith("$")) {
											FileInfo fileInfo = new FileInfo();
											fileInfo.name = smbFiles[i].getName();
											fileInfo.path = distPath + fileInfo.name;
											fileInfo.datetime = smbFiles[i].getLastModified();
											fileInfo.size = smbFiles[i].length();
											fileInfo.context = DateFormat.format("yyyy/MM/dd hh:mm:ss",
													new Date(fileInfo.datetime)).toString();
											fileInfo.isDir = true;
											dirs.add(fileInfo);
										}
									} else {
										FileInfo fileInfo = new FileInfo();
										fileInfo.name = smbFiles[i].getName();
										fileInfo.path = distPath + fileInfo.name;
										fileInfo.datetime = smbFiles[i].getLastModified();
										fileInfo.size = smbFiles[i].length();
										fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd hh:mm:ss",
												new Date(fileInfo.datetime)).toString();
										fileInfo.isDir = false;
										files.add(fileInfo);
									}
								}

							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
						} catch (SmbException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							switch (e.getNtStatus()) {
							case SmbException.NT_STATUS_ACCESS_DENIED:
							case SmbException.NT_STATUS_WRONG_PASSWORD:
							case SmbException.NT_STATUS_LOGON_FAILURE:
							case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:
							case SmbException.NT_STATUS_INVALID_LOGON_HOURS:
							case SmbException.NT_STATUS_INVALID_WORKSTATION:
							case SmbException.NT_STATUS_PASSWORD_EXPIRED:
							case SmbException.NT_STATUS_ACCOUNT_DISABLED:
							case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT:
								// ask for credentials again
								Message msg3 = new Message();
								msg3.what = 3;
								msg3.obj = nowSamba;
								myHandle.sendMessage(msg3);
								break;
							default:
								Message msg2 = new Message();
								msg2.what = 2;
								msg2.obj = new AlertMessage(nowSamba.Displayname, e.getMessage());
								myHandle.sendMessage(msg2);
								break;
							}
						}
					} else {
						try {
							if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
								MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);

								HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
								if (nowSamba.Account.trim().length() <= 0)
									nowSamba.Account = "guest";
								httpsURL.setUserinfo(nowSamba.Account, nowSamba.Password);

								webdav = new WebdavResource(httpsURL, "/" + nowSamba.Hostname + Path, deviceID);
							} else {
								HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort));
								if (nowSamba.Account.trim().length() <= 0)
									nowSamba.Account = "guest";
								httpURL.setUserinfo(nowSamba.Account, nowSamba.Password);

								webdav = new WebdavResource(httpURL, "/" + nowSamba.Hostname + Path, deviceID);
							}

							webdav.propfindMethod(1);
							WebdavResource[] res = webdav.listWebdavResources();
							for (int i = 0; i < res.length && !abortTransmit; i++) {

								if (!res[i].getGetHidden()) {
									if (res[i].isCollection()) {
										if (!res[i].getDisplayName().endsWith("$")) {
											FileInfo fileInfo = new FileInfo();
											fileInfo.name = res[i].getDisplayName() + "/";
											fileInfo.path = distPath + fileInfo.name;
											fileInfo.datetime = res[i].getGetLastModified();
											fileInfo.size = res[i].getGetContentLength();
											fileInfo.context = DateFormat.format("yyyy/MM/dd hh:mm:ss",
													new Date(fileInfo.datetime)).toString();
											fileInfo.isDir = true;
											fileInfo.isCloudDir =  false;
											fileInfo.cloudRowid =  -1;
											fileInfo.cloudState =  2;
											dirs.add(fileInfo);
										}
									} else {
										FileInfo fileInfo = new FileInfo();
										fileInfo.name = res[i].getDisplayName();
										fileInfo.path = distPath + fileInfo.name;
										fileInfo.datetime = res[i].getGetLastModified();
										fileInfo.size = res[i].getGetContentLength();
										fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd hh:mm:ss",
												new Date(fileInfo.datetime)).toString();
										fileInfo.isDir = false;
										fileInfo.isCloudDir =  false;
										fileInfo.cloudRowid =  -1;
										fileInfo.cloudState =  2;
										files.add(fileInfo);
									}
								}
							}
							webdav.close();

							MyFunctions.updateHttpPort(getActivity(), deviceID, nowSamba.Parent);
						} catch (URIException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(15);
						} catch (HttpException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							if (e.getReasonCode() == 401) {
								Message msg3 = new Message();
								msg3.what = 3;
								msg3.obj = nowSamba;

								myHandle.sendMessage(msg3);
							} else {
								e.printStackTrace();
								distPath = oldPath;
								progressDialog.dismiss();
								abortTransmit = true;
								myHandle.sendEmptyMessage(15);
							}
						} catch (IOException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(15);
						} catch (NullPointerException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(15);
						} catch (IllegalStateException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(15);
						}
					}

					if (!abortTransmit) {
						if (f != null) {
							String str[] = f.name.split("/");
							titlename = str[0];
						}

						Message msg = new Message();
						msg.what = 4;
						msg.obj = new CombineFile(dirs, files);
						myHandle.sendMessage(msg);

						progressDialog.dismiss();
					} else {
						progressDialog.dismiss();
					}
				}
			};

			progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.lang_Filelist_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setButton(getString(R.string.lang_Filelist_btnCancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					myThread.destroy();
				}
			});
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					myThread.destroy();
				}
			});

			progressDialog.show();
			myThread.start();
		}
	}

}
