// Stand-in for the NAT tunnel library (see NatNativeAPI): its configuration.
package com.teltario.natapi;

/**
 * Configuration handed to the NAT tunnel library: servers, device credentials, flags, limits, log
 * and UPnP settings. A plain field holder.
 */
public class NatConfig
{
	public int instance_id = 0;
	public String device_id = "";
	public String device_pwd = "";

	public int sip_srv_cnt = 0;
	public String[] sip_srv = new String[0];
	public int use_stun = 0;
	public int stun_srv_cnt = 0;
	public String[] stun_srv = new String[0];
	public int use_turn = 0;
	public int turn_srv_cnt = 0;
	public String[] turn_srv = new String[0];

	public int use_tls = 0;
	public int verify_server = 0;
	public int max_calls = 0;
	public int force_to_use_ice = 0;
	public int tnl_timeout_sec = 0;
	public int disable_sdp_compress = 0;
	public int bandwidth_KBs_limit = 0;
	public int fast_init = 0;
	public int idle_timeout_sec = 0;

	public LogCfg mLogCfg = new LogCfg();
	public UpnpCfg mUpnpCfg = new UpnpCfg();

	public static class LogCfg
	{
		public int log_file_flags = 0;
		public String log_filename = "";
		public int log_level = 0;
	}

	public static class UpnpCfg
	{
		/**
		 * Room for this many user ports; callers fill the first user_port_count.
		 */
		public static final int MAX_USER_PORTS = 8;

		public int flag = 0;
		public int user_port_count = 0;
		public UpnpPort[] usr_port = new UpnpPort[MAX_USER_PORTS];

		public UpnpCfg()
		{
			for (int i = 0; i < usr_port.length; i++)
				usr_port[i] = new UpnpPort();
		}
	}

	public static class UpnpPort
	{
		public String local_data = "";
		public String external_data = "";
		public String local_ctl = "";
		public String external_ctl = "";
	}
}
