/*
 * Mutable snapshot of router settings: text fields, share-link counts, feature flags and integer
 * options, all public and assigned directly by callers.
 */
package org.apache.webdav.lib;

/**
 * Asus router information.
 *
 */
public class AsusRouterInfo {

  public static final String TAG_MAXSHARELINK = "OVERTHRESHOLD";

  public String servertime;
  public String mac;
  public String version;
  public String extendno;
  public String computername;
  public String webdav_mode;
  public String http_port;
  public String https_port;
  public String modalname;
  public String aicloud_version;
  public String aicloud_app_type;
  public String wanip;

  /**
   * Share-link limit and current count are held as text, not numbers, so callers must parse them
   * before comparing.
   */
  public String max_sharelink;
  public String used_sharelink;

  //AAE
  public boolean AAESupport;
  public boolean AAEnable;
  public String AAEDeviceID;
  /**
   * Not assigned by the constructor, so this and oauth_type stay null until set, unlike the other
   * strings.
   */
  public String oauth_user_email;
  public String oauth_type;
  public int oauth_status;

  public int http_enable;
  public int config_http_port;
  public int config_https_port;
  public int apps_sq;
  public int is_dsl_platform;
  public int auto_close_streaming_port;
  public int is_streaming_port_opend;

  public AsusRouterInfo() {
    servertime = "";
    mac = "";
    version  = "";
    extendno  = "";
    computername  = "";
    webdav_mode = "";
    http_port = "";
    https_port = "";
    modalname = "";
    aicloud_version = "";
    aicloud_app_type = "";
    wanip = "";
    
    max_sharelink = "";
    used_sharelink = "";

    AAESupport = false;
    AAEnable = false;
    AAEDeviceID = "";

    // These three start non-zero; the remaining integers start at zero.
    http_enable = 2;
    config_http_port = 80;
    config_https_port = 8443;
    apps_sq = 0x00;
    is_dsl_platform = 0;
    auto_close_streaming_port = 0;
    is_streaming_port_opend = 0;
  }
}
