/*
 * Integer codes shared with NatnlHelper, which passes the paired OK/FAILED tunnel events for
 * configuration, deinit, make-call and hang-up to its EventListener, picking OK only when the
 * native call returned 0. The class holds nothing but constants, grouped into separate numeric
 * ranges per kind of event.
 */
package com.valvibex.aicloud;

class Natnl_Event
{

    /**
     * Invite-state codes run from 0 to 6; NatnlHelper raises none of them.
     */
    public static final int NATNL_INV_EVENT_NULL = 0;
    public static final int NATNL_INV_EVENT_CALLING = 1;
    public static final int NATNL_INV_EVENT_INCOMING = 2;
    public static final int NATNL_INV_EVENT_EARLY = 3;
    public static final int NATNL_INV_EVENT_CONNECTING = 4;
    public static final int NATNL_INV_EVENT_CONFIRMED = 5;
    public static final int NATNL_INV_EVENT_DISCONNECTED = 6;

//////////////////////////////////
//Tunnel
    public static final int NATNL_TNL_EVENT_KA_TIMEOUT = 60002;
    public static final int NATNL_TNL_EVENT_START = 60003;
    public static final int NATNL_TNL_EVENT_STOP = 60004;
    public static final int NATNL_TNL_EVENT_NAT_TYPE_DETECTED = 60005;
    /**
     * Same value as native error 60000008, which getErrorMessage maps to the too-many-instances
     * text, so that result code equals this event.
     */
    public static final int NATNL_TNL_EVENT_TOO_MANY_INSTANCES = 60000008;
    /**
     * Differs from native error 60000010, the idle timeout in getErrorMessage, so comparing that
     * result code with this constant does not match.
     */
    public static final int NATNL_TNL_EVENT_IDLE_TIMEOUT = 60113;
    public static final int NATNL_TNL_EVENT_IP_CHANGED = 60108;

//////////////////////////////////
//Tnl Cfg
    public static final int NATNL_TNL_EVENT_SET_CFG_OK           = 7000001;
    /**
     * Raised by setConfig and enableDebug when NatSetCfg or NatUpdateCfg returns nonzero.
     */
    public static final int NATNL_TNL_EVENT_SET_CFG_FAILED       = 7000002;
    
//////////////////////////////////
//Non-Blocking Mode
    public static final int NATNL_TNL_EVENT_INIT_OK = 60100;
    public static final int NATNL_TNL_EVENT_INIT_FAILED = 60101;
    public static final int NATNL_TNL_EVENT_DEINIT_OK = 60102;
    public static final int NATNL_TNL_EVENT_DEINIT_FAILED = 60103;
    public static final int NATNL_TNL_EVENT_MAKECALL_OK = 60104;
    public static final int NATNL_TNL_EVENT_MAKECALL_FAILED = 60105;
    public static final int NATNL_TNL_EVENT_HANGUP_OK = 60106;
    /**
     * hangupCall(NetworkHeader) also returns this value, 60107, directly when no tunnel in
     * tunnelList matches the callee, so callers get it in place of a native result.
     */
    public static final int NATNL_TNL_EVENT_HANGUP_FAILED = 60107;
    public static final int NATNL_TNL_EVENT_REG_OK = 60109;
    public static final int NATNL_TNL_EVENT_REG_FAILED = 60110;
    public static final int NATNL_TNL_EVENT_UNREG_OK = 60111;
    public static final int NATNL_TNL_EVENT_UNREG_FAILED = 60112;
    
//////////////////////////////////
//SIP Event
    public static final int NATNL_SIP_EVENT_REG = 60000;
    public static final int NATNL_SIP_EVENT_UNREG = 60001;

//////////////////////////////////
    //StatusCode
    public static final int NATNL_STATUS_TOO_MANY_INSTANCES = -2;
    public static final int NATNL_STATUS_SUCCESS = 0;
    public static final int NATNL_STATUS_AUTH_FAIL = 1;
    public static final int NATNL_STATUS_INVALID_SERVICE = 2;
    public static final int NATNL_STATUS_NO_DEVICE_EXIST = 3;
    public static final int NATNL_STATUS_NO_RIGHT = 4;
    public static final int NATNL_STATUS_NO_USER_EXIST = 5;
    public static final int NATNL_STATUS_SERVICE_ERROR = 6;
    public static final int NATNL_STATUS_INVALID_XML_DOUCMENT = 7;
    public static final int NATNL_STATUS_DATABASE_ERROR = 8;
    public static final int NATNL_STATUS_SERVICE_DEVICES_FULL = 9;
    public static final int NATNL_STATUS_UNSUPPORTED_AREA = 10;
    public static final int NATNL_STATUS_INVALID_PARAMETER = 98;
    public static final int NATNL_STATUS_SEND_REQUEST_FAIL = 99;
    
    //Event Chaneg (event code)
    public static final int NATNL_EVENT_UNKNOWN = -1;
    //tunnel type
    public static final int NATNL_TUNNEL_TYPE_UNKNOWN = 0; //Unknown
    public static final int NATNL_TUNNEL_TYPE_UPNP_TCP = 1; //UPNP TCP
    public static final int NATNL_TUNNEL_TYPE_TURN = 2; //TURN
    public static final int NATNL_TUNNEL_TYPE_UDP = 3; //UDP
    
    public Natnl_Event()
    {

    }

}
