package com.teltario.natnl;

/**
 * Status, tunnel-type, call-state and event codes shared with the native NAT tunnel layer. The
 * values must match the numbers the native side reports, so none of them may be renumbered.
 */
public class NatnlEvent {
	/**
	 * Request status codes; 0 is success and 1 to 11 name the failure reported.
	 */
	public static final int NATNL_STATUS_SUCCESS                    = 0;
	public static final int NATNL_STATUS_AUTH_FAIL                  = 1;
	public static final int NATNL_STATUS_INVALID_SERVICE            = 2;
	public static final int NATNL_STATUS_NO_DEVICE_EXIST            = 3;
	public static final int NATNL_STATUS_NO_RIGHT                   = 4;
	public static final int NATNL_STATUS_NO_USER_EXIST              = 5;
	public static final int NATNL_STATUS_SERVICE_ERROR              = 6;
	public static final int NATNL_STATUS_INVALID_XML_DOUCMENT       = 7;
	public static final int NATNL_STATUS_DATABASE_ERROR             = 8;
	public static final int NATNL_STATUS_SERVICE_DEVICES_FULL       = 9;
	public static final int NATNL_STATUS_UNSUPPORTED_AREA           = 10;
	public static final int NATNL_STATUS_PUBLIC_IP                  = 11;
	
	public static final int NATNL_STATUS_INVALID_PARAMETER          = 98;
	public static final int NATNL_STATUS_SEND_REQUEST_FAIL          = 99;
	
	/**
	 * The only negative status code, kept apart from the positive range above.
	 */
	public static final int NATNL_STATUS_TOO_MANY_INSTANCES         = -2;
	
	/**
	 * Tunnel type as reported in NatTnlInfo.tnl_type and copied into TunnelInfo and CalleeInfo by
	 * NatnlHelper.makeCall.
	 */
	public static final int NATNL_TUNNEL_TYPE_UNKNOWN               =  0;
	public static final int NATNL_TUNNEL_TYPE_UPNP_TCP              =  1;
	public static final int NATNL_TUNNEL_TYPE_TURN                  =  2;
	public static final int NATNL_TUNNEL_TYPE_UDP                   =  3;
	
	/**
	 * Call progress states from 0 (none) to 6 (disconnected), in the order a call passes through
	 * them.
	 */
	public static final int NATNL_INV_EVENT_NULL                    =  0;
	public static final int NATNL_INV_EVENT_CALLING                 =  1;
	public static final int NATNL_INV_EVENT_INCOMING                =  2;
	public static final int NATNL_INV_EVENT_EARLY                   =  3;
	public static final int NATNL_INV_EVENT_CONNECTING              =  4;
	public static final int NATNL_INV_EVENT_CONFIRMED               =  5;
	public static final int NATNL_INV_EVENT_DISCONNECTED            =  6;
	
	public static final int NATNL_EVENT_UNKNOWN                     = -1;
	/**
	 * Event codes passed to NatnlHelper.EventListener.handleEvent; -1 above marks a code that
	 * matches none of them.
	 */
	public static final int NATNL_SIP_EVENT_REG                     = 60000;   /**< SIP Registration.                  */
	public static final int NATNL_SIP_EVENT_UNREG                   = 60001;   /**< SIP Unreg        .                  */
	public static final int NATNL_TNL_EVENT_KA_TIMEOUT              = 60002;   /**< Keep-alive timeout.                  */
	public static final int NATNL_TNL_EVENT_START                   = 60003;   /**< Server socket starts             .                  */
	public static final int NATNL_TNL_EVENT_STOP                    = 60004;   /**< Server socket stops.                  */
	public static final int NATNL_TNL_EVENT_NAT_TYPE_DETECTED		= 60005;   /**< STUN is done.       */
	public static final int NATNL_TNL_EVENT_INIT_OK                 = 60100;   /**< nat_tnl_init() is completed; this event is set on natnl_init's callback's event_code field.             */
	public static final int NATNL_TNL_EVENT_INIT_FAILED             = 60101;   /**< nat_tnl_init() is failed; this event is set on natnl_init's callback's event_code field.             */
	public static final int NATNL_TNL_EVENT_DEINIT_OK               = 60102;   /**< nat_tnl_deinit() is completed; this event is set on natnl_deinit's callback's event_code field.       */
	public static final int NATNL_TNL_EVENT_DEINIT_FAILED           = 60103;   /**< nat_tnl_deinit() is failed; this event is set on natnl_deinit's callback's event_code field.       */
	public static final int NATNL_TNL_EVENT_MAKECALL_OK             = 60104;   /**< nat_tnl_makecall() is completed; this event is set on natnl_makecall's callback's event_code field.       */
	public static final int NATNL_TNL_EVENT_MAKECALL_FAILED         = 60105;   /**< nat_tnl_makecall() is failed; this event is set on natnl_makecall's callback's event_code field.       */
	public static final int NATNL_TNL_EVENT_HANGUP_OK               = 60106;   /**< natnl_hangup() is completed; this event is set on natnl_hangup's callback's event_code field.        */
	public static final int NATNL_TNL_EVENT_HANGUP_FAILED           = 60107;   /**< natnl_hangup() is failed; this event is set on natnl_hangup's callback's event_code field.        */
	public static final int NATNL_TNL_EVENT_IP_CHANGED              = 60108;   /**< natnl_ip_changed() is completed; this event is set on natnl_ip_changed's callback's event_code field.        */
	public static final int NATNL_TNL_EVENT_REG_OK                 = 60109;   /**< nat_tnl_reg() is completed; this event is set on natnl_reg's callback's event_code field.        */
	public static final int NATNL_TNL_EVENT_REG_FAILED             = 60110;   /**< nat_tnl_reg() is failed; this event is set on natnl_reg's callback's event_code field.        */
	public static final int NATNL_TNL_EVENT_UNREG_OK               = 60111;   /**< nat_tnl_unreg() is completed; this event is set on natnl_unreg's callback's event_code field.        */
	public static final int NATNL_TNL_EVENT_UNREG_FAILED           = 60112;   /**< nat_tnl_unreg() is failed; this event is set on natnl_unreg's callback's event_code field.        */
	public static final int NATNL_TNL_EVENT_IDLE_TIMEOUT           = 60113;   /**< the tunnel is timeouted by idle timer; this event is set on callback's event_code field.        */
	/**
	 * Same number as the "Allocate too many instances." code in NatnlHelper.getErrorMessage.
	 */
	public static final int NATNL_TNL_EVENT_TOO_MANY_INSTANCES      = 60000008;
	/**
	 * NatnlHelper raises these after every NatSetCfg or NatUpdateCfg call, picking OK only when
	 * the native result is 0.
	 */
	public static final int NATNL_TNL_EVENT_SET_CFG_OK              = 7000001;   /**< Setting or updating the config succeeded. */
	public static final int NATNL_TNL_EVENT_SET_CFG_FAILED          = 7000002;   /**< Setting or updating the config failed. */
}
