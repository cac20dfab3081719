package com.valvibex.DUTUtil;

import java.util.ArrayList;

/**
 * Wraps one native library. Every instance method passes the handle from init(), and results that
 * the native side reports back land in static fields through the jniCallback* methods.
 */
public class DUTUtil {

    /*
     * Holds only shared integer and string constants: result codes, mode selectors, and LED,
     * notification and update settings. It has no state and no methods.
     */

    /**
     * Here 2 means success, unlike DUT_RESULT_* where success is 0. Comparing a link state with
     * DUT_RESULT_SUCCESS would match the query state instead.
     */
    public static final int LINK_INTERNET_STATE_QUERY   = 0;
    public static final int LINK_INTERNET_STATE_FAIL    = 1;
    public static final int LINK_INTERNET_STATE_SUCCESS = 2;

    //operation type of the device
    public static final int OPERATION_TYPE_ROUTER       = 0;
    public static final int OPERATION_TYPE_REPEATER     = 1;
    public static final int OPERATION_TYPE_AP           = 2;
    public static final int OPERATION_TYPE_MEDIA_BRIDGE = 3;
    public static final int OPERATION_TYPE_EXPRESS_WAY  = 4;
    public static final int OPERATION_TYPE_HOTSPOT      = 5;

    public static final int CONNECT_ARCHITECTURE_MODE_FRONTHAUL        = 0;
    public static final int CONNECT_ARCHITECTURE_MODE_BACKHAUL         = 1;

    /**
     * Success is 0 and every failure code is negative, so result < 0 catches any failure. General
     * codes run from -1 to -69, hook codes from -201 to -299, and FRS codes from -301 to -399. The
     * hook and FRS bands each end in an UNKNOWN code.
     */
    public static final int DUT_RESULT_SUCCESS          = 0;
    public static final int DUT_RESULT_FAILED           = -1;
    public static final int DUT_RESULT_INVALID_HANDLE   = -2;
    public static final int DUT_RESULT_INVALID_VALUE    = -3;
    public static final int DUT_RESULT_UNABLE_PARSE_CONTENT = -4;
    /**
     * DUT_RESULT_CURLE_FAILED_INIT (-68) has a similar name but a separate value, so a check for
     * one never matches the other.
     */
    public static final int DUT_RESULT_CURL_FAILED_INIT = -5;
    public static final int DUT_RESULT_URL_MALFORMAT     = -6;
    public static final int DUT_RESULT_COULDNT_RESOLVE_PROXY = -7;
    public static final int DUT_RESULT_COULDNT_RESOLVE_HOST  = -8;
    public static final int DUT_RESULT_COULDNT_CONNECT   = -9;
    public static final int DUT_RESULT_REMOTE_ACCESS_DENIED = -10;
    public static final int DUT_RESULT_HTTP_RETURNED_ERROR = -11;
    public static final int DUT_RESULT_CURLE_OUT_OF_MEMORY = -12;
    public static final int DUT_RESULT_OPERATION_TIMEDOUT  = -13;
    public static final int DUT_RESULT_HTTP_POST_ERROR     = -14;
    public static final int DUT_RESULT_SSL_CONNECT_ERROR   = -15;
    public static final int DUT_RESULT_LOGIN_DENIED        = -16;
    public static final int DUT_RESULT_CURL_GOT_NOTHING    = -17;
    public static final int DUT_RESULT_LOGIN_DUT_FAIL      = -18;
    public static final int DUT_RESULT_LOGIN_DUT_EXECPTION = -19;
    public static final int DUT_RESULT_SOCKET_CREATE_ERROR = -20;
    public static final int DUT_RESULT_SOCKET_BIND_ERROR = -21;
    public static final int DUT_RESULT_SOCKET_SETOPT_ERROR = -22;
    public static final int DUT_RESULT_SOCKET_SENDTO_ERROR = -23;
    public static final int DUT_RESULT_INFOSV_INIT_FAILED  = -24;
    public static final int DUT_RESULT_NOT_LOGGED          = -25;
    public static final int DUT_RESULT_ASUSTOKEN_AUTH_FAILED = -26;
    public static final int DUT_RESULT_JSON_UNABLE_TO_PARSE = -27;

    public static final int DUT_RESULT_FILE_OPEN_FAILED    = -28;
    public static final int DUT_RESULT_FILE_OPERATE_FAILED = -29;
    public static final int DUT_RESULT_FILE_TRANSFER_ABORTED = -30;

    /**
     * DUT_RESULT_APIMETHOD_NOT_SUPPORT (-49) has a similar name but a separate value, so a check
     * for one never matches the other.
     */
    public static final int DUT_RESULT_NOT_SUPPORT_APIMETHOD = -31;
    public static final int DUT_RESULT_NOT_FOUND_DATA        = -32;

    public static final int DUT_RESULT_MEM_ALLOCATE_FAILED   = -33;
    public static final int DUT_RESULT_SETUP_PARENT_AP_FAILED = -34;
    public static final int DUT_RESULT_JSON_C_ALLOCATE_FAILED = -35;
    public static final int DUT_RESULT_CURLE_ESCAPE_FAILED    = -36;

    public static final int DUT_RESULT_INDEX_OUT_OF_RANGE     = -37;
    public static final int DUT_RESULT_LIST_IS_EMPTY          = -38;
    public static final int DUT_RESULT_LIST_IS_FULL           = -39;


    public static final int DUT_RESULT_LOGIN_AUTH_NOTOKEN     = -40;
    public static final int DUT_RESULT_LOGIN_AUTH_AUTHFAIL    = -41;
    public static final int DUT_RESULT_LOGIN_AUTH_ACCOUNTFAIL = -42;
    public static final int DUT_RESULT_LOGIN_AUTH_NOREFERER   = -43;
    public static final int DUT_RESULT_LOGIN_AUTH_WEB_NOREFERER = -44;
    public static final int DUT_RESULT_LOGIN_AUTH_REFERERFAIL   = -45;
    public static final int DUT_RESULT_LOGIN_AUTH_LOGINLOCK     = -46;
    public static final int DUT_RESULT_LOGIN_AUTH_ISLOGOUT      = -47;
    public static final int DUT_RESULT_LOGIN_AUTH_NOLOGIN       = -48;

    public static final int DUT_RESULT_APIMETHOD_NOT_SUPPORT    = -49;
    public static final int DUT_RESULT_REGION_CODE_NOT_SUPPORT  = -50;
    public static final int DUT_RESULT_BUFFER_TOO_SMALL         = -51;
    public static final int DUT_RESULT_NO_DATA                  = -52;
    public static final int DUT_RESULT_NO_WAN_INTERFACE         = -53;
    public static final int DUT_RESULT_NO_WIRELESS_INTERFACE    = -54;
    public static final int DUT_RESULT_TIMEZONE_OFFSET_OUT_OF_RANGE = -55;
    public static final int DUT_RESULT_PROCESS_BUSY_NOT_READY = -56;
    public static final int DUT_RESULT_MODEL_NAME_NOT_MATCH   = -57;
    public static final int DUT_RESULT_SET_AVS_AUTH_CODE_FAIL = -58;
    public static final int DUT_RESULT_API_DEPRECATED         = -59;

    public static final int DUT_RESULT_UNSUPPORT_AMAS_RE_MODE_SETUP = -60;
    public static final int DUT_RESULT_CURLE_SSL_CACERT_BADFILE   = -61;
    public static final int DUT_RESULT_CURLE_SSL_CACERT           = -62;
    public static final int DUT_RESULT_RC_SUPPORT_UNSUPPORT       = -63;

    public static final int DUT_RESULT_AVSLWA_API_ERROR           = -64;
    public static final int DUT_RESULT_OPERATION_MODE_UNSUPPORT  = -65;
    public static final int DUT_RESULT_FILE_READ_WRITE_ERROR      = -66;

    public static final int DUT_RESULT_REDIRECT_IPADDR_ERROR      = -67;

    public static final int DUT_RESULT_CURLE_FAILED_INIT          = -68;

    public static final int DUT_RESULT_REMOTE_CTRL_DISABLE        = -69;

    public static final int DUT_RESULT_HOOK_STATUS_OVER_MAX_LIMIT             = -201;
    public static final int DUT_RESULT_HOOK_STATUS_AUTH_FAIL_SETUP            = -202;
    public static final int DUT_RESULT_HOOK_STATUS_AUTH_FAIL_AND_LOGOUT       = -203;
    public static final int DUT_RESULT_HOOK_STATUS_SEND_FEEDBACK_SVR_FAIL     = -204;
    public static final int DUT_RESULT_HOOK_STATUS_FB_TRANSID_VALIDATE_FAIL   = -205;
    public static final int DUT_RESULT_HOOK_STATUS_FB_EMAIL_VALIDATE_FAIL     = -206;
    public static final int DUT_RESULT_HOOK_STATUS_PM_ATTACH_FILE_VALIDATE_FAIL = -207;
    public static final int DUT_RESULT_HOOK_STATUS_FB_SERVICENO_VALIDDATE_ISALPHA_FAIL = -208;
    public static final int DUT_RESULT_HOOK_STATUS_FB_SERVICENO_VALIDDATE_ISDIGIT_FAIL = -209;
    public static final int DUT_RESULT_HOOK_STATUS_SHMGET_FAIL                = -210;
    public static final int DUT_RESULT_HOOK_STATUS_DM_SERV_FAIL               = -211;
    public static final int DUT_RESULT_HOOK_STATUS_UNKNOWN                    = -299;

    public static final int DUT_RESULT_FRS_STATUS_MODEL_NAME_WRONG      = -301;
    public static final int DUT_RESULT_FRS_STATUS_MODEL_NAME_NO_FIELD   = -302;
    public static final int DUT_RESULT_FRS_STATUS_USEREMAIL_LEN_OVER_RANGE = -303;
    public static final int DUT_RESULT_FRS_STATUS_USEREMAIL_ILLEGAL_CAHR = -304;
    public static final int DUT_RESULT_FRS_STATUS_USEREMAIL_WRONG_FORMAT = -305;
    public static final int DUT_RESULT_FRS_STATUS_USEREMAIL_NO_FIELD   = -306;
    public static final int DUT_RESULT_FRS_STATUS_SESSION_WRONG_FORMAT = -307;
    public static final int DUT_RESULT_FRS_STATUS_SESSION_DUPLICATED_IN_PROGRESS = -308;
    public static final int DUT_RESULT_FRS_STATUS_SERVER_INTERNAL1_ERROR = -309;
    public static final int DUT_RESULT_FRS_STATUS_SESSION_NO_FIELD       = -310;
    public static final int DUT_RESULT_FRS_STATUS_USERNAME_NO_FIELD      = -311;
    /**
     * Shares the value -311 with DUT_RESULT_FRS_STATUS_USERNAME_NO_FIELD, so the next code,
     * PASSWD_WRONG, is -312.
     */
    public static final int DUT_RESULT_FRS_STATUS_USERNAME_WRONG         = -311;
    public static final int DUT_RESULT_FRS_STATUS_PASSWD_WRONG           = -312;
    public static final int DUT_RESULT_FRS_STATUS_PASSWD_NO_FIELD        = -313;

    public static final int DUT_RESULT_FRS_STATUS_DEBUG_EMAIL_WRONG_FORMAT = -314;
    public static final int DUT_RESULT_FRS_STATUS_DEBUG_EMAIL_LEN_OVER_RANGE = -315;
    public static final int DUT_RESULT_FRS_STATUS_DEBUG_EMAIL_ILLEGAL_CAHR = -316;
    public static final int DUT_RESULT_FRS_STATUS_LOG_FROM_WRONG         = -317;
    public static final int DUT_RESULT_FRS_STATUS_LOG_FROM_NO_FIELD      = -318;
    public static final int DUT_RESULT_FRS_STATUS_IDENT_WRONG            = -319;
    public static final int DUT_RESULT_FRS_STATUS_IDENT_NO_FIELD         = -320;
    public static final int DUT_RESULT_FRS_STATUS_FWVER_WRONG_FORMAT     = -321;
    public static final int DUT_RESULT_FRS_STATUS_FWVER_NO_FIELD         = -322;
    public static final int DUT_RESULT_FRS_STATUS_ALGOVERSION_WRONG_FORMAT = -323;
    public static final int DUT_RESULT_FRS_STATUS_ALGOVERSION_NO_FIELD   = -324;
    public static final int DUT_RESULT_FRS_STATUS_SERVER_INTERNAL2_ERROR = -325;
    public static final int DUT_RESULT_FRS_STATUS_SERVER_INTERNAL3_ERROR = -326;
    public static final int DUT_RESULT_FRS_STATUS_UNKNOW                 = -399;

    /**
     * -901 lies outside all of the bands above, so a range check on any band does not include it.
     */
    public static final int DUT_RESULT_APP_OPERATION_TIMEOUT_BUT_SOCKET_SUCCESS = -901;

    public static final int     MAX_USERID_LENGTH = 64;
    public static final int     MAX_PASSWD_LENGTH = 64;
    public static final int     MAX_HOSTNAME_LENGTH = 132;
    public static final int     MAX_MODELNAME_LENGTH = 64;
    public static final int     MAX_DNSNAME_LENGTH = 132;

    //=============== AVS ===============//
    public static final int AVS_LANGUAGE_INIT                   = 0;
    public static final int AVS_LANGUAGE_CHANGE                 = 1;
    
    public static final int AVS_WAKE_VOICE_TYPE_START           = 0;
    public static final int AVS_WAKE_VOICE_TYPE_END             = 1;
    
    public static final int AVS_SPOTIFY_PLAY_BACK_BUTTON_PLAY       = 0;
    public static final int AVS_SPOTIFY_PLAY_BACK_BUTTON_PAUSE      = 1;
    public static final int AVS_SPOTIFY_PLAY_BACK_BUTTON_NEXT       = 2;
    public static final int AVS_SPOTIFY_PLAY_BACK_BUTTON_PREVIOUS   = 3;

    public static final int AVS_SERVICE_STATE_BUSY_DISCONNECT   = 0;
    public static final int AVS_SERVICE_STATE_READY_TO_WORK     = 1;

    public static final int AVS_VOICE_TIPS_APP_CONNECT          = 0;
    public static final int AVS_VOICE_TIPS_APPLY_SETTINGS       = 1;
    public static final int AVS_VOICE_TIPS_WAN_CONNECT          = 2;

    //=============== End AVS ===============//

    public static final int LIVE_UPDATE_SECURITY_BUG_DISABLE    = 0;
    public static final int LIVE_UPDATE_SECURITY_BUG_ENABLE     = 1;
    public static final int LIVE_UPDATE_SECURITY_BUG_FIXED      = 2;

    public static final int LIVE_UPDATE_SQ_FW_PATH_OFFICIAL = 0;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ                = 1;
    /**
     * From BETA2 on, the value equals the beta number, so BETA5 is 5. OFFICIAL (0) and SQ (1) come
     * before them.
     */
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA2 = 2;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA3 = 3;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA4 = 4;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA5 = 5;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA6 = 6;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA7 = 7;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA8 = 8;
    public static final int LIVE_UPDATE_SQ_FW_PATH_SQ_APPS_BETA9 = 9;

    /**
     * Indexes 0 to 7 follow the same order as the _ACTION strings below. Each string is the
     * package name plus that constant's name, so add or rename both together.
     */
    private static final int HTTPTRACK_INFO_TEXT             = 0;
    private static final int HTTPTRACK_INFO_HEADER_IN       = 1;
    private static final int HTTPTRACK_INFO_HEADER_OUT      = 2;
    private static final int HTTPTRACK_INFO_DATA_IN         = 3;
    private static final int HTTPTRACK_INFO_DATA_OUT        = 4;
    private static final int HTTPTRACK_INFO_SSL_DATA_IN     = 5;
    private static final int HTTPTRACK_INFO_SSL_DATA_OUT    = 6;
    private static final int HTTPTRACK_INFO_END             = 7;
    public static final String HTTPTRACK_INFO_TEXT_ACTION          = "com.valvibex.DUTUtil.HTTPTRACK_INFO_TEXT";
    public static final String HTTPTRACK_INFO_HEADER_IN_ACTION     = "com.valvibex.DUTUtil.HTTPTRACK_INFO_HEADER_IN";
    public static final String HTTPTRACK_INFO_HEADER_OUT_ACTION    = "com.valvibex.DUTUtil.HTTPTRACK_INFO_HEADER_OUT";
    public static final String HTTPTRACK_INFO_DATA_IN_ACTION       = "com.valvibex.DUTUtil.HTTPTRACK_INFO_DATA_IN";
    public static final String HTTPTRACK_INFO_DATA_OUT_ACTION      = "com.valvibex.DUTUtil.HTTPTRACK_INFO_DATA_OUT";
    public static final String HTTPTRACK_INFO_SSL_DATA_IN_ACTION   = "com.valvibex.DUTUtil.HTTPTRACK_INFO_SSL_DATA_IN";
    public static final String HTTPTRACK_INFO_SSL_DATA_OUT_ACTION  = "com.valvibex.DUTUtil.HTTPTRACK_INFO_SSL_DATA_OUT";
    public static final String HTTPTRACK_INFO_END_ACTION           = "com.valvibex.DUTUtil.HTTPTRACK_INFO_END";

    /**
     * The values skip 7, 9 and 10, so a state cannot serve as a position in a dense list. Pass the
     * constant's value itself.
     */
    public static final int AURA_LED_STATE_EVENT = 0;
    public static final int AURA_LED_STATE_STATIC = 1;
    public static final int AURA_LED_STATE_BREATH = 2;
    public static final int AURA_LED_STATE_FLASH = 3;
    public static final int AURA_LED_STATE_COLOR_CYCLE = 4;
    public static final int AURA_LED_STATE_RAINBOW = 5;
    public static final int AURA_LED_STATE_STROBING = 6;
    public static final int AURA_LED_STATE_COMET = 8;
    public static final int AURA_LED_STATE_WAVE = 11;
    public static final int AURA_LED_STATE_GLOWING_YOYO = 12;
    public static final int AURA_LED_STATE_STARRY_NIGHT = 13;

    /**
     * These are consecutive numbers from 0 to 5, not power-of-two masks like AIMESH_RE_LED_CTRL_*.
     * OR-ing two of them gives a third value: EMAIL | APP is 1 | 2 = 3, the IFTTT number.
     */
    public final static int NOTIFICE_ACT_WEBUI_BIT = 0;
    public final static int NOTIFICE_ACT_EMAIL_BIT = 1;
    public final static int NOTIFICE_ACT_APP_BIT   = 2;
    public final static int NOTIFICE_ACT_IFTTT_BIT = 3;
    public final static int NOTIFICE_ACT_ALEXA_BIT = 4;
    public final static int NOTIFICE_ACT_GENERAL_BIT = 5;

    public final static int NOTIFICATION_STATUS_UNREAD  = 0;
    public final static int NOTIFICATION_STATUS_HAVE_READ = 1;
    public final static int NOTIFICATION_STATUS_ALL_READ = 2;

    public static final int IPTV_LAN_PORT_TYPE_IPTV = 0;
    public static final int IPTV_LAN_PORT_TYPE_VOIP = 1;

    /**
     * FAIL is 0, the same value as DUT_RESULT_SUCCESS, so a binding status must not be checked
     * against result codes.
     */
    public final static int OAUTH_BINDING_STATUS_FAIL               = 0;
    public final static int OAUTH_BINDING_STATUS_PROCESSING         = 1;
    public final static int OAUTH_BINDING_STATUS_SUCCESS            = 2;

    public static final int MPPE_TYPE_AUTO  = 0;
    public static final int MPPE_TYPE_NONE   = 1;
    /**
     * These are selector codes, not key lengths: MPPE_TYPE_40 is 2 and MPPE_TYPE_128 is 3.
     */
    public static final int MPPE_TYPE_40    = 2;
    public static final int MPPE_TYPE_128   = 3;

    //AiMesh RE LED control
    public static final int AIMESH_RE_LED_CTRL_BLUECAVE = 0x01;
    public static final int AIMESH_RE_LED_CTRL_LYRA     = 0x02;
    public static final int AIMESH_RE_LED_CTRL_ON_OFF    = 0x04;
    public static final int AIMESH_RE_LED_CTRL_BRIGHTNESS = 0x08;
    public static final int AIMESH_RE_LED_CTRL_AURA       = 0x10;

    public static final int LYRA_AIMESH_MODE_TYPE_WIFI_SON = 0;
    public static final int LYRA_AIMESH_MODE_TYPE_AIMESH = 1;

    //AMAS RE binding
    public static final int AMAS_RE_BINDING_BAND_INDEX_DUAL_BAND = 3;
    public static final int AMAS_RE_BINDING_BAND_INDEX_TRI_BAND = 7;

    //AES encryption
    public static final int AES_ENCRYPTION_KEY_TMICRO_STAGING = 0;
    public static final int AES_ENCRYPTION_KEY_TMICRO_PRODUCTION = 1;

    public static final int AVS_DTS_SITUATION_MODE_DEFAULT             = 0;
    public static final int AVS_DTS_SITUATION_MODE_WIDE_SURROUND       = 1;

    public static final int AVS_CTRL_TYPE_BINDING                         = 0;
    public static final int AVS_CTRL_TYPE_NORMAL                          = 1;
    public static final int AVS_CTRL_TYPE_NIGHT_MODE                      = 2;

    public static final int AVS_CTRL_ACT_OFF                              = 0;
    public static final int AVS_CTRL_ACT_ON                               = 1;

    /**
     * JPG and JPEG are separate values, 0 and 1, so a check meant to cover both types has to test
     * each one. UNKNOWN is 6, right after the known types.
     */
    public static final int IMAGE_TYPE_JPG          = 0;
    public static final int IMAGE_TYPE_JPEG         = 1;
    public static final int IMAGE_TYPE_GIF          = 2;
    public static final int IMAGE_TYPE_PNG          = 3;
    public static final int IMAGE_TYPE_BMP          = 4;
    public static final int IMAGE_TYPE_ICO          = 5;
    public static final int IMAGE_TYPE_UNKNOWN      = 6;

    public static final int HIVE_LED_BEHAVIOR_DEFAULT           = 0;
    /**
     * Behavior codes are offsets from HIVE_LED_BEHAVIOR_DEFAULT, so BLINK is 0 + 301 = 301 and
     * FIXED is 300. The list is not in value order, and the 300 to 303 range never overlaps the
     * 100 to 110 color codes.
     */
    public static final int HIVE_LED_BEHAVIOR_BLINK             = (HIVE_LED_BEHAVIOR_DEFAULT + 301);
    public static final int HIVE_LED_BEHAVIOR_FIXED             = (HIVE_LED_BEHAVIOR_DEFAULT + 300);
    public static final int HIVE_LED_BEHAVIOR_3_ON_1_OFF        = (HIVE_LED_BEHAVIOR_DEFAULT + 302);
    public static final int HIVE_LED_BEHAVIOR_BREATHE           = (HIVE_LED_BEHAVIOR_DEFAULT + 303);

    public static final int HIVE_LED_COLOR_DEFAULT              = 0;
    public static final int HIVE_LED_COLOR_ALL_OFF              = (HIVE_LED_COLOR_DEFAULT + 101);
    public static final int HIVE_LED_COLOR_WHITE                = (HIVE_LED_COLOR_DEFAULT + 102);
    public static final int HIVE_LED_COLOR_RED                  = (HIVE_LED_COLOR_DEFAULT + 103);
    /**
     * BREATHE holds the lowest color value, 0 + 100 = 100, though it is listed fourth. ALL_OFF is
     * 101 and PRIMROSE_YELLOW is 110.
     */
    public static final int HIVE_LED_COLOR_BREATHE              = (HIVE_LED_COLOR_DEFAULT + 100);
    public static final int HIVE_LED_COLOR_LIGHT_CYAN           = (HIVE_LED_COLOR_DEFAULT + 104);
    public static final int HIVE_LED_COLOR_ORANGE               = (HIVE_LED_COLOR_DEFAULT + 105);
    public static final int HIVE_LED_COLOR_PURPLE               = (HIVE_LED_COLOR_DEFAULT + 106);
    public static final int HIVE_LED_COLOR_NIAGARA_BLUE         = (HIVE_LED_COLOR_DEFAULT + 107);
    public static final int HIVE_LED_COLOR_PALE_DOGWOOD         = (HIVE_LED_COLOR_DEFAULT + 108);
    public static final int HIVE_LED_COLOR_GREENERY             = (HIVE_LED_COLOR_DEFAULT + 109);
    public static final int HIVE_LED_COLOR_PRIMROSE_YELLOW      = (HIVE_LED_COLOR_DEFAULT + 110);

    /**
     * This set starts at 1, while OPERATION_TYPE_ROUTER is 0. Converting between the two sets
     * needs a mapping, not a plain copy, because 3 is AP here but MEDIA_BRIDGE in
     * OPERATION_TYPE_*.
     */
    public static final int HIVE_SW_MODE_ROUTER                 = 1;
    public static final int HIVE_SW_MODE_REPEATER               = 2;
    public static final int HIVE_SW_MODE_AP                     = 3;

    /*
        Reply codes for HIVE firmware upgrade.
    */

    public static final int HIVE_FWUPGRADE_NONE = 0;
    public static final int HIVE_FWUPGRADE_START_UPGRADE = 1;
    public static final int HIVE_FWUPGRADE_FAIL_TO_RETRIEVE = 2;
    public static final int HIVE_FWUPGRADE_FAIL_TO_DOWNLOAD = 3;
    public static final int HIVE_FWUPGRADE_IS_WRONG = 4;
    public static final int HIVE_FWUPGRADE_DOWNLOADING = 5;
    public static final int HIVE_FWUPGRADE_DOWNLOAD_SUCCESSFUL = 6;
    public static final int HIVE_FWUPGRADE_NO_NEED_UPGRADE = 7;
    public static final int HIVE_FWUPGRADE_DO_UPGRADE = 8;

    /**
     * 255 sits apart from the 0 to 7 codes below and differs from HIVE_WAN_STATUS_ALL_UNKNOWN,
     * which is 1.
     */
    public static final int HIVE_WAN_STATUS_UNKNOWN = 255;

    public static final int HIVE_WAN_STATUS_ALL_DISCONN = 0;
    public static final int HIVE_WAN_STATUS_ALL_UNKNOWN = 1;
    public static final int HIVE_WAN_STATUS_PORT0_DHCP = 2;
    public static final int HIVE_WAN_STATUS_PORT0_PPPOE = 3;
    public static final int HIVE_WAN_STATUS_PORT0_UNKNOWN = 4;
    public static final int HIVE_WAN_STATUS_PORT1_DHCP = 5;
    public static final int HIVE_WAN_STATUS_PORT1_PPPOE = 6;
    public static final int HIVE_WAN_STATUS_PORT1_UNKNOWN = 7;
	static {
        final String _LIB_NAME[] =
        {
                "DUTUtil-JNI"
        };
        
        // Loading runs once, when the class is initialised. Wrapping UnsatisfiedLinkError in
        // RuntimeException makes class initialisation fail, so later uses of the class throw
        // NoClassDefFoundError.
        try
        {
            for (int i = 0; i < _LIB_NAME.length; ++i)
            {
                System.loadLibrary(_LIB_NAME[i]);
            }
        }
        catch (UnsatisfiedLinkError e)
        {
            throw new RuntimeException(e);
        }
	}
    
    public static void jniCallbackINTData(int value)
    {
        // Called from native code. The field is static, so it is shared by every instance and
        // thread. The wrapper methods preset it before the native call and read it right after.
        glbRetValue = value;
    }
    
    public static void jniCallbackINTDataArray(int[] value)
    {
    	// Copies min(value.length, target length) elements. For example, 5 values into the 3-slot
    	// array from getLastError copies 3 and drops 2. Slots past a shorter input keep their
    	// preset values. The target must already be allocated before native code calls this.
    	int c = (value.length > glbRetIntValueArray.length) ? glbRetIntValueArray.length:value.length;
    	for(int i = 0; i < c; i++)
    		glbRetIntValueArray[i] = value[i];
    }
    
    public static void jniCallbackLONGDataArray(long[] value)
    {
    	// Same bounded copy as the int version: min(value.length, glbRetLongValueArray.length)
    	// elements.
    	int c = (value.length > glbRetLongValueArray.length) ? glbRetLongValueArray.length:value.length;
    	for(int i = 0; i < c; i++)
    		glbRetLongValueArray[i] = value[i];
    }

    /**
     * Each listener here has a single abstract method, so it can be written as a lambda. data is
     * typed Object, so a receiver has to cast it, and a wrong cast fails only at run time with
     * ClassCastException.
     */
    public interface OnHTTPTrackListener {
        void onHTTPTracking(String interface_name, String status, Object data);
    }

    public interface OnInfosvDiscoverListener {
        void onInfosvDiscover(DUT_PKT_GET_INFO dut_pkt_get_info, Object obj);
    }

    public interface OnLogCallbackFunctionListener {
        void onLogCallbackFunction(String str);
    }

    /**
     * xfer and total are doubles, so progress is xfer / total; 1048576 of 4194304 gives 0.25,
     * shown as 25 percent. Floating-point division never throws. A total of 0 gives NaN when xfer
     * is 0 and Infinity otherwise, so check total before showing a percentage.
     */
    public interface OnConfigUploadProgressListener {
        void onConfigUploadProgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as OnConfigUploadProgressListener; the zero-total caveat applies here
     * too.
     */
    public interface OnFirmwareUploadProgressListener {
        void onFirmwareUploadProgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as the other progress listeners; the zero-total caveat applies here
     * too. Implementations must use this method name exactly as spelled.
     */
    public interface OnConfigDownloadProgressListener {
        void onConfigDownloadPorgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as the other progress listeners; the zero-total caveat applies here
     * too.
     */
    public interface OnFeedbackLogDownloadProgressListener {
        void onFeedbackLogDownloadProgress(double xfer, double total, Object data);
    }

    /**
     * Same parameter shape as the other progress listeners; the zero-total caveat applies here
     * too.
     */
    public interface OnSyslogDownloadProgressListener {
        void onSyslogDownloadProgress(double xfer, double total, Object data);
    }

    public static final int OPERATION_TYPE_UNKNOW = 6;
    public static final int PAP_AUTH_CORRECT = 2;
    public static final int PAP_AUTH_ERR_WEP = 1;
    public static final int PAP_AUTH_ERR_WPA = 3;
    public static final int PORT_FORWARD_PROTOCOL_BOTH = 2;
    public static final int PORT_FORWARD_PROTOCOL_OTHER = 3;
    public static final int PORT_FORWARD_PROTOCOL_TCP = 0;
    public static final int PORT_FORWARD_PROTOCOL_UDP = 1;
    public static final int PORT_FORWARD_PROTOCOL_UNKNOWN = 4;
    public static final int PROTOCOL_TYPE_HTTP = 0;
    public static final int PROTOCOL_TYPE_HTTPS = 1;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_FILETRANSFER = 5;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_GAME = 0;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_MEDIASTREAMING = 1;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_ONLINE_LEARNING = 3;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_OTHERS = 6;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_VIDEO_CONFERENCING = 2;
    public static final int QOS_ADAPTIVE_CUSTOMIZE_WEBSURF = 4;
    public static final int QOS_ADAPTIVE_TYPE_CUSTOMIZATION = 5;
    public static final int QOS_ADAPTIVE_TYPE_GAMEMODE = 0;
    public static final int QOS_ADAPTIVE_TYPE_MEDIASTREAMING = 1;
    public static final int QOS_ADAPTIVE_TYPE_ONLINE_LEARNING = 3;
    public static final int QOS_ADAPTIVE_TYPE_VIDEO_CONFERENCING = 2;
    public static final int QOS_ADAPTIVE_TYPE_WEBSURFING = 4;
    public static final int QOS_TYPE_ADAPTIVE = 1;
    public static final int QOS_TYPE_BANDWIDTH_LIMITER = 2;
    public static final int QOS_TYPE_GEFORCE_NOW = 3;
    public static final int QOS_TYPE_TRADITIONAL = 0;
    public static final int QOS_TYPE_UNKNOWN = 4;
    public static final int REMOTE_CONNECT_IP_TYPE_PRIVATE = 2;
    public static final int REMOTE_CONNECT_IP_TYPE_PUBLIC = 3;
    public static final int REMOTE_CONNECT_IP_TYPE_QUERY = 1;
    public static final int REMOTE_CONNECT_IP_TYPE_UNKNOW = 0;
    public static final int SET_FAMILY_ACTION_MODE_ADD = 0;
    public static final int SET_FAMILY_ACTION_MODE_DEL = 1;
    public static final int SET_FAMILY_ACTION_MODE_EDIT = 2;
    public static final int SMART_CONNECT_2G_5G_NO_6G = 3;
    public static final int SMART_CONNECT_5G_ONLY = 2;
    public static final int SMART_CONNECT_ALL_BAND = 1;
    public static final int SMART_CONNECT_DISABLE = 0;
    /**
     * Each START_SERVICE value is a distinct power of two, so they combine as bit flags. For
     * example, WIRELESS | FIREWALL = 1 | 4 = 5. Bits 0 to 30 are all taken, so the next flag would
     * be 2^31 = 2147483648, which only fits in a long.
     */
    public static final long START_SERVICE_BHBLOCK = 4194304L;
    public static final long START_SERVICE_CHG_SWMODE = 2097152L;
    public static final long START_SERVICE_DDNS = 1024L;
    public static final long START_SERVICE_ECO_GUARD = 64L;
    public static final long START_SERVICE_ELINK_PROCESS = 134217728L;
    public static final long START_SERVICE_FIREWALL = 4L;
    public static final long START_SERVICE_FTPD_FORCE = 262144L;
    public static final long START_SERVICE_FTPD_STOP = 524288L;
    public static final long START_SERVICE_IPSEC_START = 1073741824L;
    public static final long START_SERVICE_LAN_IF = 16384L;
    public static final long START_SERVICE_NETWORKMAP = 4096L;
    public static final long START_SERVICE_NONE = 0L;
    public static final long START_SERVICE_QOS = 16L;
    public static final long START_SERVICE_REBOOT = 32L;
    public static final long START_SERVICE_RESTART_AVS = 33554432L;
    public static final long START_SERVICE_RESTART_CFGSYNC = 32768L;
    public static final long START_SERVICE_RESTART_HTTPD = 512L;
    public static final long START_SERVICE_RESTART_NET = 536870912L;
    public static final long START_SERVICE_RESTART_SENDMAIL = 8388608L;
    public static final long START_SERVICE_SAMBA_FORCE = 65536L;
    public static final long START_SERVICE_SAMBA_STOP = 131072L;
    public static final long START_SERVICE_STOPDBLOG = 16777216L;
    public static final long START_SERVICE_SUBNET = 8192L;
    public static final long START_SERVICE_TIME = 2L;
    public static final long START_SERVICE_UPDATE_STA_BIND = 268435456L;
    public static final long START_SERVICE_UPNP = 1048576L;
    public static final long START_SERVICE_VPNC = 2048L;
    public static final long START_SERVICE_VPND = 67108864L;
    public static final long START_SERVICE_WAN_IF_0 = 128L;
    public static final long START_SERVICE_WAN_IF_1 = 256L;
    public static final long START_SERVICE_WIRELESS = 1L;
    public static final long START_SERVICE_WRS = 8L;
    public static final int VPNC_TYPE_ALL = 3;
    public static final int VPNC_TYPE_L2TP = 1;
    public static final int VPNC_TYPE_OPENVPN = 2;
    public static final int VPNC_TYPE_PPTP = 0;
    public static final int VPN_IKEV2_CERT_FILE_TYPE_ANDROID = 0;
    public static final int VPN_IKEV2_CERT_FILE_TYPE_WINDOWS = 1;
    public static final int WANDET_STATUS_CONNECTED = 4;
    public static final int WANDET_STATUS_DETECTION = 0;
    public static final int WANDET_STATUS_DISCONNECTED = 5;
    public static final int WANDET_STATUS_ETHERNET_NOPLUG = 2;
    public static final int WANDET_STATUS_IPCONFICT = 1;
    public static final int WANDET_STATUS_PPPOE_AUTH_FAIL = 3;
    public static final int WANDET_TYPE_DETECTION = 0;
    public static final int WANDET_TYPE_DHCP = 3;
    public static final int WANDET_TYPE_ETHERNET_NOPLUG = 2;
    public static final int WANDET_TYPE_IPCONFICT = 1;
    public static final int WANDET_TYPE_PPPOE = 4;
    public static final int WANDET_TYPE_PPPOE_DHCP = 5;
    public static final int WANDET_TYPE_UNKNOWN = 6;
    public static final int WAN_INTERFACE_TYPE_DSL = 5;
    public static final int WAN_INTERFACE_TYPE_LAN = 4;
    public static final int WAN_INTERFACE_TYPE_NONE = 0;
    public static final int WAN_INTERFACE_TYPE_USB = 3;
    public static final int WAN_INTERFACE_TYPE_WAN = 1;
    public static final int WAN_INTERFACE_TYPE_WAN2 = 2;
    /**
     * -1 lies outside the WAN index values 0 and 1.
     */
    public static final int WAN_PRIMARY_KNOWN = -1;
    public static final int WAN_PRIMARY_WAN0 = 0;
    public static final int WAN_PRIMARY_WAN1 = 1;
    public static final int WAN_TYPE_DHCP = 2;
    public static final int WAN_TYPE_IPV6PLUS = 5;
    public static final int WAN_TYPE_L2TP = 4;
    public static final int WAN_TYPE_PPPOE = 0;
    public static final int WAN_TYPE_PPTP = 3;
    public static final int WAN_TYPE_STATIC = 1;
    public static final int WAN_TYPE_UNKNOWN = 6;
    public static final int WEBDAV_PROTOCOLS_BOTH = 2;
    public static final int WEBDAV_PROTOCOLS_HTTP = 0;
    public static final int WEBDAV_PROTOCOLS_HTTPS = 1;
    public static final int WLAN_AUTH_OPEN = 0;
    public static final int WLAN_AUTH_SHARED = 1;
    public static final int WLAN_AUTH_UNKNOWN = -1;
    public static final int WLAN_AUTH_WPA2PSK = 4;
    public static final int WLAN_AUTH_WPA2WPA3PSK = 9;
    public static final int WLAN_AUTH_WPA2_ENTERPRISE = 5;
    public static final int WLAN_AUTH_WPA3PSK = 8;
    public static final int WLAN_AUTH_WPAPSK = 2;
    public static final int WLAN_AUTH_WPAWPA2PSK = 6;
    public static final int WLAN_AUTH_WPAWPA2_ENTERPRISE = 7;
    public static final int WLAN_AUTH_WPA_ENTERPRISE = 3;
    public static final int WLAN_BAND_2GHZ = 0;
    public static final int WLAN_BAND_5GHZ = 1;
    public static final int WLAN_BAND_5GHZ_2 = 2;
    /**
     * 8 is its own code, not the OR of the other band values 0, 1 and 2.
     */
    public static final int WLAN_BAND_ALL = 8;
    public static final int WLAN_ENCRYPT_AES = 3;
    public static final int WLAN_ENCRYPT_NONE = 0;
    public static final int WLAN_ENCRYPT_TKIP = 2;
    public static final int WLAN_ENCRYPT_TKIP_AES = 4;
    public static final int WLAN_ENCRYPT_UNKNOWN = 5;
    public static final int WLAN_ENCRYPT_WEP = 1;
    public static final int WLAN_IF_STATE_CONNECTED = 1;
    public static final int WLAN_IF_STATE_DISCONNECTED = 0;
    /**
     * Six bytes, the length of a MAC address.
     */
    public static final int WLAN_MAX_BSSID_BYTES = 6;
    public static final int WLAN_MAX_SSID_LENGTH = 64;
    public static final int WLAN_MAX_WEPKEY_INDEX = 4;
    public static final int WLAN_MAX_WEPKEY_LENGTH = 26;
    public static final int WLAN_MAX_WPAKEY_LENGTH = 64;
    public static final int WLAN_MODE_11A = 0;
    public static final int WLAN_MODE_11AC = 2;
    public static final int WLAN_MODE_11AN = 1;
    public static final int WLAN_MODE_11B = 3;
    public static final int WLAN_MODE_11BG = 4;
    public static final int WLAN_MODE_11BGN = 5;
    public static final int WLAN_MODE_11G = 6;
    public static final int WLAN_MODE_11N = 7;
    public static final int WLAN_MODE_UNKNOWN = 8;
    public static final int WLAN_WEP_TYPE_128BIT = 2;
    public static final int WLAN_WEP_TYPE_64BIT = 1;
    public static final int WLAN_WEP_TYPE_NONE = 0;
    public static final int WPS_STATUS_ERROR = 3;
    public static final int WPS_STATUS_IDLE = 6;
    public static final int WPS_STATUS_NOT_ENABLED = 0;
    public static final int WPS_STATUS_PBCOVERLAP = 5;
    public static final int WPS_STATUS_PROCESS = 1;
    public static final int WPS_STATUS_SUCCESS = 2;
    public static final int WPS_STATUS_TIMEOUT = 4;
    public static final int WPS_STATUS_UNKNOWN = 7;

	/**
	 * Shared mailbox for calls that report several ints. It is static, so all instances and
	 * threads use the same one. One wrapper's seed, call and read must not overlap another
	 * wrapper's, or it can read values meant for the other call. Each wrapper replaces the array,
	 * so its length (2 or 3 entries below) is set by that wrapper.
	 */
	private static int[]  glbRetIntValueArray=null;
    /**
     * Both statics are shared by every instance and by the static account-bind wrappers. Each
     * wrapper resets them, makes the native call, then reads them back. So that reset, call and
     * read must finish before any other wrapper on any instance starts, or one call can pick up
     * another call's value. glbRetValue holds the error code in the string getters but the
     * returned data in the int getters such as Hive_getAiMeshModeType.
     */
    static private int glbRetValue = -1;
	/**
	 * Long counterpart of glbRetIntValueArray. The same sharing rule applies, and each wrapper
	 * sets its length, from 1 to 5 entries.
	 */
	private static long[] glbRetLongValueArray=null;
    
    /**
     * Listeners are static and shared by all instances, while userData is per instance. The
     * callback receives the userData of the instance whose method fired.
     */
    static OnHTTPTrackListener mOnHTTPTrackListener = null;
    /**
     * Keys are decimal strings "0" to "7", not ints, so lookups must compare strings.
     */
    private static final String [][] HTTPTRACK_INFO_MAP = {
    	{Integer.toString(0),"com.valvibex.DUTUtil.HTTPTRACK_INFO_TEXT"},
    	{Integer.toString(1),"com.valvibex.DUTUtil.HTTPTRACK_INFO_HEADER_IN"},
    	{Integer.toString(2),"com.valvibex.DUTUtil.HTTPTRACK_INFO_HEADER_OUT"},
    	{Integer.toString(3),"com.valvibex.DUTUtil.HTTPTRACK_INFO_DATA_IN"},
    	{Integer.toString(4),"com.valvibex.DUTUtil.HTTPTRACK_INFO_DATA_OUT"},
    	{Integer.toString(5),"com.valvibex.DUTUtil.HTTPTRACK_INFO_SSL_DATA_IN"},
    	{Integer.toString(6),"com.valvibex.DUTUtil.HTTPTRACK_INFO_SSL_DATA_OUT"},
    	{Integer.toString(7),"com.valvibex.DUTUtil.HTTPTRACK_INFO_END"},
    };
	/**
	 * The listeners are static. Starting a transfer on any instance replaces the listener for that
	 * transfer kind on every instance, and passing null clears it.
	 */
	static OnConfigUploadProgressListener mOnConfigUploadProgressListener = null;
    /**
     * Shared by RT_getVPNServ_IKEV2CertFile and RT_getVPNServ_ReNewIKEV2CertFile. A later call
     * replaces the listener of an earlier one.
     */
    static OnConfigDownloadProgressListener mOnConfigDownloadProgressListener = null;
    static OnFirmwareUploadProgressListener mOnFirmwareUploadProgressListener = null;
    static OnSyslogDownloadProgressListener mOnSyslogDownloadProgressListener = null;
    /**
     * One listener for all feedback-style downloads. RT_getNetworkToolStatLogFile stores into it
     * too, so the last call's listener wins.
     */
    static OnFeedbackLogDownloadProgressListener mOnFeedbackLogDownloadProgressListener = null;
    static OnLogCallbackFunctionListener mOnLogCallbackFunctionListener = null;
    /**
     * Handle passed to every instance call. It stays 0 unless something assigns it.
     */
    private long hDUT = 0;
    private Object userData = null;
    
    public static String libVersionText()
    {
        return DUTUtil_libVersionText();
    }
    
    public static int setMessageLogPath(String path){
    	return DUTUtil_setMessageLogPath(path);

    }
    
    public static int isJsonValid(String jsonObj)
    {
        return DUTUtil_isJsonValid(jsonObj);
    }
    
    public static String inetNtoA(long in){
    	
    	return DUTUtil_inetNtoA(in);
    }
    
    public static long inetAtoN(String cp){
    	
    	return DUTUtil_inetAtoN(cp);
    }
    
    public static String strError(int err_id)
    {
        return DUTUtil_strError(err_id);
    }
    
    public int init()
    {
        // A zero handle means native creation failed, and this returns -2. Every instance method
        // passes hDUT, so init() must succeed before any of them is used.
        hDUT = DUTUtil_init();
        if (hDUT == 0) return -2;
        return 0;
    }
    
    public int getLastError(DUTUtilInteger macroId, DUTUtilInteger execId, DUTUtilInteger errorId)
    {
    	// These are the defaults returned when the native call does not report back: macroId -1,
    	// execId 0, errorId 200. The length 3 also caps how many values jniCallbackINTDataArray
    	// stores.
    	glbRetIntValueArray = new int[]{ -1, 0, 200 };
	    int ret = DUTUtil_getLastError(hDUT);
        // Each out-parameter is optional; a null one is skipped.
        if (macroId != null)
        	macroId.setIntvalue(glbRetIntValueArray[0]);
        if (execId != null)
        	execId.setIntvalue(glbRetIntValueArray[1]);
        if (errorId != null)
        	errorId.setIntvalue(glbRetIntValueArray[2]);
    	return ret;
    }

    @Override
    protected void finalize()
    {
        // Runs when the object is garbage collected, passing whatever handle is held, including 0
        // if init() failed or was never called.
        DUTUtil_freeHandle(hDUT);
    }
    
    public int hostAddress(String pAddr, int port, int isHTTPS)
    {
    	return DUTUtil_hostAddress(hDUT, pAddr, port, isHTTPS);
    }
    
    public int authorization(String username, String password)
    {
        return DUTUtil_authorization(hDUT, username, password);
    }

    public int authorization(String username, String password, DUTUtilInteger errorCode)
    {
        // Reset to 0 so errorCode reads 0 unless the native side reports a code during this call.
        glbRetValue = 0;
        int ret = DUTUtil_authorizationExt(hDUT, username, password);
        if (errorCode != null)
        	errorCode.setIntvalue(glbRetValue);
        return ret;
    }
    
    public int authorizationWithToken(String token)
    {
        // The reset has no effect on the return value, which comes straight from the native call.
        glbRetValue = 0;
        return DUTUtil_authorizationWithToken(hDUT, token);
    }

    public int getHeaderInfo(StringBuilder header)
    {
    	// Preset to -1, so the method returns -1 when the native side does not report a status.
    	// The header text is appended; existing builder contents are kept.
    	glbRetValue = -1;
    	header.append(DUTUtil_getHeaderInfo(hDUT));
        return glbRetValue;
    }
    
    public int connectTimeout(int timeout)
    {
        return DUTUtil_connectTimeout(hDUT, timeout);
    }
    
    public void setUserData(Object value)
    {
    	userData = value;
    }
    
    /**
     * Returns the object stored by setUserData, or null if none was set.
     */
    public Object getSetUserData()
    {
    	return userData;
    }
    
    /**
     * Does nothing when no listener is set.
     */
    public void onHTTPTracking(String sid, String data)
    {
    	if (mOnHTTPTrackListener != null)
    		mOnHTTPTrackListener.onHTTPTracking(sid, data, userData);
    }
    
    public void setOnHTTPTrackListener(OnHTTPTrackListener l)
    {
    	mOnHTTPTrackListener = l;
    }
    
    public int httpTrack(boolean enable)
    {
    	// "onHTTPTracking" is passed as the callback name and must match the method of that name
    	// in this class; renaming either one breaks the link.
    	return DUTUtil_httpTrack(hDUT, enable ? 1:0, "onHTTPTracking");
    }
    
    /**
     * Does nothing when no listener is set; the arguments and this instance's userData are passed
     * through unchanged.
     */
    public void onConfigUploadProgress(double dltotal, double dlnow)
    {
    	if (mOnConfigUploadProgressListener != null)
    		mOnConfigUploadProgressListener.onConfigUploadProgress(dltotal, dlnow, userData);
    }
    
    public void onConfigDownloadPorgress(double ultotal, double ulnow)
    {
    	if (mOnConfigDownloadProgressListener != null)
    		mOnConfigDownloadProgressListener.onConfigDownloadPorgress(ultotal, ulnow, userData);
    }
    
    public void onSyslogDownloadProgress(double ultotal, double ulnow)
    {
    	if (mOnSyslogDownloadProgressListener != null)
    		mOnSyslogDownloadProgressListener.onSyslogDownloadProgress(ultotal, ulnow, userData);
    }
    
    public void onFirmwareUploadProgress(double dltotal, double dlnow)
    {
    	if (mOnFirmwareUploadProgressListener != null)
    		mOnFirmwareUploadProgressListener.onFirmwareUploadProgress(dltotal, dlnow, userData);
    }
    
    public void onFeedbackLogDownloadProgress(double dltotal, double dlnow)
    {
    	if (mOnFeedbackLogDownloadProgressListener != null)
    		mOnFeedbackLogDownloadProgressListener.onFeedbackLogDownloadProgress(dltotal, dlnow, userData);
    }
    
    public void onLogCallbackFunction(String data)
    {
    	if (mOnLogCallbackFunctionListener != null)
    		mOnLogCallbackFunctionListener.onLogCallbackFunction(data);
    }
    
    public static int setLogCallbackFunction(OnLogCallbackFunctionListener l)
    {
    	mOnLogCallbackFunctionListener = l;
    	// A null listener clears the Java field and passes a null callback name; otherwise the
    	// name must match onLogCallbackFunction below.
    	return DUTUtil_setLogCallbackFunction(l == null ? null:"onLogCallbackFunction");
    }
    
    public int setCAInfoPath(String capath)
    {
    	return DUTUtil_setCAInfoPath(hDUT, capath);
    }
    
    public static void debug(boolean onOff)
    {
    	DUTUtil_debug(onOff ? 1:0);
    }
    
    public int loginRemainingLockTime(StringBuilder time)
    {
        // Returns 0 unless the native side reports otherwise during the call. The text is appended
        // to the builder, not replacing its contents.
        glbRetValue = 0;
        time.append(DUTUtil_loginRemainingLockTime(hDUT));
        return glbRetValue;
    }
        
    public static int infosvDiscover(int action_mode, StringBuilder return_value)
    {
        // Same pattern as loginRemainingLockTime: status preset to 0, text appended. This method
        // is static, so no handle is needed.
        glbRetValue = 0;
        return_value.append(DUTUtil_infosvDiscover(action_mode));
        return glbRetValue;
    }
    
    public static int infosvDiscovers(int action_mode, int time_out, StringBuilder return_value)
    {
        glbRetValue = 0;
        return_value.append(DUTUtil_infosvDiscovers(action_mode, time_out));
        return glbRetValue;
    }
    
    public static int infosvDiscoverBySubnet(int action_mode, int time_out, String dip, StringBuilder return_value)
    {
        glbRetValue = 0;
        return_value.append(DUTUtil_infosvDiscoverBySubnet(action_mode, time_out, dip));
        return glbRetValue;
    }
    
    public static int deviceDiscover(int action_mode, ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscover( action_mode, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscover(int action_mode,int time_out,ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscoverExt( action_mode, time_out, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscoverBySubnet(int action_mode,int time_out, String dip, ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	
    	return DUTUtil_deviceDiscoverBySubnet( action_mode, time_out, dip, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscovers(int action_mode, int time_out,ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscovers( action_mode, time_out, DUT_GET_IP_arrayList );
    }
    
    public static int deviceDiscovers(int action_mode , int max_devices_num,int time_out,ArrayList<DUT_PKT_GET_INFO> DUT_GET_IP_arrayList)
    {
    	return DUTUtil_deviceDiscoversExt( action_mode, max_devices_num, time_out, DUT_GET_IP_arrayList );
    }

    public int getAPList(ArrayList<SCANRESULT_INFO> DUT_GET_AP_arrayList)
	{
		return DUT_getAPList(hDUT, DUT_GET_AP_arrayList);
	}

    /*
     * Java facade over a device handle. Instance methods pass hDUT to a DUT_ call; the static methods
     * call DUTUtil_ functions and take no handle. Results beyond the returned int come back through
     * the static glbRet fields below. Each wrapper seeds them before the call and reads them right
     * after it.
     */

    /**
     * Detect the platform, if can show PAP if Router Mode.
     * @param rtmode have PAP if it's Router mode. (return value)
     * @param pinneed have PAP if need PIN code. (return value)
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 1  : OK, has PAP
     *  <li> -1 : Error
     *  </ul>
     */
    public int detectPAPConnected(DUTUtilInteger rtmode, DUTUtilInteger pinneed)
    {
        int retval;
        // Slot 0 goes to rtmode and slot 1 to pinneed. Each reads 0 if the call leaves it unset.
        glbRetIntValueArray = new int[]{0,0};
        
        // The return code comes straight from the call. The outputs are read from the mailbox
        // afterwards, so they belong to this call only if no other wrapper ran in between.
        retval = DUT_detectPAPConnected(hDUT);
        if (rtmode != null)
            rtmode.setIntvalue(glbRetIntValueArray[0]);
        if (pinneed != null)
            pinneed.setIntvalue(glbRetIntValueArray[1]);
        
        return retval;
    }

    /**
     * Check PAP Button pushed 
     * @param by_atoe_timeout by_atoe_timeout
     * @param is_rt is RT or not
     * @param need_5g PAP information
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : Error
     *  </ul>
     */
    public int checkPAPAuth(int by_atoe_timeout, int is_rt, PAP_INFO need_5g)
    {
        return DUT_checkPAPAuth(hDUT, by_atoe_timeout, is_rt, need_5g);
    }

    /**
     * Get Authorization result
     * @param is_rt is RT or not (return value).
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK, has PAP
     *  <li> -1 : Error
     *  </ul>
     */
    public int checkPAPAuthResult(DUTUtilInteger is_rt)
    {
        int retval;
    	// Seeded to -1, so is_rt reports -1 when the call leaves the mailbox untouched.
    	glbRetValue = -1;
        
       	retval =DUT_checkPAPAuthResult(hDUT);
    	// is_rt is not null-checked. A null argument throws NullPointerException after the request
    	// has already gone out.
    	is_rt.setIntvalue(glbRetValue);

    	return retval;
    }
    
    /**
     * Set Router or Repeater
     *
     * @param lan_info LAN information.
     * @param wan_info WAN information.
     * @param ap_info AP information.
     * @param repeater_info Repeater information.
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : ERROR, timeout or other error
     *  </ul>
     */
    public int setupRepeater(PAP_INFO lan_info, PAP_INFO wan_info, AP_INFO ap_info, AP_INFO repeater_info)
    {
        	// Same request with no progress reporting: both callback arguments are passed as null.
        	return DUT_setupRepeater(hDUT, lan_info, wan_info, ap_info, repeater_info, null, null);
    }
    /**
    * Set Router or Repeater
    *
    * @param lan_info LAN information.
    * @param wan_info WAN information.
    * @param ap_info AP information.
    * @param repeater_info Repeater information.
    * @param callbackObj A Object. Pass from DUT_setupRepeater to callback
    * @param callback     callback function
    * @return <<b>int Value</b>>
    *  <ul>
    *  <li> 0  : OK
    *  <li> -1 : ERROR, timeout or other error
    *  </ul>
    */
    public int setupRepeater(PAP_INFO lan_info, PAP_INFO wan_info, AP_INFO ap_info, AP_INFO repeater_info, 
                                            String callbackObj, String callback)
    {
        	// callbackObj and callback are plain strings passed on unchanged, not objects or
        	// method references.
        	return DUT_setupRepeater(hDUT, lan_info, wan_info, ap_info, repeater_info, callbackObj, callback);
    }    

    /**
     * Set Client Mode to Router.
     *
     * @param router_info Router information.
     * @param repeater_info Repeater information.
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : ERROR, timeout or other error
     *  </ul>
     */
    public int setupClientMode(PAP_INFO router_info, PAP_INFO repeater_info)
    {
        	// Same request with no progress reporting: both callback arguments are passed as null.
        	return DUT_setupClientMode(hDUT, router_info, repeater_info, null, null);
    }
    
    /**
     * Set Client Mode to Router.
     *
     * @param router_info Router information.
     * @param repeater_info Repeater information.
     * @param callbackObj A Object. Pass from DUT_setupRepeater to callback
     * @param callback     callback function
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0  : OK
     *  <li> -1 : ERROR, timeout or other error
     *  </ul>
     */
    public int setupClientMode(PAP_INFO router_info, PAP_INFO repeater_info, String callbackObj, String callback)
    {
        	return DUT_setupClientMode(hDUT, router_info, repeater_info, callbackObj, callback);
    }    

    /**
     * Get Ralink's SQ parameter.
     *
     * @param signal_quality Signal Quality. (return value)
     * @param snr Signal Quality. (return value)
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success, refer to signal_quality for quality
     *  <li> -1      : Failed
     *  </ul>
     */
    public int linkQuality(DUTUtilInteger signal_quality, DUTUtilInteger snr)
    {
        int retval;
        // Slot 0 feeds signal_quality and slot 1 feeds snr. Each reads 0 if unset.
        glbRetIntValueArray = new int[]{0,0};

        retval = DUT_linkQuality(hDUT);		
        if (signal_quality != null)
            signal_quality.setIntvalue(glbRetIntValueArray[0]);
        if (snr != null)
            snr.setIntvalue(glbRetIntValueArray[1]);
		
        return retval;
    }
    
    /**
     * Set Roaming assist by wireless interface
     *
     * @param is_wl_5g wireless interface 0: 2.4G 1:5G
     * @param rssi_theshold When it lower than this value, DUT will start to find a new root AP.
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success
     *  <li> -1      : Failed
     *  </ul>
     */
    public int setRoamingAssist(int is_wl_5g, int rssi_theshold)
    {
        	return DUT_setRoamingAssist(hDUT, is_wl_5g, rssi_theshold);
    }
    /**
     * Get Roaming assist by wireless interface
     *
     * @param is_wl_5g wireless interface 0: 2.4G 1:5G
     * @param rssi_theshold When it lower than this value, DUT will start to find a new root AP.(return value)
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success
     *  <li> -1      : Failed
     *  </ul>
     */
     public int  getRoamingAssist (int is_wl_5g, DUTUtilInteger rssi_theshold)
    {
        int retval;
    	// The threshold reads 0 when the call does not set the mailbox. The returned code is
    	// separate from it.
    	glbRetValue=0;
        
        retval =DUT_getRoamingAssist(hDUT, is_wl_5g);
    	if (rssi_theshold != null)
		rssi_theshold.setIntvalue(glbRetValue);

    	return retval;
    }
    /**
     * Get wl_radio_x status
     * @param is_wl_5g wireless interface 0: 2.4G 1:5G case RT_AC86U,RT_AC88U:1:5G low band 2:5G high band
     * @param wl_radio_x wireless status. (return value)
     * 
     * @return <<b>int Value</b>>
     *   <ul>
     *   <li> 0       : Success
     *   <li> -1      : Failed
     *   </ul>
     */
     public int  getRadioOnOff (int is_wl_5g, DUTUtilInteger wl_radio_x)
    {
        int retval;
    	// The radio state reads 0 when the call does not set the mailbox. The returned code is
    	// separate from it.
    	glbRetValue=0;
        
        retval =DUT_getRadioOnOff(hDUT, is_wl_5g);
    	if (wl_radio_x != null)
		wl_radio_x.setIntvalue(glbRetValue);
         
    	return retval;
    }

    //******************************************************************
    // Instant Router Functions (Multicaster)
    //******************************************************************
    /**
     * Change Login Account/Password
     *
     * @param new_account New account
     * @param new_passwd  New Password
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li> 0       : Success
     *  <li> -1      : Failed
     *  </ul>
     */
    public int changeLoginAccount(String new_account, String new_passwd)
    {
      	return DUT_changeLoginAccount(hDUT, new_account, new_passwd);
    }
    /**
     *
     * get the system status
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_getSystemStatus (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // The JSON text is appended, not assigned, so reusing one builder piles up results from
        // earlier calls. The int result is glbRetValue as the call left it, not the call's own
        // return value; seeded to -1, it reads as failure if untouched. A null json_outbuf throws
        // only after the call has run, because Java evaluates the argument before checking the
        // receiver.
        json_outbuf.append(DUT_RT_getSystemStatus (hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * setDDNSService
     *
     * @param enable enable DDNS service
     * @param ddns_host Set specific DDNS host host.
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_setDDNSService (boolean enable, String ddns_host)
    {
    	// The boolean is sent as 1 for true and 0 for false.
    	return DUT_RT_setDDNSService(hDUT, enable ? 1:0, ddns_host);
    }
    /**
     * setWebdavService
     *
     * @param webdav_aidisk set aicloud_enable=1
     * @param webdav_proxy set webdav aidisk with proxy
     * @param webdav_http_port webdav http port
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_setWebdavService (int webdav_aidisk, int webdav_proxy, int webdav_http_port)
    {
        return DUT_RT_setWebdavService(hDUT, webdav_aidisk, webdav_proxy, webdav_http_port);
    }
    /**
     * enableAiCloud
     *
     * @param enable_flag set aicloud_enable = 0 or 1
     * @param get_bootmsg get last boot msg
     * @param str_retflag_json string
     * @param retflag_len length of str_retflag_json
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_enableAiCloud (int enable_flag, int get_bootmsg, String str_retflag_json, int retflag_len)
    {
    	return DUT_RT_enableAiCloud(hDUT, enable_flag, get_bootmsg, str_retflag_json, retflag_len);
    }
    /**
     * getSmartSync
     *
     * @param smartSyncInfo 
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_getSmartSync (SMARTSYNC_INFO smartSyncInfo)
    {
        return DUT_RT_getSmartSync(hDUT, smartSyncInfo);
    }
    /**
     * addSmartSync
     *
     * @param sync_enable sync enable
     * @param sync_username user name
     * @param desti_ip destination ip
     * @param port port
     * @param rule_name rule name
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_addSmartSync(byte sync_enable, String sync_username, String desti_ip, byte port, String rule_name)
    {
        // sync_enable and port are Java bytes, signed -128..127. A wider port cast by the caller
        // wraps, e.g. (byte)443 becomes -69.
        return DUT_RT_addSmartSync(hDUT, sync_enable, sync_username, desti_ip, port, rule_name);
    }
    /**
     * delSmartSync
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : Success
     *  <li>-1       : Failed
     *  </ul>
     */
    public int RT_delSmartSync()
    {
        return DUT_RT_delSmartSync(hDUT);
    }
    /**
     * securityAssessment
     * 
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_securityAssessment(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // Same pattern as RT_getSystemStatus: JSON appended to the builder, status taken from
        // glbRetValue seeded to -1.
        json_outbuf.append(DUT_RT_securityAssessment(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set security assessment
     * 
     *
     * @param inbuf_security security assessment setting string
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_setSecurity(String inbuf_security)
    {
    	return DUT_RT_setSecurity(hDUT, inbuf_security);
    }
    /**
     * get client_list
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_clientList(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_clientList(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get client list
     *
     * @return <<b>String Builder</b>>
     *  <ul>
     *  <li>see web doc
     *  </ul>
     */
    public int RT_getAllClientList(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getAllClientList(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * getInfo
     *
     * @param getinfo_type type  1: get firmware version
     *                                 2: TBD key info
     *                                 3: get tcode                                   
     * 
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0        : int_buf -> valid firmware ver int value (ex. 3.0.0.3.380_4343-gd24e579<br>
     *                   int->3 00 03 038 00004343;<br>
     *                            LLL GG NN VVV BBBBBBBB;<br>
     *                                 =>(LLL.GG.NN).VVV (Builddate-Build number);<br>
     *                                 =>3.0.0.3.380_4343 (day-date revisions)
     *  <li>1        : KeyInfo... get key info and parse key info here<br>
     *  <li>-1       : Failed
     *  </ul>
     */
    public static int RT_getInfo (String Buf_vero, int Buf_vero_size, int max_getinfotype, int getinfo_type, APP_GET_INFO tApp_GET_INFO)
    {
        // Static and handle-free, so it can run without an instance.
        return DUTUtil_RT_getInfo(Buf_vero, Buf_vero_size, max_getinfotype, getinfo_type, tApp_GET_INFO);
    }
    /**
     * get HttpdAiHomeVer
     *
     * @param Buf_vero_size  
     * @param max_getinfotype 
     * @param getinfo_type 
     * @param RT_verno 
     */
    public static int RT_getHttpdAiHomeVer (String Buf_vero,  int Buf_vero_size, int max_getinfotype, int getinfo_type, DUTUtilInteger RT_verno)
    {
        int retval;
        // Static, with no handle. The version number comes back through glbRetValue (0 if unset),
        // while the returned int is the call's own result.
        glbRetValue = 0;
        retval = DUTUtil_RT_getHttpdAiHomeVer(Buf_vero, Buf_vero_size, max_getinfotype, getinfo_type);
        if (RT_verno != null)
            RT_verno.setIntvalue(glbRetValue);
        return retval;
    }
    /**
     * get httpd_AiHome API_Level
     *
     * @param Buf_vero_size 
     * @param max_getinfotype 
     * @param getinfo_type 
     */
    public static int RT_getAiHomeAPILevel (String Buf_vero,  int Buf_vero_size, int max_getinfotype, int getinfo_type, DUTUtilInteger RT_verno)
    {
        int retval;
        // Same split as RT_getHttpdAiHomeVer: the level comes through glbRetValue (0 if unset),
        // the status from the call.
        glbRetValue = 0;
 
        retval = DUTUtil_RT_getAiHomeAPILevel(Buf_vero, Buf_vero_size, max_getinfotype, getinfo_type);
        if (RT_verno != null)
            RT_verno.setIntvalue(glbRetValue);
        return retval;
    }
    /**
     * get AiHome API_Level Ext
     *
     * @param RT_verno 
     */
    public int RT_getAiHomeAPILevelExt(DUTUtilInteger RT_verno)
    {
        int retval;
        // Instance form of the API level query. Same mailbox rule, defaulting to 0.
        glbRetValue = 0;
 
        retval = DUT_RT_getAiHomeAPILevelExt(hDUT);
        if (RT_verno != null)
            RT_verno.setIntvalue(glbRetValue);
        return retval;
    } 
    /**
     * getAllAPILevel
     * @param json_outbuf 
     */
    public int RT_getAllAPILevel (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getAllAPILevel(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get httpd path function
     * @param str_msg_json 
     * @param str_msg_json_size 
     * @param path_id 
     * @param force_path 
     * @param json_outbuf 
     */
     public static int RT_getImagePath (String str_msg_json, int str_msg_json_size, int path_id, int force_path, StringBuilder json_outbuf)
    {
        int retval;
    	// Static, yet it still writes the shared glbRetValue, so the same no-overlap rule as the
    	// instance getters applies.
    	glbRetValue=-1;
        
        json_outbuf.append(DUTUtil_RT_getImagePath(str_msg_json, str_msg_json_size, path_id, force_path));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get guest wireless
     *
     * @param iswl2g 
     * @param isSubnet 
     * @param json_outbuf 
     */
    public int RT_getGuestWireless(int iswl2g, int isSubnet, StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getGuestWireless(hDUT, iswl2g, isSubnet));
    	retval = glbRetValue;

    	return retval;
    }   
    /**
     *  set guest wireless
     * @param iswl2g  
     * @param isSubnet 
     * @param str_inbuf_json 
     */
    public int RT_setGuestWireless(int iswl2g, int isSubnet, String str_inbuf_json)
    {
    	return DUT_RT_setGuestWireless(hDUT, iswl2g, isSubnet, str_inbuf_json);
    }	
    /**
     * get wireless config
     *
     * @param json_outbuf 
     */
    public int RT_getWirelessConfig (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getWirelessConfig(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set wireless config
     * 
     * @param str_inbuf_json 
     */
    public int RT_setWirelessConfig (String str_inbuf_json)
    {
    	return DUT_RT_setWirelessConfig(hDUT, str_inbuf_json);
    }  
    /**
     * get Samba service 
     * 
     * @param json_outbuf
     */
    public int RT_getSambaService (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getSambaService(hDUT));
    	retval = glbRetValue;

    	return retval;
    }  
    /**
     * set Samba service 
     * 
     * @param str_inbuf_json
     */
    public int RT_setSambaService (String str_inbuf_json)
    {
    	return DUT_RT_setSambaService(hDUT, str_inbuf_json);
    }  
    /**
     * get FTP service 
     * 
     * @param json_outbuf
     */
    public int RT_getFTPService (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getFTPService(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set FTP service 
     * 
     * @param str_inbuf_json
     */
    public int RT_setFTPService (String str_inbuf_json)
    {
    	return DUT_RT_setFTPService(hDUT, str_inbuf_json);
    }  
    /**
     * get ParentalControl service 
     * 
     * @param json_outbuf
     */
    public int RT_getParentalControl (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getParentalControl(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * set ParentalControl service 
     * 
     * @param str_inbuf_json
     */
    public int RT_setParentalControl (String str_inbuf_json)
    {
    	return DUT_RT_setParentalControl(hDUT, str_inbuf_json);
    }      
    /**
     * system reboot function
     * no struct
     */
    public int RT_systemReboot ()
    {
    	return DUT_RT_systemReboot(hDUT);
    }
    /**
     * Correct ASUS's Firmware function 
     * factory default then reboot(Instant Router Function)
     * no struct
     */
     public int RT_factoryDefault ()
    {
    	return DUT_RT_factoryDefault(hDUT);
    }
    
    /**
     * changeLoginAccount
     * need to send admin account name and password.
     * @return <<b>int
     *  <ul>
     *  <li>0: Success
     *  <li> -1: Failed
     *  </ul>
     */
     public int RT_changeLoginAccount (String str_account, String str_passwd)
    {
    	return DUT_RT_changeLoginAccount(hDUT, str_account, str_passwd);
    }
     /**
      * setWanPPPoE
      * need to send wan_id, str_username, str_passwd.
      * @return <<b>int
      *  <ul>
      *  <li>0: Success
      *  <li> -1: Failed
      *  </ul>
      */
     public int RT_setWanPPPoE (int wan_id, String str_username, String str_passwd)
     {
    	 return DUT_RT_setWanPPPoE(hDUT, wan_id, str_username, str_passwd);
     }
      /**
       * setWanStaticIP
       * need to send wan_id, wan_ipaddr, netmask, wan_gateway, dns1, dns2.
       * @return <<b>int
       *  <ul>
       *  <li>0: Success
       *  <li> -1: Failed
       *  </ul>
       */
      public int RT_setWanStaticIP (int wan_id, String wan_ipaddr, String netmask, String wan_gateway, String dns1, String dns2)
      {
    	  return DUT_RT_setWanStaticIP(hDUT, wan_id, wan_ipaddr, netmask, wan_gateway, dns1, dns2);
      }
       /**
        * setWanDHCP
        * need to send wan_id, dhcp_hostname, wan_hwaddr_x.
        * @return <<b>int
        *  <ul>
        *  <li>0: Success
        *  <li> -1: Failed
        *  </ul>
        */
       public int RT_setWanDHCP (int wan_id, String dhcp_hostname, String wan_hwaddr_x)
       {
    	 return DUT_RT_setWanDHCP(hDUT, wan_id, dhcp_hostname, wan_hwaddr_x);
       }
        /**
         * setWanMACAddress
         * need to send wan_id, clone_mac.
         * @return <<b>int
         *  <ul>
         *  <li>0: Success
         *  <li> -1: Failed
         *  </ul>
         */
        public int RT_setWanMACAddress (int wan_id, String clone_mac)
        {
     	   return DUT_RT_setWanMACAddress(hDUT, wan_id, clone_mac);
        }
        /**
         * setWanType
         * need to send wan_id, iswU.
         * @return <<b>int
         *  <ul>
         *  <li>0: Success
         *  <li> -1: Failed
         *  </ul>
         */
         public int RT_setWanType (int wan_id, int iswU)
         {
        	 return DUT_RT_setWanType(hDUT, wan_id, iswU);
         }
    /**
     * getTotalWirelessIf function
     * message config see wan config
     * @return <<b>int Value</b>>
     * 0: Success<
     * -1: Failed
     */
  	public  int RT_totalWirelessIf (StringBuilder json_outbuf, DUTUtilInteger wl_ifno)
	{
	     int retval;
	     // Slot 0 is the status returned to the caller (default -1). Slot 1 is the wireless
	     // interface count (default 0).
	     glbRetIntValueArray = new int[]{-1,0};
	        
	     json_outbuf.append(DUT_RT_totalWirelessIf(hDUT));
	     retval = glbRetIntValueArray[0];     
	     if (wl_ifno != null)
	         wl_ifno.setIntvalue(glbRetIntValueArray[1]);
	     return retval;
	}

    /**
     * getTotalWanIf function
     * message config see wan config
     * @return <<b>int Value</b>>
     * 0: Success<
     * -1: Failed
     */
   	public  int RT_totalWanIf (StringBuilder json_outbuf, DUTUtilInteger wan_ifno)
 	{
 	     int retval;
 	     // Same layout as RT_totalWirelessIf: slot 0 is the status, slot 1 the WAN interface
 	     // count.
 	     glbRetIntValueArray = new int[]{-1,0};
 	        
 	     json_outbuf.append(DUT_RT_totalWanIf(hDUT));
 	     retval = glbRetIntValueArray[0];     
 	     if (wan_ifno != null)
 	    	wan_ifno.setIntvalue(glbRetIntValueArray[1]);
    	 return retval;
 	}
 	
 	/**  
     * start doWanDetect function
     * 
     * @return <<b>int Value</b>>
     * 0: Success<
     * -1: Failed
     */
   	public  int RT_startWanDetect()
 	{
        	return DUT_RT_startWanDetect(hDUT);
 	}
    /**
     * getDetectWanType function
     * @param json_outbuf  wan config
     * @param type wan_type
     * @return <<b>int Value_json msg</b>>
     * 0 : Success
     * -1:Failed
     */
   	public  int RT_getDetectWanType (DUTUtilInteger type, StringBuilder json_outbuf)
 	{
 	     int retval;
 	     // Slot 0 is the status (default -1). Slot 1 is the detected type (default 0).
 	     glbRetIntValueArray = new int[]{-1,0};
 	        
 	     json_outbuf.append(DUT_RT_getDetectWanType(hDUT));
 	     retval = glbRetIntValueArray[0];     
 	     if (type != null)
 	    	type.setIntvalue(glbRetIntValueArray[1]);
    	 return retval;
 	}
    /**
     * getDetectWanStatus function
     * @param json_outbuf  wan config
     * @param status DHCP status
     * @return <<b>int Value_json msg</b>>
     * 0 : Success
     * -1:Failed
     */
   	public  int RT_getDetectWanStatus (DUTUtilInteger status, StringBuilder json_outbuf)
 	{
 	     int retval;
 	     // Slot 0 is the status (default -1). Slot 1 is the detection status (default 0).
 	     glbRetIntValueArray = new int[]{-1,0};
 	        
 	     json_outbuf.append(DUT_RT_getDetectWanStatus(hDUT));
 	     retval = glbRetIntValueArray[0];     
 	     if (status != null)
 	    	status.setIntvalue(glbRetIntValueArray[1]);
    	 return retval;
 	}    
    /**
     * getDetectWanIPConfig function
     * @param arpping_result_ret  arpping_result_ret
     * @param conflict_type_ret  conflict_type_ret
     * @param pppConnErrorCode_ret  pppConnErrorCode_ret
     * @param pppErrorCode_ret  Error codes sent by pppd
     * @param pppAuthFailMsg_ret  PPP auth fail msg_ret
     * 
     * @return <<b>int Value</b>>
     * 0 : Success
     * -1:Failed
     */
    	public  int RT_getDetectWanIPConfig (DUTUtilLong arpping_result_ret, DUTUtilLong conflict_type_ret,
    										DUTUtilLong pppConnErrorCode_ret, DUTUtilLong pppErrorCode_ret,
    										DUTUtilLong pppAuthFailMsg_ret)
   	{
   	        int retval;
   	        // Five slots, read in this order: arpping result, conflict type, PPP connection error,
   	        // pppd error, PPP auth fail message. All default to 0, so a 0 output cannot be told
   	        // apart from an unset slot.
   	        glbRetLongValueArray = new long[]{0L,0L,0L,0L,0L};
   	     
   	        retval = DUT_RT_getDetectWanIPConfig(hDUT);
   	        
   	        if (arpping_result_ret != null)
   	        	arpping_result_ret.setLongvalue(glbRetLongValueArray[0]);
   	     
   	        if (conflict_type_ret != null)
   	        	conflict_type_ret.setLongvalue(glbRetLongValueArray[1]);
   	        
   	        if (pppConnErrorCode_ret != null)	
   	        	pppConnErrorCode_ret.setLongvalue(glbRetLongValueArray[2]);

   	        if (pppErrorCode_ret != null)	
   	        	pppErrorCode_ret.setLongvalue(glbRetLongValueArray[3]);
   	        
   	        if (pppAuthFailMsg_ret != null)	
   	        	pppAuthFailMsg_ret.setLongvalue(glbRetLongValueArray[4]);

   		return retval;
   	}  
    /**
     * setWanPPTPL2TP function
     * message config see wan config 
     * @return <<b>int Value</b>> 
     * 0 : Success
     * -1:Failed
     */
   	public  int RT_setWanPPTPL2TP (int wan_id, String str_username, int iswU, String android_ipsecpsk, 
                                                                 String android_realm,String android_peerid, int android_cert, 
                                                                 String android_cachainfo, String android_peercert,String android_pcfinfo, 
                                                                 String android_p12info)
 	{
        	return DUT_RT_setWanPPTPL2TP(hDUT, wan_id, str_username, iswU, android_ipsecpsk, 
                        	android_realm, android_peerid, android_cert, android_cachainfo, 
        			android_peercert, android_pcfinfo, android_p12info);
 	}
    /**
     * getWanConfig function
     * message config see wan config
     * @return <<b>String Builder</b>>
     * see wall doc
     */
     public int RT_getWanConfig (int wan_id, StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getWanConfig(hDUT, wan_id));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * get firmwareExtNumber function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_firmwareExtNumber (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_firmwareExtNumber(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * firmwareInfo function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
    public int RT_firmwareInfo (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_firmwareInfo(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * getDeviceName function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_getDeviceName (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getDeviceName(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * liveUpdate_CheckResult function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_liveUpdate_CheckResult (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_liveUpdate_CheckResult(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * liveUpdate_CheckUpdate function
     *
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : OK
     *  <li>-1 : Failed
     *  </ul>
     */
   public int RT_liveUpdate_CheckUpdate ()
    {
    	return DUT_RT_liveUpdate_CheckUpdate(hDUT);
    }
    /**
     * liveUpdate_DoUpgrade function
     *
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : OK
     *  <li>-1 : Failed
     *  </ul>
     */
   public int RT_liveUpdate_DoUpgrade()
    {
    	return DUT_RT_liveUpdate_DoUpgrade(hDUT);
    }
    /**
     * liveUpdate_GetReleaseNote function
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>see wall doc
     *  </ul>
     */
     public int RT_liveUpdate_GetReleaseNote (StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_liveUpdate_GetReleaseNote(hDUT));
    	retval = glbRetValue;

    	return retval;
    }
    /**
     * abortFileTransfer function
     *
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : Success
     *  <li>-1 : Failed
     *  </ul>
     */
     public int RT_abortFileTransfer ()
    {
    	return DUT_RT_abortFileTransfer(hDUT);
    }	
    
	public int RT_config_Upload (String cfgmgr_ctrl_json, OnConfigUploadProgressListener listener)
    {
		// The listener is stored before the call, so it is in place for any progress report during
		// the transfer. A null listener also sends a null callback name.
		mOnConfigUploadProgressListener = listener;
    	return DUT_RT_config_Upload(hDUT, cfgmgr_ctrl_json, listener == null?null:"onConfigUploadProgress");
    }
    
	public int RT_config_Download (String cfgmgr_ctrl_json, OnConfigDownloadProgressListener listener)
    {
		// Stored before the call. A null listener also sends a null callback name.
		mOnConfigDownloadProgressListener = listener;
    	return DUT_RT_config_Download(hDUT, cfgmgr_ctrl_json, listener == null?null:"onConfigDownloadPorgress");
    }    

    public int RT_syslog_Download (String cfgmgr_ctrl_json, OnSyslogDownloadProgressListener listener)
    {
		// Stored before the call. A null listener also sends a null callback name.
		mOnSyslogDownloadProgressListener = listener;
    	return DUT_RT_syslog_Download(hDUT, cfgmgr_ctrl_json, listener == null?null:"onSyslogDownloadProgress");
    }			    
	
	public int RT_firmwareUpgrade (String fw_mgr_ctrl_json, int timeout, OnFirmwareUploadProgressListener listener)
    {
		// Stored before the call. A null listener also sends a null callback name, and timeout is
		// passed through unchanged.
		mOnFirmwareUploadProgressListener = listener;
    	return DUT_RT_firmwareUpgrade(hDUT, fw_mgr_ctrl_json, timeout, listener == null?null:"onFirmwareUploadProgress");
    }

    /**
     * get wireless log return json msg
     *
     * @return <<b>String-Builder</b>>
     *  <ul>
     *  <li>Wireless log file
     *  </ul>
     */    
    public int RT_getWirelessLog(StringBuilder json_outbuf)
    {
        int retval;
    	glbRetValue=-1;
        
        // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
        json_outbuf.append(DUT_RT_getWirelessLog(hDUT));
    	retval = glbRetValue;

    	return retval;
    }  
    
    /**
     * getPPTPServer function
     * no struct
     * @return <<b>String Builder_json mesg></b>
     */
     public int RT_getPPTPServer (DUTUtilInteger listindex, DUTUtilInteger qosmode, StringBuilder json_outbuf)
    {
	 	int retval;
    	// Slot 0 is the status (default -1). Slot 1 is the list index and slot 2 the QoS mode,
    	// both defaulting to 0.
    	glbRetIntValueArray = new int[]{-1,0,0};
        
    	json_outbuf.append(DUT_RT_getPPTPServer(hDUT));
    	retval = glbRetIntValueArray[0];     
    	if (listindex != null)
    		listindex.setIntvalue(glbRetIntValueArray[1]);
    	if (qosmode != null)
    		qosmode.setIntvalue(glbRetIntValueArray[2]);

    	return retval;
    }
    /**
     * setPPTPServer function
     * no struct
     * @return <<b>int Value</b>>
     *  <ul>
     *  <li>0 : Success
     *  <li>-1 : Failed
     *  </ul>
     */
     public int RT_setPPTPServer (int server_state, int server_login, String server_password)
    {
    	return DUT_RT_setPPTPServer(hDUT, server_state, server_login, server_password);
    }
     /**
      * get wireless Tx power return json msg
      *
      * @return <<b>String-Builder</b>>
      *  <ul>
      *  <li>see wall doc
      *  </ul>
      */
     public int RT_getWirelessTxPower (StringBuilder json_outbuf)
     {
         int retval;
     	glbRetValue=-1;
         
         // JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
         json_outbuf.append(DUT_RT_getWirelessTxPower(hDUT));
     	retval = glbRetValue;

     	return retval;
     }    
     /**
      * setWirelessTxPower function
      * no struct
      * @return <<b>int Value</b>>
      *  <ul>
      *  <li>0 : Success
      *  <li>-1 : Failed
      *  </ul>
      */
      public int RT_setWirelessTxPower (String wl_TxPower)
     {
     	return DUT_RT_setWirelessTxPower(hDUT, wl_TxPower);
     }
      /**
       * getQoS function
       * no struct
       * @return <<b>int Value</b>>
       * 0: TRAD
       * 1: BWLMT
       * 2: ADAPTIVE
       * -1: Failed
       */
       public  int RT_getQoS (DUTUtilInteger QoS_State, DUTUtilInteger timeout)
      {
    	 	int retval;
     	 	// Slot 0 becomes QoS_State and slot 1 timeout. Unlike the JSON getters, the return
     	 	// code comes from the call itself.
     	 	glbRetIntValueArray = new int[]{0,0};

     	 	retval = DUT_RT_getQoS(hDUT);
         	
         	if (QoS_State != null)
         	    	QoS_State.setIntvalue(glbRetIntValueArray[0]);
         	if (timeout != null)
         	    	timeout.setIntvalue(glbRetIntValueArray[1]);
         	
         	return retval;
      }
     /**
      * setQoS function
      * no struct
      * @return <<b>int Value></b>
      *  <ul>
      *  <li>0: Success
      *  <li> -1: Failed
      *  </ul>
      */
       public int  RT_setQoS (int QoS_State, int timeout)
     {
          return DUT_RT_setQoS(hDUT, QoS_State, timeout);
     }
      /**
       * getQoSBandwidthLimiter function
       * qosmode: 1: Only upload 2: Only download 3: Upload and Download se json val
       * @return <<b>String Builder_json msg></b>
       */
       public int RT_getQoSBandwidthLimiter (StringBuilder json_outbuf)
      {
	    	int retval;
	    	glbRetValue=-1;
	        
	    	// JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
	    	json_outbuf.append(DUT_RT_getQoSBandwidthLimiter(hDUT));
	    	retval = glbRetValue;

	    	return retval;
	    }    
       /**
        * setQoSBandwidthLimiter function
        * no struct
        * @return <<b>int Value</b>>
        *  <ul>
        *  <li>0: Success
        *  <li> -1: Failed
        *  </ul>
        */
        public int  RT_setQoSBandwidthLimiter (String bw_limiter_conf)
       {
              return DUT_RT_setQoSBandwidthLimiter(hDUT, bw_limiter_conf);
       }
        /**
         * getQoSTraditionalBandwidth function
         * no struct
         * @return <<b>int Value</b>>
         *  <ul>
         *  <li>0: Success
         *  </ul>
         */
         public int RT_getQoSTraditionalBandwidth (DUTUtilLong qos_up, DUTUtilLong qos_down)
        {
	       	int retval;
	       	// qos_up comes from slot 0 and qos_down from slot 1, both 0 if unset.
	       	glbRetLongValueArray = new long[]{0L,0L};
	    	 
	       	retval = DUT_RT_getQoSTraditionalBandwidth(hDUT);
           	
           	if (qos_up != null)
           		qos_up.setLongvalue(glbRetLongValueArray[0]);
           	if (qos_down != null)
           		qos_down.setLongvalue(glbRetLongValueArray[1]);
           	
           	return retval;
        }
         /**
          * setQoSTraditionalBandwidth function
          * no struct
          * @return <<b>int Value</b>>
          *  <ul>
          *  <li>0: Success
          *  <li> -1: Failed
          *  </ul>
          */
          public int RT_setQoSTraditionalBandwidth (long qos_ws_bw_up, long qos_ws_bw_down)
         {
                return DUT_RT_setQoSTraditionalBandwidth(hDUT, qos_ws_bw_up, qos_ws_bw_down);
         }
           /**
            * getQoSAdaptive function
            * qosmode: 1: HOME  2:WORK  3:GAME  4:MANUAL  5:AUTO
            * @return <<b>String Builder_json msg></b>
            */
           public int RT_getQoSAdaptive (DUTUtilInteger activeindex, DUTUtilLong download, DUTUtilLong upload, StringBuilder json_outbuf)
          {
    	       int retval;
    	       // Two mailboxes are used. The long one carries download then upload. The int one
    	       // carries the status (default -1) then the active index (default 0). Both are
    	       // seeded before the call and read only after it.
    	       glbRetLongValueArray = new long[]{0L,0L};
    	       glbRetIntValueArray = new int[]{-1,0};
    	       
    	       json_outbuf.append(DUT_RT_getQoSAdaptive(hDUT));
               
               if (download != null)
              	    download.setLongvalue(glbRetLongValueArray[0]);
               if (upload != null)
            	   upload.setLongvalue(glbRetLongValueArray[1]);
               retval	= glbRetIntValueArray[0];     
               if (activeindex != null)
            	   activeindex.setIntvalue(glbRetIntValueArray[1]);         
    	       
    	       return retval;
    	   }
            /**
             * setQoSAdaptive function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
           public int  RT_setQoSAdaptive (int Adaptive_index, long qos_manual_ubw, long qos_manual_dbw, String qos_obw)
          {
                  return DUT_RT_setQoSAdaptive(hDUT, Adaptive_index, qos_manual_ubw, qos_manual_dbw, qos_obw);
          }
           /**
            * getWanUpDown function
            * no struct
            * @return <<b>int Value></b>
            *  <ul>
            *  <li>wan link_wan_id: 1 UP
            *  <li>wan link_wan_id: 0 DOWN
            *  </ul>
            */
           public  int RT_getWanUpDown (int wan_id,DUTUtilInteger link_wan_id)
          {
        	      	int retval;
        	      	// link_wan_id gets -1 if the call leaves the mailbox unset. The returned int
        	      	// is the call's own code.
        	      	glbRetValue = -1;

        	      	retval = DUT_RT_getWanUpDown(hDUT, wan_id);
            	
        	      	// link_wan_id must not be null. It is written after the call, so a null throws
        	      	// after the request was made.
        	      	link_wan_id.setIntvalue(glbRetValue);
            	
        	      	return retval;
          }
            /**
             * setWanUpDown function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
            public int  RT_setWanUpDown (int wan_id,int wan_operation)
           {
                   return DUT_RT_setWanUpDown(hDUT, wan_id, wan_operation);
           }
            /**
             * fixLanIPconfict function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
            public int RT_fixLanIPconfict ()
           {
        	   return DUT_RT_fixLanIPconfict(hDUT);
           }
            /**
             * queryRestartServices function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int RT_queryRestartServices (DUTUtilLong ResulFR)
           {
             	      	int retval;
             	      	// One-slot long mailbox. ResulFR reads 0 if the call does not set it.
             	      	glbRetLongValueArray = new long[]{0L};

             	      	retval = DUT_RT_queryRestartServices(hDUT);
                 	
             	     	if (ResulFR != null)
             	     		ResulFR.setLongvalue(glbRetLongValueArray[0]);
                 	
             	      	return retval;
           }
            /**
             * startSingleService function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public  int  RT_startSingleService (Long restartService)
           {
        	   return DUT_RT_startSingleService(hDUT, restartService);
           }  
            
            /**
             * restart_service function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public  int RT_restartService ()
           {
        	   return DUT_RT_restartService(hDUT);
           }            
            /**
             * getWirelessGuardMode function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> other:fail
             *  </ul>
             */
            public  int  RT_getWirelessGuardMode (DUTUtilInteger ResulFR)
           {
        	      	int retvar;
        	      	// ResulFR reads 0 if the call does not set the mailbox.
        	      	glbRetValue = 0;

        	      	retvar = DUT_RT_getWirelessGuardMode(hDUT);
                	
        	      	// ResulFR must not be null. It is written after the call, so a null throws
        	      	// after the request was made.
        	      	ResulFR.setIntvalue(glbRetValue);
                	
        	      	return retvar;
           }
            /**
             * setWirelessGuardMode function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int  RT_setWirelessGuardMode (int AppGuard)
           {
        	   return DUT_RT_setWirelessGuardMode(hDUT, AppGuard);
           }
            /**
             * getClientListONOFF function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int  RT_getClientListONOFF (DUTUtilInteger ResulFR)
           {
        	   	int retvar;
     	      	// ResulFR reads 0 if the call does not set the mailbox.
     	      	glbRetValue = 0;

     	      	retvar = DUT_RT_getClientListONOFF(hDUT);
             	
     	      	// ResulFR must not be null. It is written after the call, so a null throws after
     	      	// the request was made.
     	      	ResulFR.setIntvalue(glbRetValue);
             	
     	      	return retvar;
           }
            /**
             * enableClientList function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int RT_enableClientList (int clientList_enable)
           {
        	   return DUT_RT_enableClientList(hDUT, clientList_enable);
           }
            /**
             * getClientListName function
             * no struct
             * @return <<b>String Builder_json msg></b>
             */
             public int RT_getClientListName (StringBuilder json_outbuf)
            {
               	int retval;
    	    	glbRetValue=-1;
    	        
    	    	// JSON appended to the builder. The status comes from glbRetValue, -1 if unset.
    	    	json_outbuf.append(DUT_RT_getClientListName(hDUT));
    	    	retval = glbRetValue;

    	    	return retval;
            }
            /**
             * setClientListName function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  <li> -1: Failed
             *  </ul>
             */
            public int RT_setClientListName (String Name)
           {
            	return DUT_RT_setClientListName(hDUT, Name);
           }
            /**
             * getClientListIcon function
             * no struct
             * @return <<b>int Value></b>
             *  <ul>
             *  <li>0: Success
             *  </ul>
             */
            public int RT_getClientListIcon (String Name,DUTUtilInteger model_vendor,byte[] model_image,
            		DUTUtilLong model_image_size,DUTUtilLong client_type)
           {
				int retval;
				// model_vendor comes from glbRetValue. model_image_size comes from long slot 0 and
				// client_type from long slot 1. All three default to 0.
				glbRetValue = 0;
				glbRetLongValueArray = new long[]{0L,0L};
				

				// model_image goes to the call as the caller gave it. The wrapper neither
				// allocates nor resizes it, so the caller sets its capacity.
				retval = DUT_RT_getClientListIcon(hDUT, Name,model_image);
				
				if (model_vendor != null)
					model_vendor.setIntvalue(glbRetValue);
			    
			    if (model_image_size != null)
			    	model_image_size.setLongvalue(glbRetLongValueArray[0]);
			    
			    if (client_type != null)
			    	client_type.setLongvalue(glbRetLongValueArray[1]);
				
				return retval;
           }

    /*
     * Thin Java front end over native DUT_RT_* calls. Each wrapper passes hDUT first and reports
     * results through int return codes, caller-supplied StringBuilders and holder objects.
     */

	/************************ Pubilc Interface ************************/

    public int RT_setClientListIcon(String szClientMacAddr, int iVendorClassType, int iConnType, byte [] szVendorClassName, DUTUtilLong lAlartID)
    {
		// Only the long array is read back below. This preset does not affect the returned code,
		// which comes straight from the native call.
		glbRetValue = 0;
		// If the native call does not fill the slot, lAlartID receives 0.
		glbRetLongValueArray = new long[] {0};
		int iRetCode = DUT_RT_setClientListIcon(hDUT, szClientMacAddr, iVendorClassType, iConnType, szVendorClassName);
		// lAlartID may be null, in which case the long result is dropped.
		if(lAlartID != null)
		{
			lAlartID.setLongvalue(glbRetLongValueArray[0]);
		}
		return iRetCode;
    }

    public int RT_clearClientListIcon(String szClientMacAddr)
    {
        return DUT_RT_clearClientListIcon(hDUT, szClientMacAddr);
    }

    public int RT_getDNSConfig(StringBuilder response)
    {
		// Getter pattern used throughout: preset -1, then append the native string to the caller's
		// builder. Existing content is kept, not replaced. The code returned is whatever the slot
		// holds afterwards, so -1 means the native call never set it. A null builder throws
		// NullPointerException.
		glbRetValue = -1; 
		response.append(DUT_RT_getDNSConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setDNSConfig(String dns_Config)
    {
		return DUT_RT_setDNSConfig(hDUT, dns_Config);
    }

    public int RT_getHttpProtocol(StringBuilder response)
    {
		glbRetValue = -1;
		response.append(DUT_RT_getHttpProtocol(hDUT));
		return glbRetValue;
    }

    public int RT_setHttpProtocol(int prot_Opt, String prot_changed)
    {
		return DUT_RT_setHttpProtocol(hDUT, prot_Opt, prot_changed);
    }

    public int RT_getRoamingAssist(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getRoamingAssist(hDUT));
		return glbRetValue;
    }

    public int RT_setRoamingAssist(String schedule_change)
    {
		return DUT_RT_setRoamingAssist(hDUT, schedule_change);
    }

    public int RT_getDDNSConfig(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getDDNSConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setDDNSConfig(String ddns_Change)
    {
		return DUT_RT_setDDNSConfig(hDUT, ddns_Change);
    }
	
    public int RT_getWirelessWPS(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getWirelessWPS(hDUT));
		return glbRetValue;
    }

    public int RT_setWirelessWPS(String Wifi_WPS_Infos)
    {
		return DUT_RT_setWirelessWPS(hDUT, Wifi_WPS_Infos);
    }

    public int RT_startWirelessWPS(String ifname)
    {
        return DUT_RT_startWirelessWPS(hDUT, ifname);
    }

    public int RT_getWirelessWPSStatus(DUTUtilInteger Wifi_WPS_Status)
    {
		// The preset 7 becomes the reported status whenever the native call leaves the slot alone.
		// The status and the returned code are independent values.
		glbRetValue = 7;
		int iRetCode = DUT_RT_getWirelessWPSStatus(hDUT);
		// A null holder is allowed and skips the status.
		if(Wifi_WPS_Status != null)
		{
			Wifi_WPS_Status.setIntvalue(glbRetValue);
		}
		return iRetCode;
    }

    public int RT_getOperationMode(DUTUtilInteger wlcmode, StringBuilder bReSign)
	{
	    // Code defaults to -1 and the extra value to 0 until the native call overwrites them.
	    glbRetIntValueArray = new int[] {-1, 0};
	    // The native call runs while append evaluates its argument. The array must be read after
	    // this line, never before.
	    bReSign.append(DUT_RT_getOperationMode(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		// A null holder is allowed. Only the code is returned in that case.
		if(wlcmode != null)
		{
			wlcmode.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setOperationMode(int iOpMode, String OperationModeInfo)
    {
        return DUT_RT_setOperationMode(hDUT, iOpMode, OperationModeInfo);
    }

    public int RT_getRepeaterConfig(StringBuilder lookValues)
    {
		glbRetValue = -1; 
		lookValues.append(DUT_RT_getRepeaterConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setRepeaterConfig(String wl_cli_ssid)
    {
		return DUT_RT_setRepeaterConfig(hDUT, wl_cli_ssid);
    }

    public int RT_setMediaBridgeModeConfig(String szAPMACAddress)
    {
		return DUT_RT_setMediaBridgeModeConfig(hDUT, szAPMACAddress);
    }

    public int RT_getMediaBridgeModeConfig(StringBuilder szLocalMac)
    {
		glbRetValue = -1; 
		szLocalMac.append(DUT_RT_getMediaBridgeModeConfig(hDUT));
		return glbRetValue;
    }

    public int RT_getXSetting(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getXSetting(hDUT));
		return glbRetValue;
    }

    public int RT_enableXSetting()
    {
		return DUT_RT_enableXSetting(hDUT);
    }

    public int RT_getModelname(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getModelname(hDUT));
		return glbRetValue;
    }

    public int RT_getDefaultNVRAM(String szDefaultNVRAMField, StringBuilder szDefaultNVRAMValue)
    {
		glbRetValue = -1; 
		szDefaultNVRAMValue.append(DUT_RT_getDefaultNVRAM(hDUT, szDefaultNVRAMField));
		return glbRetValue;
    }

    public int RT_getNVRAM(String szNVRAMField, StringBuilder szNVRAMValue)
    {
		glbRetValue = -1; 
		szNVRAMValue.append(DUT_RT_getNVRAM(hDUT, szNVRAMField));
		return glbRetValue;
    }

    public int RT_setNVRAM(String szNVRAMField, String szNVRAMValue, long long_NVRAMValue)
    {
		return DUT_RT_setNVRAM(hDUT, szNVRAMField, szNVRAMValue, long_NVRAMValue);
    }

    public int RT_linkInternetStatus(StringBuilder szInternetStatus) 
    {
		glbRetValue = -1; 
		szInternetStatus.append(DUT_RT_linkInternetStatus(hDUT));
		return glbRetValue;
    }
    public int RT_checkAsusModel(DUTUtilInteger is_main_model_exist)
    {
		// Unlike the -1 getters, the preset here is 0, so an untouched slot reads as 0 in the
		// holder.
		glbRetValue = 0; 
		int iRetCode =  DUT_RT_checkAsusModel(hDUT);
		// No null check. A null holder throws NullPointerException after the native call has
		// already run, so any native side effect has happened.
		is_main_model_exist.setIntvalue(glbRetValue); 
		return iRetCode;
    }

    public int RT_checkAsusModel2Json(StringBuilder sAsusModelInfos)
    {
		glbRetValue = -1; 
		sAsusModelInfos.append(DUT_RT_checkAsusModel2Json(hDUT));
		return glbRetValue;
    }

    public int RT_getRCSupport(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getRCSupport(hDUT));
		return glbRetValue;
    }

    public int RT_getHttpWANAccess(StringBuilder response)
    {
		glbRetValue = -1;
		response.append(DUT_RT_getHttpWANAccess(hDUT));
		return glbRetValue;
    }

    public int RT_setHttpWANAccess(String http_access_from_wan)
    {
		return DUT_RT_setHttpWANAccess(hDUT, http_access_from_wan);
    }

    public int RT_dhcpLeaseList(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_dhcpLeaseList(hDUT));
		return glbRetValue;
    }

    public int RT_bwdpi_ClientList(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_bwdpi_ClientList(hDUT));
		return glbRetValue;
    }

    public int RT_bwdpi_Status(DUTUtilInteger bwdpi_status_array, StringBuilder sDPIMac)
	{
	    glbRetIntValueArray = new int[] {-1, 0};
	    sDPIMac.append(DUT_RT_bwdpi_Status(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(bwdpi_status_array != null)
		{
			bwdpi_status_array.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }	
	
    public int RT_getBandwidthMonitorMode(DUTUtilInteger bandwidth_mon_mode)
    {
		// Preset 0 is what the holder gets if the native call leaves the slot alone.
		glbRetValue = 0; 
		int iRetCode = DUT_RT_getBandwidthMonitorMode(hDUT);
		// A null holder throws NullPointerException after the native call has already run.
		bandwidth_mon_mode.setIntvalue(glbRetValue);
		return iRetCode;
    }

    public int RT_setBandwidthMonitorMode(int iSpeedMode)
    {
        return DUT_RT_setBandwidthMonitorMode(hDUT, iSpeedMode);
    }

    public int RT_getBandwidthMonitor(StringBuilder netspeedInfo)
    {
		glbRetValue = -1; 
		netspeedInfo.append(DUT_RT_getBandwidthMonitor(hDUT));
		return glbRetValue;
    }

    public int RT_getNotification(int iLimit, int iOffset, StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getNotification(hDUT, iLimit, iOffset));
		return glbRetValue;
    }

    public int RT_getNotificationByEventID(String szEventID, int iLimit, int iOffset, int iTimezone, StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getNotificationByEventID(hDUT, szEventID, iLimit, iOffset, iTimezone));
		return glbRetValue;
    }

    public int RT_setEnableNewWiFiNotice(int iEnable)
    {
        return DUT_RT_setEnableNewWiFiNotice(hDUT, iEnable);
    }

    public int RT_setEnableExistWiFiNotice(int iEnable)
    {
        return DUT_RT_setEnableExistWiFiNotice(hDUT, iEnable);
    }

    public int RT_delNotification(String szEventID, String szTimestamp)
    {
        return DUT_RT_delNotification(hDUT, szEventID, szTimestamp);
    }

    public int RT_setNotificationStatus(String szID, String szTimestamp, int iReadStatus)
    {
        return DUT_RT_setNotificationStatus(hDUT, szID, szTimestamp, iReadStatus);
    }

    public int RT_getNoticeConfig(StringBuilder szEventConfig)
    {
		glbRetValue = -1; 
		szEventConfig.append(DUT_RT_getNoticeConfig(hDUT));
		return glbRetValue;
    }

    public int RT_setServiceNoticeState(String szEventID, int iIsOn, int isNew)
    {
        return DUT_RT_setServiceNoticeState(hDUT, szEventID, iIsOn, isNew);
    }

    public int RT_getVPNClientList(int vpnType, StringBuilder response)
    {
        glbRetValue = -1;
        response.append(DUT_RT_getVPNClientList(hDUT, vpnType));
        return glbRetValue;
    }

    public int RT_clearVPNClientList(int vpnType)
    {
        return DUT_RT_clearVPNClientList(hDUT, vpnType);
    }

    public int RT_addVPNClient(String szProfile)
    {
        return DUT_RT_addVPNClient(hDUT, szProfile);
    }

    public int RT_updateVPNClient(int vpnType, int serviceState, String szProfile)
    {
        return DUT_RT_updateVPNClient(hDUT, vpnType, serviceState, szProfile);
    }

    public int RT_delVPNClient(int vpnType, int unitNum)
    {
        return DUT_RT_delVPNClient(hDUT, vpnType, unitNum);
    }

    public int RT_activateVPNClient(int vpnType, int unitNum)
    {
        return DUT_RT_activateVPNClient(hDUT, vpnType, unitNum);
    }

    public int RT_deactivateVPNClient()
    {
        return DUT_RT_deactivateVPNClient(hDUT);
    }

    public int RT_uploadOpenVPNProfile(int vpnType, String szProfile) 
    {
        // The native call takes the profile before the type, the reverse of this method's
        // parameter order.
        return DUT_RT_uploadOpenVPNProfile(hDUT, szProfile, vpnType);
    }

    public int RT_PLC_getPhyRate(StringBuilder sPhyRateInfos)
    {
		glbRetValue = -1; 
		sPhyRateInfos.append(DUT_RT_PLC_getPhyRate(hDUT));
		return glbRetValue;
    }

    public int RT_usbInfo(StringBuilder usbinfos)
    {
		// Preset 0 rather than -1, so an untouched slot reports 0, not -1.
		glbRetValue = 0; 
		usbinfos.append(DUT_RT_usbInfo(hDUT));
		return glbRetValue;
    }

    public int RT_usbEject(String sel_usb_idex)
    {
		return DUT_RT_usbEject(hDUT, sel_usb_idex);
    }

    public int RT_usbIsExist(StringBuilder sIsExist)
    {
		glbRetValue = -1; 
		sIsExist.append(DUT_RT_usbIsExist(hDUT));
		return glbRetValue;
    }

    public int RT_enableDownloadMaster(int iOnOff)
    {
		return DUT_RT_enableDownloadMaster(hDUT, iOnOff);
    }

    public int RT_wol(String Send_wol_ip)
    {
        return DUT_RT_wol(hDUT, Send_wol_ip);
    }

    public int RT_getWakeOnLanList(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getWakeOnLanList(hDUT));
		return glbRetValue;
    }

    public int RT_setWakeOnLanList(String szHostNameAndIP)
    {
		return DUT_RT_setWakeOnLanList(hDUT, szHostNameAndIP);
    }


    public int RT_startAPList()
    {
        return DUT_RT_startAPList(hDUT);
    }

    public int RT_getAPList(StringBuilder apinfos)
    {
		glbRetValue = -1; 
		apinfos.append(DUT_RT_getAPList(hDUT));
		return glbRetValue;
    }
    public int RT_getWirelessDFS(DUTUtilInteger dfs_enable)
    {
		// Preset 0 is stored in dfs_enable if the native call leaves the slot alone.
		glbRetValue = 0; 
		int iRetCode = DUT_RT_getWirelessDFS(hDUT);
		// dfs_enable must be non-null. Otherwise NullPointerException is thrown after the native
		// call completes.
		dfs_enable.setIntvalue(glbRetValue); 
		return iRetCode;
    }

    public int RT_setWirelessDFS(int iDFS_Onff)
    {
		return DUT_RT_setWirelessDFS(hDUT, iDFS_Onff);
    }	

    public int RT_getMacFilterMode(StringBuilder lookupValue)
	{
	    glbRetValue = -1; 
	    lookupValue.append(DUT_RT_getMacFilterMode(hDUT));
		return glbRetValue;
    }

    public int RT_setMacFilterMode(String maclist_mode)
    {
		return DUT_RT_setMacFilterMode(hDUT, maclist_mode);
    }

    public int RT_getMacFilterList(StringBuilder ssBuilder)
    {
		glbRetValue = -1; 
		ssBuilder.append(DUT_RT_getMacFilterList(hDUT));
		return glbRetValue;
    }

    public int RT_setMacFilterList(String maclist_str)
    {
		return DUT_RT_setMacFilterList(hDUT, maclist_str);
    }

    public int RT_getMacFilter(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getMacFilter(hDUT));
		return glbRetValue;
    }

    public int RT_setMacFilter(String maclist_setting)
    {
		return DUT_RT_setMacFilter(hDUT, maclist_setting);
    }

    public int RT_getWirelessLinkRate(StringBuilder value)
    {
		glbRetValue = -1; 
		value.append(DUT_RT_getWirelessLinkRate(hDUT));
		return glbRetValue;
    }

    public int RT_getAiProtectionFilter(DUTUtilInteger ISP_enable_flag, StringBuilder protocol_pro_list)
	{
	    // Same two-slot pattern. The builder is filled first, then [0] is returned and [1] goes to
	    // the optional holder.
	    glbRetIntValueArray = new int[] {-1, 0}; 
	    protocol_pro_list.append(DUT_RT_getAiProtectionFilter(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(ISP_enable_flag != null)
		{
			ISP_enable_flag.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setAiProtectionFilter(int protocol_pro_list_count, String protocol_pro_list_items)
    {
		return DUT_RT_setAiProtectionFilter(hDUT, protocol_pro_list_count, protocol_pro_list_items);
    }
	
    public int RT_getTrafficAnalyze(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTrafficAnalyze(hDUT));
		return glbRetValue;
    }

    public int RT_setTrafficAnalyze(String iEnableTA)
    {
		return DUT_RT_setTrafficAnalyze(hDUT, iEnableTA);
    }

    public int RT_getTrafficStatistic(String sBegTime, int iStartXAxis, int xRange, StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTrafficStatistic(hDUT, sBegTime, iStartXAxis, xRange));
		return glbRetValue;
    }

    public int RT_getAiProtectionIPSReport(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getAiProtectionIPSReport(hDUT));
		return glbRetValue;
    }

    public int RT_getManuallyAssignIP(DUTUtilInteger dhcp_allnum, StringBuilder lookupValue)
    {
		// dhcp_allnum may be null. The list text is still appended and the code returned.
		glbRetIntValueArray = new int[] {-1, 0}; 
		lookupValue.append(DUT_RT_getManuallyAssignIP(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(dhcp_allnum != null)
		{
			dhcp_allnum.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setManuallyAssignIP(int iIPNum, String iManuallyIPList)
    {
        return DUT_RT_setManuallyAssignIP(hDUT, iIPNum, iManuallyIPList);
    }

    public int RT_getPortForward(DUTUtilInteger vserver_enable_flag, StringBuilder vts_rule2)
    {
		// vserver_enable_flag may be null. The rule text is still appended.
		glbRetIntValueArray = new int[] {-1, 0}; 
		vts_rule2.append(DUT_RT_getPortForward(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(vserver_enable_flag != null)
		{
			vserver_enable_flag.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
    }

    public int RT_setPortForward(int vts_rulelist_counts, String vts_rulelist_items)
    {
		return DUT_RT_setPortForward(hDUT, vts_rulelist_counts, vts_rulelist_items);
    }

    public int RT_getIFTTTPinCode(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getIFTTTPinCode(hDUT));
		return glbRetValue;
    }

    public int RT_getTimeZone(String queryThe, StringBuilder timezoneValue)
    {
	    glbRetValue = -1; 
		timezoneValue.append(DUT_RT_getTimeZone(hDUT, queryThe));
	    return glbRetValue;
    }

    public int RT_getTimeZoneInfo(StringBuilder timezoneInfo)
    {
	    glbRetValue = -1; 
		timezoneInfo.append(DUT_RT_getTimeZoneInfo(hDUT));
	    return glbRetValue;
    }

    public int RT_setTimeZoneInfo(String value)
    {
        return DUT_RT_setTimeZoneInfo(hDUT, value);
    }

    public int RT_getTelnet(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTelnet(hDUT));
		return glbRetValue;
    }

    public int RT_setTelnet(String IFTTT_Telnet_Info)
    {
		return DUT_RT_setTelnet(hDUT, IFTTT_Telnet_Info);
    }

    public int RT_getWifiProbeStatus(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getWifiProbeStatus(hDUT));
		return glbRetValue;
    }

    public int RT_getLanHwaddr(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getLanHwaddr(hDUT));
		return glbRetValue;
    }

    public int RT_getEncryptWifiResult(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getEncryptWifiResult(hDUT));
		return glbRetValue;
    }


    public int RT_updateClientList()

    {
        return DUT_RT_updateClientList(hDUT);
    }

    public int RT_getCountryCode(StringBuilder countryCode)
    {
	    glbRetValue = -1; 
		countryCode.append(DUT_RT_getCountryCode(hDUT));
	    return glbRetValue;
    }

    public int RT_getTerritoryCode(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getTerritoryCode(hDUT));
		return glbRetValue;
    }

    public int RT_get_TM_EULA(StringBuilder agreement)
    {
		glbRetValue = -1; 
		agreement.append(DUT_RT_get_TM_EULA(hDUT));
		return glbRetValue;
    }

    public int RT_set_TM_EULA(String agreement_arry)
    {
		return DUT_RT_set_TM_EULA(hDUT, agreement_arry);
    }

    public int RT_get_ASUS_EULA(StringBuilder isShow)
    {
		glbRetValue = -1; 
		isShow.append(DUT_RT_get_ASUS_EULA(hDUT));
		return glbRetValue;
    }

    public int RT_set_ASUS_EULA(String agreement_arry)
    {
		return DUT_RT_set_ASUS_EULA(hDUT, agreement_arry);
    }

    public int RT_setSmartConnect(int smart_connect_x)
    {
		return DUT_RT_setSmartConnect(hDUT, smart_connect_x);
    }

    public int RT_setDiagnosticLog(String szParameters)
    {
        return DUT_RT_setDiagnosticLog(hDUT, szParameters);
    }

    public int RT_setDiagnosticLogOnce(String szParameters)
    {
        return DUT_RT_setDiagnosticLogOnce(hDUT, szParameters);
    }

    public int RT_getLANIPTVProfile(StringBuilder szIPTVProfileInfos)
    {
        glbRetValue = -1;
        szIPTVProfileInfos.append(DUT_RT_getLANIPTVProfile(hDUT));
        return glbRetValue;
    }

    public int RT_getLANIPTVConfig(StringBuilder szIPTVConfigInfos)
    {
        glbRetValue = -1;
        szIPTVConfigInfos.append(DUT_RT_getLANIPTVConfig(hDUT));
        return glbRetValue;
    }

    public int RT_setLANIPTVConfig(String szLANIPTVConfigData)
    {
        return DUT_RT_setLANIPTVConfig(hDUT, szLANIPTVConfigData);
    }

    public int RT_setChangeLocationCode(String szParameters)
    {
        return DUT_RT_setChangeLocationCode(hDUT, szParameters);
    }

    public int RT_getHighEfficiencyFrame(StringBuilder value)
    {
		glbRetValue = -1; 
		value.append(DUT_RT_getHighEfficiencyFrame(hDUT));
		return glbRetValue;
    }

    public int RT_setHighEfficiencyFrame(String value)
    {
		return DUT_RT_setHighEfficiencyFrame(hDUT, value);
    }

    public int RT_setAutoChannelSelDFS(int iRadioID) 
    {
        return DUT_RT_setAutoChannelSelDFS(hDUT, iRadioID);
    }

    public int RT_getAutoChannelSelDFS(DUTUtilInteger dfs_enable)
    {
		// Preset 0 is what dfs_enable receives if the native call does not set the slot.
		glbRetValue = 0; 
		int iRetCode = DUT_RT_getAutoChannelSelDFS(hDUT);
		// No null check here. A null holder throws after the native call has run.
		dfs_enable.setIntvalue(glbRetValue);
		return iRetCode;
    }

    public int RT_setEnableBandwidth160M(String enable_value)
    {
		return DUT_RT_setEnableBandwidth160M(hDUT, enable_value);
    } 
	
    public int RT_getEnableBandwidth160M(StringBuilder lookupValue)
    {
		glbRetValue = -1; 
		lookupValue.append(DUT_RT_getEnableBandwidth160M(hDUT));
		return glbRetValue;
    }

    public int RT_getLabelMacAddr(StringBuilder sMacAddr)
    {
		// Preset 0 rather than -1, so an untouched slot reads as 0.
		glbRetValue = 0; 
		sMacAddr.append(DUT_RT_getLabelMacAddr(hDUT));
		return glbRetValue;
    }

    public int RT_setQoSServiceROGFirst(String szRuleID, int iEnable)
    {
	    return DUT_RT_setQoSServiceROGFirst(hDUT, szRuleID, iEnable);
    }

    public int RT_getQoSROGFirstRuleList(StringBuilder szParameters)
    {
		glbRetValue = -1; 
		szParameters.append(DUT_RT_getQoSROGFirstRuleList(hDUT));
		return glbRetValue;
    }

    public int RT_getChannelSpecListBCM(int wlcmode, StringBuilder channelInfo)
    {
		glbRetValue = -1; 
		channelInfo.append(DUT_RT_getChannelSpecListBCM(hDUT, wlcmode));
		return glbRetValue;
    }

    public int RT_getWirelessCtrlChannel(StringBuilder response)
    {
		glbRetValue = -1; 
		response.append(DUT_RT_getWirelessCtrlChannel(hDUT));
		return glbRetValue;
    }

    public int RT_getChannelSpec(StringBuilder value)
    {
		glbRetValue = -1; 
		value.append(DUT_RT_getChannelSpec(hDUT));
		return glbRetValue;
    }

    public int RT_setChannelSpec(int wlcmode, String value)
    {
		return DUT_RT_setChannelSpec(hDUT, wlcmode, value);
    }

	public int RT_getRebootSchedule(DUTUtilInteger schedule_status, StringBuilder schedule_infos)
	{
		// schedule_status is optional. The schedule text is appended either way.
		glbRetIntValueArray = new int[] {-1, 0};
		schedule_infos.append(DUT_RT_getRebootSchedule(hDUT));
		int iRetCode = glbRetIntValueArray[0];
		if(schedule_status != null)
		{
			schedule_status.setIntvalue(glbRetIntValueArray[1]);
		}
		return iRetCode;
	}

	public int RT_setRebootSchedule(int schedule_num, String data_list_array)
	{
		return DUT_RT_setRebootSchedule(hDUT, schedule_num, data_list_array);
	}

	public int RT_getCNBoostModeEnable(DUTUtilInteger enable_flag)
	{
		// Preset 0 becomes the flag if the native call leaves the slot alone.
		glbRetValue = 0;
		int iRetCode = DUT_RT_getCNBoostModeEnable(hDUT);
		// enable_flag must be non-null, or NullPointerException follows the completed native call.
		enable_flag.setIntvalue(glbRetValue);
		return iRetCode;
	}

    /*
     * Thin wrapper over the DUT_* calls. Every instance method passes hDUT as the first argument; the
     * static methods take no handle. Values that do not fit the int return come back through the
     * static fields below, not through the return value.
     */

    public int RT_setCNBoostModeEnable(int cn_boost_enable) {
        return DUT_RT_setCNBoostModeEnable(hDUT, cn_boost_enable);
    }

    /**
     * Slot 0 holds the status that is returned. Slot 1 goes to in_use_num, which may be null to
     * skip it. The list is appended to lst, so pass an empty builder to get only this result.
     */
    public int RT_getOpenNATList(DUTUtilInteger in_use_num, StringBuilder lst) {
        int ret;
        // Must be rebuilt before the call, not after. Otherwise a value left by an earlier getter
        // would be read as this call's result.
        glbRetIntValueArray = new int[]{-1, 0};
        // StringBuilder.append of a null result adds the text "null", so callers cannot tell null
        // from that literal string.
        lst.append(DUT_RT_getOpenNATList(hDUT));

        ret = glbRetIntValueArray[0];
        if (in_use_num!=null) in_use_num.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setOpenNATList(int cmd, String wlan) {
        return DUT_RT_setOpenNATList(hDUT, cmd, wlan);
    }

    /**
     * Same layout as RT_getOpenNATList. Slot 1 feeds VoIP_qos.
     */
    public int RT_getLANIPTVMovistarConfig(int id, DUTUtilInteger VoIP_qos, StringBuilder cfg) {
        int ret;
        // Unlike the other two-slot getters, slot 1 starts at 6. VoIP_qos reads 6 when the call
        // does not set it.
        glbRetIntValueArray = new int[]{-1, 6};
        cfg.append(DUT_RT_getLANIPTVMovistarConfig(hDUT, id));

        ret = glbRetIntValueArray[0];
        if (VoIP_qos!=null) VoIP_qos.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setLANIPTVMovistarConfig(int enable, int VoIP_qos, String wired_lan_port_num) {
        return DUT_RT_setLANIPTVMovistarConfig(hDUT, enable, VoIP_qos, wired_lan_port_num);
    }

    public int RT_setAuthChangeLoginAccount(String old_account, String old_pwd, String new_account, String new_pwd) {
        return DUT_RT_setAuthChangeLoginAccount(hDUT, old_account, old_pwd, new_account, new_pwd);
    }

    /**
     * Slot 0 is the returned status. Slots 1 to 5 map in parameter order to the five int outputs,
     * and any of them may be null.
     */
    public int RT_getRemoteConnectionState(DUTUtilInteger remote_conn_idx,
                                           DUTUtilInteger sig_strength,
                                           DUTUtilInteger wan_stat_error_code,
                                           DUTUtilInteger wan_auxstate_error_code,
                                           DUTUtilInteger ddns_status_error_code,
                                           StringBuilder state) {
        int ret;
        // Six slots: one status plus one per DUTUtilInteger parameter. Adding an output needs both
        // a new slot here and a matching read below.
        glbRetIntValueArray = new int[]{-1, 0, 0, 0, 0, 0};
        state.append(DUT_RT_getRemoteConnectionState(hDUT));

        ret = glbRetIntValueArray[0];
        if (remote_conn_idx!=null) remote_conn_idx.setIntvalue(glbRetIntValueArray[1]);
        if (sig_strength!=null) sig_strength.setIntvalue(glbRetIntValueArray[2]);
        if (wan_stat_error_code!=null) wan_stat_error_code.setIntvalue(glbRetIntValueArray[3]);
        if (wan_auxstate_error_code!=null) wan_auxstate_error_code.setIntvalue(glbRetIntValueArray[4]);
        if (ddns_status_error_code!=null) ddns_status_error_code.setIntvalue(glbRetIntValueArray[5]);

        return ret;
    }

    public int RT_getFeedbackLog_Download(String log_filepath, OnFeedbackLogDownloadProgressListener listener) {
        String listener_func = "";

        // Stored before the call so it is already in place if progress is reported during the
        // call. Passing null clears it.
        mOnFeedbackLogDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onFeedbackLogDownloadProgress";

        // The callback method name is passed only when a listener exists. Otherwise null is
        // passed, never the empty string.
        return DUT_RT_getFeedbackLog_Download(hDUT, log_filepath, listener!=null?listener_func:null);
    }

    public int RT_setFeedbackMail(String mail) {
        return DUT_RT_setFeedbackMail(hDUT, mail);
    }

    /**
     * Static: no device handle is involved.
     */
    public static int RT_sendFeedbackMailToFRS(String data) {
        return DUT_RT_sendFeedbackMailToFRS(data);
    }

    public int RT_cleanAllOffLineClientList() {
        return DUT_RT_cleanAllOffLineClientList(hDUT);
    }

    public int RT_cleanSingleOffLineClientList(String mac) {
        return DUT_RT_cleanSingleOffLineClientList(hDUT, mac);
    }

    public int RT_liveUpdate_SetFWPath(int fetching_method) {
        return DUT_RT_liveUpdate_SetFWPath(hDUT, fetching_method);
    }

    public int RT_setOAuthBindingData(String data_in) {
        return DUT_RT_setOAuthBindingData(hDUT, data_in);
    }

    public int RT_getOAuthBindingStatus(DUTUtilInteger isLogin, StringBuilder status_data) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0};
        status_data.append(DUT_RT_getOAuthBindingStatus(hDUT));

        ret = glbRetIntValueArray[0];
        if (isLogin!=null) isLogin.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_cleanOAuthBinding() {
        return DUT_RT_cleanOAuthBinding(hDUT);
    }

    /**
     * Different layout from the string getters. There is no status slot; the call's own return is
     * the status, and slots 0 and 1 are the two outputs, both defaulting to 0.
     */
    public int RT_getConnDiagRemoteLog(DUTUtilInteger pcap_status, DUTUtilInteger syslog_status) {
        int ret;
        glbRetIntValueArray = new int[]{0, 0};
        ret = DUT_RT_getConnDiagRemoteLog(hDUT);

        if (pcap_status!=null) pcap_status.setIntvalue(glbRetIntValueArray[0]);
        if (syslog_status!=null) syslog_status.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setConnDiagRemoteLog(int pcap_enable, int syslog_enable) {
        return DUT_RT_setConnDiagRemoteLog(hDUT, pcap_enable, syslog_enable);
    }

    public int RT_getUpTime(StringBuilder uptime) {
        // Reset to -1 so the returned status is -1 unless the call changes it. The text result is
        // appended to uptime.
        glbRetValue = -1;
        uptime.append(DUT_RT_getUpTime(hDUT));
        return glbRetValue;
    }

    public int RT_getLoginTokenInfo(StringBuilder token_info) {
        glbRetValue = -1;
        token_info.append(DUT_RT_getLoginTokenInfo(hDUT));
        return glbRetValue;
    }

    public int RT_getELinkModeStatus(DUTUtilInteger mode, DUTUtilInteger status) {
        int ret;
        glbRetIntValueArray = new int[]{0, 0};
        ret = DUT_RT_getELinkModeStatus(hDUT);

        if (mode!=null) mode.setIntvalue(glbRetIntValueArray[0]);
        if (status!=null) status.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setELinkModeDisable() {
        return DUT_RT_setELinkModeDisable(hDUT);
    }

    /**
     * secure must be non-null: it is written without a check, unlike the optional outputs of the
     * array-based getters.
     */
    public int RT_liveUpdate_CheckSecurity(DUTUtilInteger secure) {
        int ret;
        // Default is 0 here, not -1, because glbRetValue carries the output value while the call's
        // return is the status.
        glbRetValue = 0;
        ret = DUT_RT_liveUpdate_CheckSecurity(hDUT);

        secure.setIntvalue(glbRetValue);
        return ret;
    }

    public int RT_getQoSTraditional(StringBuilder data_filepath) {
        glbRetValue = -1;
        data_filepath.append(DUT_RT_getQoSTraditional(hDUT));
        return glbRetValue;
    }

    public int RT_setQoSTraditional(String data_filepath) {
        return DUT_RT_setQoSTraditional(hDUT, data_filepath);
    }

    /**
     * bw may be null. It receives 0 if the call leaves the slot unchanged.
     */
    public int RT_getServicePreSetQoS(String device, DUTUtilLong bw) {
        int ret;
        glbRetLongValueArray = new long[]{0};
        ret = DUT_RT_getServicePreSetQoS(hDUT, device);

        if (bw!=null) bw.setLongvalue(glbRetLongValueArray[0]);

        return ret;
    }

    public int RT_setDelClientData(String json_data) {
        return DUT_RT_setDelClientData(hDUT, json_data);
    }

    public int RT_getWirelessOffSchedule(int wl_band, StringBuilder timezone) {
        glbRetValue = -1;
        timezone.append(DUT_RT_getWirelessOffSchedule(hDUT, wl_band));
        return glbRetValue;
    }

    public int RT_setWirelessOffSchedule(String data_filepath) {
        return DUT_RT_setWirelessOffSchedule(hDUT, data_filepath);
    }

    public int RT_getVPNIGPreShareKey(StringBuilder key) {
        glbRetValue = -1;
        key.append(DUT_RT_getVPNIGPreShareKey(hDUT));
        return glbRetValue;
    }

    public int RT_getVPNIGConfig(DUTUtilInteger valid_ig, StringBuilder applied_ig) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0};
        applied_ig.append(DUT_RT_getVPNIGConfig(hDUT));

        ret = glbRetIntValueArray[0];
        if (valid_ig!=null) valid_ig.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    public int RT_setVPNIGConfig(int enable, String applied_ig) {
        return DUT_RT_setVPNIGConfig(hDUT, enable, applied_ig);
    }

    public int RT_getLEDGScheme(StringBuilder scheme) {
        glbRetValue = -1;
        scheme.append(DUT_RT_getLEDGScheme(hDUT));
        return glbRetValue;
    }

    public int RT_getQOSMobileDevModeClientList(StringBuilder dev_mode_client_list) {
        glbRetValue = -1;
        dev_mode_client_list.append(DUT_RT_getQOSMobileDevModeClientList(hDUT));
        return glbRetValue;
    }

    public int RT_setQOSMobileGameModeClientList(String client_list) {
        return DUT_RT_setQOSMobileGameModeClientList(hDUT, client_list);
    }

    public int RT_setQOSMobileDevModeClientList(String dev_mode_client_filepath) {
        return DUT_RT_setQOSMobileDevModeClientList(hDUT, dev_mode_client_filepath);
    }

    public int RT_getVPNServ_IKEV2CertFile(int type, String filepath, OnConfigDownloadProgressListener listener) {
        String listener_func = "";

        // Stored before the call so it is already in place when progress arrives.
        mOnConfigDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onConfigDownloadPorgress";

        return DUT_RT_getVPNServ_IKEV2CertFile(hDUT, type, filepath, listener!=null?listener_func:null);
    }

    public int RT_getVPNServ_ReNewIKEV2CertFile(int type, String filepath, OnConfigDownloadProgressListener listener) {
        String listener_func = "";

        mOnConfigDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onConfigDownloadPorgress";

        return DUT_RT_getVPNServ_ReNewIKEV2CertFile(hDUT, type, filepath, listener!=null?listener_func:null);
    }

    public int RT_getVPNServ_IPSECClientList(StringBuilder client_list) {
        glbRetValue = -1;
        client_list.append(DUT_RT_getVPNServ_IPSECClientList(hDUT));
        return glbRetValue;
    }

    public int RT_setVPNServ_IPSECClientList(String client_list) {
        return DUT_RT_setVPNServ_IPSECClientList(hDUT, client_list);
    }

    public int RT_getVPNServ_IPSECCertInfo(StringBuilder cert_info) {
        glbRetValue = -1;
        cert_info.append(DUT_RT_getVPNServ_IPSECCertInfo(hDUT));
        return glbRetValue;
    }

    public int RT_getVPNServ_IPSECProfile(StringBuilder profile) {
        glbRetValue = -1;
        profile.append(DUT_RT_getVPNServ_IPSECProfile(hDUT));
        return glbRetValue;
    }

    public int RT_setWANRealIPReDetect() {
        return DUT_RT_setWANRealIPReDetect(hDUT);
    }

    public int RT_getVPNServ_IPSECConnState(StringBuilder state) {
        glbRetValue = -1;
        state.append(DUT_RT_getVPNServ_IPSECConnState(hDUT));
        return glbRetValue;
    }

    /**
     * Static: no handle is needed, but it still shares glbRetValue with the instance getters.
     */
    public static int RT_getFWCheckInfoFromFRS(String json_data, StringBuilder buf) {
        glbRetValue = -1;
        buf.append(DUT_RT_getFWCheckInfoFromFRS(json_data));
        return glbRetValue;
    }

    public int RT_getClientListIconMD5(String json_data_req, StringBuilder buf) {
        glbRetValue = -1;
        buf.append(DUT_RT_getClientListIconMD5(hDUT, json_data_req));
        return glbRetValue;
    }

    /**
     * Reuses the feedback-log listener field and callback name, so it replaces any listener set by
     * RT_getFeedbackLog_Download.
     */
    public int RT_getNetworkToolStatLogFile(String filepath, OnFeedbackLogDownloadProgressListener listener) {
        String listener_func = "";

        mOnFeedbackLogDownloadProgressListener = listener;

        if (listener!=null)
            listener_func = "onFeedbackLogDownloadProgress";

        return DUT_RT_getNetworkToolStatLogFile(hDUT, filepath, listener!=null?listener_func:null);
    }

    public int RT_getParentalControlReward(StringBuilder reward_list) {
        glbRetValue = -1;
        reward_list.append(DUT_RT_getParentalControlReward(hDUT));
        return glbRetValue;
    }

    public int RT_setParentalControlReward(String reward_list) {
        return DUT_RT_setParentalControlReward(hDUT, reward_list);
    }

    public int RT_getWirelessBandType(StringBuilder band_type) {
        glbRetValue = -1;
        band_type.append(DUT_RT_getWirelessBandType(hDUT));
        return glbRetValue;
    }

    public int RT_getFeatureDefine(StringBuilder feature_define) {
        glbRetValue = -1;
        feature_define.append(DUT_RT_getFeatureDefine(hDUT));
        return glbRetValue;
    }

    public int RT_updateNetworkMap() {
        return DUT_RT_updateNetworkMap(hDUT);
    }

    public int RT_getVPNServ_IGShareLink(StringBuilder vpn_server_profile_link) {
        glbRetValue = -1;
        vpn_server_profile_link.append(DUT_RT_getVPNServ_IGShareLink(hDUT));
        return glbRetValue;
    }

    /**
     * Static. It shares glbRetValue with all other getters.
     */
    public static int RT_getVPNServ_DecodeIGShareLink(String vpn_server_profile_link, StringBuilder decode_info) {
        glbRetValue = -1;
        decode_info.append(DUT_RT_getVPNServ_DecodeIGShareLink(vpn_server_profile_link));
        return glbRetValue;
    }

    /**
     * Static. Status in glbRetValue, text appended to result.
     */
    public static int RT_setVPNServ_EnableIGGuest(String enable_info, StringBuilder result) {
        glbRetValue = -1;
        result.append(DUT_RT_setVPNServ_EnableIGGuest(enable_info));
        return glbRetValue;
    }

    public int RT_getVPNServ_IGGuestConfig(StringBuilder guest_config) {
        glbRetValue = -1;
        guest_config.append(DUT_RT_getVPNServ_IGGuestConfig(hDUT));
        return glbRetValue;
    }

    public int RT_setVPNServ_IGGuestConfig(int isOpen, String result) {
        return DUT_RT_setVPNServ_IGGuestConfig(hDUT, isOpen, result);
    }

    public int RT_getGroupTimeQuotaProfileList(StringBuilder profile) {
        glbRetValue = -1;
        profile.append(DUT_RT_getGroupTimeQuotaProfileList(hDUT));
        return glbRetValue;
    }

    public int RT_setGroupTimeQuotaProfileList(String info) {
        return DUT_RT_setGroupTimeQuotaProfileList(hDUT, info);
    }

    public int RT_setClientListFamilyGroup(int action, String request) {
        return DUT_RT_setClientListFamilyGroup(hDUT, action, request);
    }

    public int RT_getGroupTimeQuotaTodayList(StringBuilder QuotaToDay) {
        glbRetValue = -1;
        QuotaToDay.append(DUT_RT_getGroupTimeQuotaTodayList(hDUT));
        return glbRetValue;
    }

    public int RT_getGroupTimeQuotaUsedTimeInWeek(String MAC, StringBuilder time_used) {
        glbRetValue = -1;
        time_used.append(DUT_RT_getGroupTimeQuotaUsedTimeInWeek(hDUT, MAC));
        return glbRetValue;
    }

    public int RT_getGroupTimeQuotaUsedFlowInDay(String MAC, StringBuilder Flow) {
        glbRetValue = -1;
        Flow.append(DUT_RT_getGroupTimeQuotaUsedFlowInDay(hDUT, MAC));
        return glbRetValue;
    }

    public int RT_getGroupTimeQuotaUsedStateInDay(String MAC, StringBuilder state) {
        glbRetValue = -1;
        state.append(DUT_RT_getGroupTimeQuotaUsedStateInDay(hDUT, MAC));
        return glbRetValue;
    }

    public int RT_getSambaAccountList(StringBuilder list) {
        glbRetValue = -1;
        list.append(DUT_RT_getSambaAccountList(hDUT));
        return glbRetValue;
    }

    public int RT_getSerialNumber(StringBuilder serial_number) {
        glbRetValue = -1;
        serial_number.append(DUT_RT_getSerialNumber(hDUT));
        return glbRetValue;
    }

    /**
     * Slot 0 is the status and slot 1 goes to valid_WAN1, which may be null.
     */
    public int RT_getDualWanConfig(DUTUtilInteger valid_WAN1, StringBuilder dual_wan_mode) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0};
        dual_wan_mode.append(DUT_RT_getDualWanConfig(hDUT));

        ret = glbRetIntValueArray[0];
        if (valid_WAN1!=null) valid_WAN1.setIntvalue(glbRetIntValueArray[1]);

        return ret;
    }

    /**
     * block_all_device_state must be non-null. It gets 0 unless the call changes glbRetValue.
     */
    public int RT_getBlockAllDeviceState(DUTUtilInteger block_all_device_state) {
        int ret;
        glbRetValue = 0;
        ret = DUT_RT_getBlockAllDeviceState(hDUT);

        block_all_device_state.setIntvalue(glbRetValue);
        return ret;
    }

    public int RT_setBlockAllDeviceState(int pause_time) {
        return DUT_RT_setBlockAllDeviceState(hDUT, pause_time);
    }

    public int RT_getDiagEthTraffic(String app_id, int period_in_sec, StringBuilder result) {
        glbRetValue = -1;
        result.append(DUT_RT_getDiagEthTraffic(hDUT, app_id, period_in_sec));
        return glbRetValue;
    }

    public int RT_getDiagWiFiTraffic(String app_id, String use_historical_data, StringBuilder data_usage) {
        glbRetValue = -1;
        data_usage.append(DUT_RT_getDiagWiFiTraffic(hDUT, app_id, use_historical_data));
        return glbRetValue;
    }

    public int RT_getQOSGeForceNowState(StringBuilder setting) {
        glbRetValue = -1;
        setting.append(DUT_RT_getQOSGeForceNowState(hDUT));
        return glbRetValue;
    }

    public int RT_setQOSGeForceNowState(String setting) {
        return DUT_RT_setQOSGeForceNowState(hDUT, setting);
    }

    /**
     * state must be non-null. It gets 0 unless the call changes glbRetValue.
     */
    public int RT_getQOSGeForceNowUpnpState(DUTUtilInteger state) {
        int ret;
        glbRetValue = 0;
        ret = DUT_RT_getQOSGeForceNowUpnpState(hDUT);

        state.setIntvalue(glbRetValue);
        return ret;
    }

    public int RT_setQOSGeForceNowUpnpState(int state) {
        return DUT_RT_setQOSGeForceNowUpnpState(hDUT, state);
    }

    /**
     * Static: no handle. Result is appended to result, status is read from glbRetValue.
     */
    public static int RT_getTMicroAESEncryptData(String msg, int version, StringBuilder result) {
        glbRetValue = -1;
        result.append(DUT_RT_getTMicroAESEncryptData(msg, version));
        return glbRetValue;
    }

    public int RT_getIPV6PlusPortDetect(StringBuilder status) {
        glbRetValue = -1;
        status.append(DUT_RT_getIPV6PlusPortDetect(hDUT));
        return glbRetValue;
    }

    public int RT_getDNSFilterModeList(StringBuilder mode_list) {
        glbRetValue = -1;
        mode_list.append(DUT_RT_getDNSFilterModeList(hDUT));
        return glbRetValue;
    }

    /**
     * Slot 0 is the status, slot 1 feeds dnsFilter and slot 2 feeds mode. Both outputs are
     * optional.
     */
    public int RT_getDNSFilterConfig(DUTUtilInteger dnsFilter, DUTUtilInteger mode, StringBuilder dns) {
        int ret;
        glbRetIntValueArray = new int[]{-1, 0, 0};
        dns.append(DUT_RT_getDNSFilterConfig(hDUT));

        ret = glbRetIntValueArray[0];
        if (dnsFilter!=null) dnsFilter.setIntvalue(glbRetIntValueArray[1]);
        if (mode!=null) mode.setIntvalue(glbRetIntValueArray[2]);

        return ret;
    }

    public int RT_setDNSFilterConfig(int state, int mode, String dns) {
        return DUT_RT_setDNSFilterConfig(hDUT, state, mode, dns);
    }

    /**
     * Static: no handle. Decoded text is appended to decode_data.
     */
    public static int RT_getConfigFileDecodeData(String filepath, String master_key, StringBuilder decode_data) {
        glbRetValue = -1;
        decode_data.append(DUT_RT_getConfigFileDecodeData(filepath, master_key));
        return glbRetValue;
    }

    public int RT_setParamsDebugTest(String input) {
        return DUT_RT_setParamsDebugTest(hDUT, input);
    }

    /**
     * The Hive_ getters follow the same pattern as the RT_ string getters: glbRetValue reset to
     * -1, text appended to the caller's builder.
     */
    public int Hive_getNetworkTopology(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getNetworkTopology(hDUT));
        return glbRetValue;
    }

    public int Hive_getGroupId(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getGroupId(hDUT));
        return glbRetValue;
    }

    public int Hive_setGroupId(String request_json_data) {
        return DUT_Hive_setGroupId(hDUT, request_json_data);
    }

    public int Hive_getClientList(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getClientList(hDUT));
        return glbRetValue;
    }

    public int Hive_getDeviceAlias(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getDeviceAlias(hDUT));
        return glbRetValue;
    }

    public int Hive_setDeviceAlias(String request_json_data) {
        return DUT_Hive_setDeviceAlias(hDUT, request_json_data);
    }

    public int Hive_getWanPort(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getWanPort(hDUT));
        return glbRetValue;
    }

    public int Hive_setWanPort(String request_json_data) {
        return DUT_Hive_setWanPort(hDUT, request_json_data);
    }

    public int Hive_getUserPlace(StringBuilder response_json_data) {
        glbRetValue = -1;
        response_json_data.append(DUT_Hive_getUserPlace(hDUT));
        return glbRetValue;
    }

    public int Hive_setUserPlace(String request_json_data) {
        return DUT_Hive_setUserPlace(hDUT, request_json_data);
    }

    public int Hive_firmwareCheck() {
        return DUT_Hive_firmwareCheck(hDUT);
    }

    public int Hive_firmwareCheckStatus(StringBuilder respond_data) {
        glbRetValue = -1;
        respond_data.append(DUT_Hive_firmwareCheckStatus(hDUT));
        return glbRetValue;
    }

    public int Hive_firmwareUpgrade() {
        return DUT_Hive_firmwareUpgrade(hDUT);
    }

    public int Hive_firmwareUpgradeStatus(StringBuilder respond_data) {
        glbRetValue = -1;
        respond_data.append(DUT_Hive_firmwareUpgradeStatus(hDUT));
        return glbRetValue;
    }

    /*
     * DUTUtil provide Java JNI API to Java app for controlling DUT.
     */

    /**
     * APIs to get the existing wireless client list of Hive AIMesh nodes.
     *
     * @param clientList wireless client list of the AIMesh nodes
     * @return {@link DUTErrorCode}
     */
    public int Hive_getWirelessClientFromNode(StringBuilder clientList) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // Every string getter follows this pattern. glbRetValue was reset to -1, so if the native
        // side leaves it alone the call reports -1. The reply is appended rather than assigned, so
        // any text already in the builder stays in front of it; pass an empty builder to get the
        // reply alone. If the native call returns null, StringBuilder.append adds the four
        // characters "null". A null builder throws NullPointerException only after the native call
        // has run, because Java evaluates the argument before it checks the target.
        clientList.append(DUT_Hive_getWirelessClientFromNode(hDUT));
        // Read after the append so the value belongs to the call just made; reading it earlier
        // would return the -1 reset.
        return glbRetValue;
    }

    /**
     * APIs to set the GUI access mechanism.
     *
     * @param prevent 1: turn on; 0: turn off.
     * @return {@link DUTErrorCode}
     */
    public int Hive_guiAccessMechanism(final int prevent) {
        // prevent is forwarded as given; only 1 and 0 are documented.
        return DUT_Hive_guiAccessMechanism(hDUT, prevent);
    }

    /**
     * APIs to remove the specific Hive slave from the role of AIMesh slave node.
     *
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology.
     * @return {@link DUTErrorCode}
     */
    public int Hive_removeSlave(final String slaveMac) {
        return DUT_Hive_removeSlave(hDUT, slaveMac);
    }

    /**
     * APIs to get the wan port status.
     *
     * @param result Status of all wan ports which is connected to peer or not. (Bit 0~4 is related to LAN port 1~4, bit 5 is Wan, bit 6~9 is LAN 5G port 1~4)
     * @return {@link DUTErrorCode}
     */
    public int Hive_getWanStatus(StringBuilder result) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // Read as the documented bit mask, WAN alone is 1 << 5 = 32, and WAN plus LAN port 1 is 32
        // + 1 = 33. The mask is inside the appended text, apart from the returned code.
        result.append(DUT_Hive_getWanStatus(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to get the of customize definition for a particular LED color in a user defined mode
     *
     * @param user_mode  current led mode
     * @param status The status of customize definition for a particular LED color in a user defined mode
     * @return {@link DUTErrorCode}
     */
    public int Hive_getLedUserDefinition(DUTUtilInteger user_mode, StringBuilder status) {
        // Error will be indicated if glbRetIntValueArray[0] is not zero
        glbRetIntValueArray = new int[] {-1, 0};
        // Slot 0 starts at -1 and carries the error code; slot 1 starts at 0 and carries the mode.
        // The native return value is the reply text, not the code. If the native side writes
        // nothing, the caller gets -1 and mode 0.
        status.append(DUT_Hive_getLedUserDefinition(hDUT));
        // This read must stay after the append line, because the array only holds the native
        // results once the call above has returned.
        int result = glbRetIntValueArray[0];
        // A new array is made for each call, so a mode from an earlier call can never be reported
        // here.
        if (user_mode!=null) user_mode.setIntvalue(glbRetIntValueArray[1]);
        return result;
    }

    /**
     * APIs to set the of customize definition for a particular LED color in a user defined mode
     *
     * @param user_mode led mode
     * @param status The status of customize definition for a particular LED color in a user defined mode
     * @return {@link DUTErrorCode}
     */
    public int Hive_setLedUserDefinition(final int user_mode, final String status) {
        return DUT_Hive_setLedUserDefinition(hDUT, user_mode, status);
    }

    /**
     * APIs to get the scheduling rule for a particular mode in a user defined mode
     *
     * @param user_mode current led mode
     * @param status The list of scheduling rule for a particular mode in a user defined mode
     * @return {@link DUTErrorCode}
     */
    public int Hive_getLedSchedule(DUTUtilInteger user_mode, StringBuilder status) {
        // Error will be indicated if glbRetIntValueArray[0] is not zero
        glbRetIntValueArray = new int[] {-1, 0};
        status.append(DUT_Hive_getLedSchedule(hDUT));
        int result = glbRetIntValueArray[0];
        if (user_mode!=null) user_mode.setIntvalue(glbRetIntValueArray[1]);
        return result;
    }

    /**
     * APIs to set the scheduling rule for a particular mode in a user defined mode
     *
     * @param user_mode led mode
     * @param status The status of scheduling rule for a particular mode in a user defined mode
     * @return {@link DUTErrorCode}
     */
    public int Hive_setLedSchedule(final int user_mode, final String status) {
        return DUT_Hive_setLedSchedule(hDUT, user_mode, status);
    }

    /**
     * APIs to get all client list from aimesh nodes
     * @param clientList The list of clients to Aimesh node (Include 2.4G/5G/guest/extender station).
     * @return {@link DUTErrorCode}
     */
    public int Hive_getAllClientList(StringBuilder clientList) {
        // Error will be indicated in this object
        glbRetValue = -1;
        clientList.append(DUT_Hive_getAllClientList(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to get the Ath1 Chan.
     *
     * @param chan 5G chan
     * @return {@link DUTErrorCode}
     */
    public int Hive_getAth1Chan(StringBuilder chan) {
        // Error will be indicated in this object
        glbRetValue = -1;
        chan.append(DUT_Hive_getAth1Chan(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to set the Ath1 Chan.
     *
     * @param chan  5G chan
     * @return {@link DUTErrorCode}
     */
    public int Hive_setAth1Chan(final String chan) {
        return DUT_Hive_setAth1Chan(hDUT, chan);
    }

    /**
     * APIs to get the config of CAP backhaul Block.
     *
     * @param config CAP backhaul Block config
     * @return {@link DUTErrorCode}
     */
    public int Hive_getCapBackhaulBlock(StringBuilder config) {
        // Error will be indicated in this object
        glbRetValue = -1;
        config.append(DUT_Hive_getCapBackhaulBlock(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to set the config of CAP backhaul Block.
     *
     * @param config CAP backhaul Block config
     * @return {@link DUTErrorCode}
     */
    public int Hive_setCapBackhaulBlock(final String config) {
        return DUT_Hive_setCapBackhaulBlock(hDUT, config);
    }

    /**
     * APIs to get the ethernet backhaul config.
     *
     * @param config Ethernet backhaul config
     * @return {@link DUTErrorCode}
     */
    public int Hive_getEthBackhaul(StringBuilder config) {
        // Error will be indicated in this object
        glbRetValue = -1;
        config.append(DUT_Hive_getEthBackhaul(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to get AiMesh mode type of aimesh nodes
     * @param AiMesh_mode_type  AiMesh_mode_type (0:normal, 1: lite)
     * @return {@link DUTErrorCode}
     */
    public int Hive_getAiMeshModeType(DUTUtilInteger AiMesh_mode_type) {
        // Error will be indicated if glbRetValue is not zero
        glbRetValue = 0;
        // Here the roles are reversed from the string getters. The error code is the native return
        // value, and glbRetValue, reset to 0 just above, is the output slot. If the native side
        // never writes it, the caller gets 0, which the parameter doc lists as normal mode,
        // together with whatever code came back.
        int result = DUT_Hive_getAiMeshModeType(hDUT);
        // A null holder only skips the output. The native call has already run, and its code is
        // still returned.
        if (AiMesh_mode_type!=null) AiMesh_mode_type.setIntvalue(glbRetValue);
        return result;
    }

    /**
     * APIs to get the newly boarded AP node information in advance.
     *
     * @param node NredInfo
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getOnboardingList(StringBuilder node) {
        // Error will be indicated in this object
        glbRetValue = -1;
        node.append(DUT_AMAS_getOnboardingList(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to execute onboarding process to the main node and entry a onbording mode to wait specific node board.
     *
     * @return {@link DUTErrorCode}
     */
    public int AMAS_triggerOnboarding() {
        return DUT_AMAS_triggerOnboarding(hDUT);
    }

    /**
     * APIs to let newly boarded AP node onboarding to AIMesh network.
     *
     * @param mac mac address of the new AP node to onboarding. The mac address of the new node can be retrived from AMAS_getOnboardingList.
     * @return {@link DUTErrorCode}
     */
    public int AMAS_onboardingForNewRE(final String mac) {
        return DUT_AMAS_onboardingForNewRE(hDUT, mac);
    }

    /**
     * APIs to config the Aimesh node's function settings such as LED settings, preferred AP and Ethernet backhaul mode.
     *
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology.
     * @param funcState  RE function state
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setREFuncConfig(String slaveMac, final String funcState) {
        return DUT_AMAS_setREFuncConfig(hDUT, slaveMac, funcState);
    }

    /**
     * APIs to set the led on/off.
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @param mode       target mode
     * @param ledStates  RE LED state
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setRELEDConfig(String slaveMac, final int mode, String ledStates) {
        return DUT_AMAS_setRELEDConfig(hDUT, slaveMac, mode, ledStates);
    }

    /**
     * APIs to config the Aimesh node to reboot.
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology.
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setREReboot(String slaveMac) {
        return DUT_AMAS_setREReboot(hDUT, slaveMac);
    }

    /**
     * APIs to get the onboarding status. The onboarding status are as follow:
     * 0: none,
     * 1: onboarding,
     * 2: interrupted,
     * 3: success,
     * 4: reset.
     * @param status Onboarding status and error code (0:NO ERROR, 1:SLAVE WENT BACK DEFAULT, 2:FAIL TO ONBOARD SLAVE TO MASTER, 3: FAIL TO REPLY SLAVE, 4: FAIL TO TRIGGER ON BOARDING). If there is no this field, the returned error code will be set to default (0: NO ERROR).
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getOnboardingStatus(StringBuilder status) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // The onboarding state and its error code are inside the appended text. The returned int
        // is only the call's own code, taken from glbRetValue.
        status.append(DUT_AMAS_getOnboardingStatus(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to get the onboarding information of newly boarded AP node.
     * @param info Error message(empty means success for NO ERROR), error code and onboarded node count.
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getOnboardingInfo(StringBuilder info) {
        // Error will be indicated in this object
        glbRetValue = -1;
        info.append(DUT_AMAS_getOnboardingInfo(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to let Aimesh node to set to default.
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @return {@link DUTErrorCode}
     */
    public int AMAS_slaveResetToDefault(String slaveMac) {
        return DUT_AMAS_slaveResetToDefault(hDUT, slaveMac);
    }

    /**
     * APIs to get the mode setting (wifi only/ethernet only) of each Aimesh node.
     * @param config config of mode setting
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getReModeConfig(StringBuilder config) {
        // Error will be indicated in this object
        glbRetValue = -1;
        config.append(DUT_AMAS_getReModeConfig(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to set the mode setting (wifi only/ethernet only) of each Aimesh node.
     * @param config config of mode setting
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setReModeConfig(final String config) {
        return DUT_AMAS_setReModeConfig(hDUT, config);
    }

    /**
     * APIs to In order to adjust the onboarding behavior, it has to disable/enable the onboarding of newly discovered AP node.
     * @param type (0:onboarding, 1: scan ready)
     * @param mac the mac array of newly discovered AP node to onboard or disable onboarding,example: \"11:22:33:44:55:66,11:22:33:44:55:77\"
     * @param selected onboarding flag(1: onboard, not set or else: not onboard)
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setOnboardingRESelected(final int type, final String mac, final int selected) {
        // The mac list here is comma-separated, unlike the semicolon-separated list taken by
        // AMAS_getDiagRESTATraffic. The string is forwarded unchanged.
        return DUT_AMAS_setOnboardingRESelected(hDUT, type, mac, selected);
    }

    /**
     * APIs to setup release note url.
     * @param url RN Url for user to get the releasenote from the cloud.
     * @param js  RN json content.
     * @return {@link DUTErrorCode}.
     */
    public int AMAS_setGrabReleaseNote(final String url, final String js) {
        return DUT_AMAS_setGrabReleaseNote(hDUT, url, js);
    }

    /**
     * APIs to get the release note.
     * @param rnJson  RN json status code(0000:success, 1111:Request release note timeout, 2222:Invalid file path, 3333:Higher priority task is running, 4444:File size is too big).
     * @return {@link DUTErrorCode}.
     */
    public int AMAS_getReleaseNote(StringBuilder rnJson) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // The four-digit status codes such as 0000 sit inside the appended JSON. They are separate
        // from the int returned here, which comes from glbRetValue.
        rnJson.append(DUT_AMAS_getReleaseNote(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to find available band of extender, reconnect and set up connection.
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setREReconnect(final String slaveMac) {
        return DUT_AMAS_setREReconnect(hDUT, slaveMac);
    }

    /**
     * APIs to  let CAP disconnect the client then the steerable device will connect to RE on the assigned band.
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @param clientMac   mac address of the client which can be retrieved from Hive_getAllClientList
     * @param bindBand    band the client want to bind (1: 2G, 2: 5G, 3: 5G2)
     * @param bindBSSID  the BSSID that the client binds to (ex: 11:22:33:44:55:66)
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setREForceRoamingClient(String slaveMac,final String clientMac, final int bindBand, final String bindBSSID) {
        // bindBand is forwarded as an int, with 1, 2 and 3 documented for 2G, 5G and 5G2.
        // bindBSSID is passed on as text.
        return DUT_AMAS_setREForceRoamingClient(hDUT,slaveMac, clientMac, bindBand, bindBSSID);
    }

    /**
     * APIs to control client associate to main node or AiMesh node.
     * @param iclientlist:  The list of clients to Aimesh node.
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getREBindingClientList(StringBuilder iclientlist) {
            // Error will be indicated in this object
            glbRetValue = -1;
            iclientlist.append(DUT_AMAS_getREBindingClientList(hDUT));
            return glbRetValue;
    }

    /**
     * APIs to Set info of clients to be blocked to connect to 2.4G/5G AiMesh nodes.
     * @param config binding client list config
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setREBindingClientList(final String config) {
        return DUT_AMAS_setREBindingClientList(hDUT, config);
    }

    /**
     * APIs to get Ethernet backhaul config.
     * @param config Ethernet backhaul config
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getEthernetBackhaulConfig(StringBuilder config) {
        // Error will be indicated in this object
        glbRetValue = -1;
        config.append(DUT_AMAS_getEthernetBackhaulConfig(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to set Ethernet backhaul config.
     * @param config Ethernet backhaul config
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setEthernetBackhaulConfig(final String config) {
        return DUT_AMAS_setEthernetBackhaulConfig(hDUT, config);
    }

    /**
     * APIs to get LED on off of CAP node
     * @param onoff  LED on off
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getCapLEDOnOff(DUTUtilInteger onoff) {
        // Error will be indicated if glbRetValue is not zero
        glbRetValue = 0;
        // Same shape as Hive_getAiMeshModeType. The return value is the error code, and the 0
        // reset in glbRetValue becomes the on/off value if the native side does not overwrite it.
        int result = DUT_AMAS_getCapLEDOnOff(hDUT);
        if (onoff!=null) onoff.setIntvalue(glbRetValue);
        return result;
    }

    /**
     * APIs to set LED on off of CAP node
     * @param onoff  LED on off
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setCapLEDOnOff(final int onoff) {
        return DUT_AMAS_setCapLEDOnOff(hDUT, onoff);
    }

    /**
     * APIs to get preferred AP of AIMesh node.
     * @param slaveMac mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @param config (string) preferred AP of AIMesh node.
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getREPreferableAP(String slaveMac, StringBuilder config) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // slaveMac selects the node, and that node's reply is appended to config.
        config.append(DUT_AMAS_getREPreferableAP(hDUT, slaveMac));
        return glbRetValue;
    }

    /**
     * APIs to set preferred AP of AIMesh node.
     * @param slaveMac mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @param paid preferred AP of AIMesh node.
     * @return {@link DUTErrorCode}
     */
    public int AMAS_setREPreferableAP(String slaveMac, final String paid) {
        return DUT_AMAS_setREPreferableAP(hDUT, slaveMac, paid);
    }

    /**
     * APIs to get Ethernet Port Status from AIMesh nodes
     * @param slaveMac mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @param name (json format string) Ethernet port status from AIMesh nodes
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getEthernetPortStatus(String slaveMac, StringBuilder name) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // slaveMac selects the node. The appended text is the JSON port status, and the code comes
        // from glbRetValue.
        name.append(DUT_AMAS_getEthernetPortStatus(hDUT, slaveMac));
        return glbRetValue;
    }

    /**
     * APIs to get the diagnostic re sta traffic
     * @param slaveMac   mac address of the AIMesh slave node which can be retrieved from Hive_getNetworkTopology
     * @param mac the MAC of the client which can be retrieved from Hive_getAllClientList (with semicolon between different clients),example: \"11:22:33:44:55:66;11:22:33:44:55:77\"
     * @param result (json format string) the diagnostic re sta traffic
     * @return {@link DUTErrorCode}
     */
    public int AMAS_getDiagRESTATraffic(String slaveMac, final String mac, StringBuilder result) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // mac may name several clients separated by semicolons, not commas as in
        // AMAS_setOnboardingRESelected. The reply for all of them is appended to result as one
        // string.
        result.append(DUT_AMAS_getDiagRESTATraffic(hDUT, slaveMac, mac));
        return glbRetValue;
    }

    /**
     * APIs to check if supporting wifi or not.
     *
     * @param wave "0" wifi not ready, "1" wifi ready
     * @return {@link DUTErrorCode}
     */
    public int BlueCave_getWaveReady(StringBuilder wave) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // Readiness arrives as the text "0" or "1" in the builder, separate from the returned
        // code.
        wave.append(DUT_BlueCave_getWaveReady(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to setup new SSID and password.
     *
     * @param band SSID and password for each band
     * @return {@link DUTErrorCode}
     */
    public int BlueCave_setWirelessConfig(final String band) {
        return DUT_BlueCave_setWirelessConfig(hDUT, band);
    }

    /**
     * APIs to get the LED brightness (Blue) for RT and AiMesh RE.
     *
     * @param LEDBrightness LED brightness for blue ranges (1.0~0.1).
     * @return {@link DUTErrorCode}
     */
    public int BlueCave_getLEDBrightnessCtrl(StringBuilder LEDBrightness) {
        // Error will be indicated in this object
        glbRetValue = -1;
        LEDBrightness.append(DUT_BlueCave_getLEDBrightnessCtrl(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to let SDK control the LED brightness of light ring
     *
     * @param LEDBrightness led brightness for blue
     * @return {@link DUTErrorCode}
     */
    public int BlueCave_setLEDBrightnessCtrl(final String LEDBrightness) {
        return DUT_BlueCave_setLEDBrightnessCtrl(hDUT, LEDBrightness);
    }

    /**
     * APIs to query AVS account information to SDK and the information contain "DeviceSerial", "DeviceType" and
     * "AVSProject" NAME。 For example,
     * InputJO.put("DeviceSerial", MacAddress);
     * InputJO.put("DeviceType", DeviceType);
     * InputJO.put("AVSProject", AVSProject);
     *
     * @param metadata metadata information
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getMetadata(StringBuilder metadata) {
        // Error will be indicated in this object
        glbRetValue = -1;
        metadata.append(DUT_AVSLWA_getMetadata(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to let SDK get authentication code from ALIVE Sever and the ALIVE Sever will issue the access token(refresh
     * token)that can be used by SDK.
     *
     * @param reAuthCode authentication code from ALIVE during re-login process
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setAuthCode(final String reAuthCode) {
        return DUT_AVSLWA_setAuthCode(hDUT, reAuthCode);
    }

    /**
     * APIs is used to determine which language to announce to user during registration or playback state.
     *
     * @param action 0 in-progress, 1 set device code, 2 unpair device, 3 set multi room, captcha
     * @param language language setting
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setPlayVoiceTips(final int action, final String language) {
        return DUT_AVSLWA_setPlayVoiceTips(hDUT, action, language);
    }

    /**
     * APIs to set AVS Language
     *
     * @param errorcode  1:outbound country fail, 2:unvalid language code
     * @param language language code
     * @param result result
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setAVSLanguage(final int errorcode, final String language, StringBuilder result) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // errorcode is an input forwarded to the native side, not a result. The call's own code
        // still comes back through glbRetValue.
        result.append(DUT_AVSLWA_setAVSLanguage(hDUT, errorcode, language));
        return glbRetValue;
    }

    /**
     * APIs to get the Connected Language information from Language server
     *
     * @param result Json string of the Connected Language information
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getAVSLanguageList(StringBuilder result) {
        // Error will be indicated in this object
        glbRetValue = -1;
        result.append(DUT_AVSLWA_getAVSLanguageList(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to cancel the access token(refresh token) and clear the cached data which was generated for registration.
     *
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setAccountDeRegister() {
        return DUT_AVSLWA_setAccountDeRegister(hDUT);
    }

    /**
     * APIs to check the account registration with Alexa cloud status.
     *
     * @param isIdle is the node in AVS-unbinded state or not (0: binding, 1: unbinded not doing binding, 2: waiting
     *               disable turn auth, 3: pairing time out)
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getDeviceRegisterStatus(DUTUtilInteger isIdle) {
        // Error will be indicated if glbRetValue is not zero
        glbRetValue = 0;
        // The return value is the error code, and the registration state comes from glbRetValue.
        // An untouched slot stays 0, which the parameter doc reads as binding.
        int result = DUT_AVSLWA_getDeviceRegisterStatus(hDUT);
        if (isIdle!=null) isIdle.setIntvalue(glbRetValue);
        return result;
    }

    /**
     * APIs to get Alexa User code.
     *
     * @param user_code 4-digit alphanumeric characters
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getUserCode(StringBuilder user_code) {
        // Error will be indicated in this object
        glbRetValue = -1;
        user_code.append(DUT_AVSLWA_getUserCode(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to check the work mode (Alexa/Talkbomb) of each node.
     *
     * @param servicemode "1" alexa mode, "3" talkbomb mode
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getAVSServiceReady(DUTUtilInteger servicemode) {
        // Error will be indicated if glbRetValue is not zero
        glbRetValue = 0;
        // The return value is the error code, and the mode comes from glbRetValue. An untouched
        // slot stays 0, which is neither of the documented modes 1 and 3.
        int result = DUT_AVSLWA_getAVSServiceReady(hDUT);
        if (servicemode!=null) servicemode.setIntvalue(glbRetValue);
        return result;
    }

    /**
     * APIs to get led status from RT and AiMesh RE.
     *
     * @param red red value of LED, range from 0 ~ 255
     * @param green green value for LED
     * @param blue blue value of LED
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getLEDStatus(DUTUtilInteger red, DUTUtilInteger green, DUTUtilInteger blue) {
        // Red, green and blue values are filled in by the native call
        glbRetIntValueArray = new int[] {0, 0, 0};
        // Here the native return value is the error code, and all three slots are colour outputs.
        // Each slot stays 0 if the native side does not write it. The documented range is 0 to
        // 255.
        int result = DUT_AVSLWA_getLEDStatus(hDUT);
        // Each holder is optional, and a null one is skipped without affecting the others or the
        // returned code.
        if (red!=null) red.setIntvalue(glbRetIntValueArray[0]);
        if (green!=null) green.setIntvalue(glbRetIntValueArray[1]);
        if (blue!=null) blue.setIntvalue(glbRetIntValueArray[2]);
        return result;
    }

    /**
     * APIS to let SDK control the LED color of light ring.
     *
     * @param red red value of LED, range from 0 ~ 255
     * @param green green value for LED
     * @param blue blue value of LED
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setLEDStatus(final int red, final int green, final int blue) {
        // The three values are passed on as given; nothing here enforces the 0 to 255 range.
        return DUT_AVSLWA_setLEDStatus(hDUT, red, green, blue);
    }

    /**
     * APIs to get spotify state.
     *
     * @param spotify_state  Spotify status("0" disable, "1" enable, "2" activate)
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getSpotifyState(StringBuilder spotify_state) {
        // Error will be indicated in this object
        glbRetValue = -1;
        spotify_state.append(DUT_AVSLWA_getSpotifyState(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to set spotify displayname.
     *
     * @param displayName  spotify display name it shown in the spotify app when login.
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setSpotifyDisplayName(final String displayName) {
        return DUT_AVSLWA_setSpotifyDisplayName(hDUT, displayName);
    }

    /**
     * APIs to restart the initialization process of light ring service
     *
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setInitReStart() {
        return DUT_AVSLWA_setInitReStart(hDUT);
    }

    /**
     * APIs to let SDK control the spotify playback.
     *
     * @param playback 0:pause  1:play
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setSpotifyPlayback(final int playback) {
        return DUT_AVSLWA_setSpotifyPlayback(hDUT, playback);
    }

    /**
     * APIs to get DTS mode status
     *
     * @param dts_mode dts mode("0" disable, "1" enable)
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getDTSMode(StringBuilder dts_mode) {
        // Error will be indicated in this object
        glbRetValue = -1;
        dts_mode.append(DUT_AVSLWA_getDTSMode(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to set dts mode status
     * @param mode_state 0:disable,1:enable
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setDTSMode(final int mode_state) {
        return DUT_AVSLWA_setDTSMode(hDUT, mode_state);
    }

    /**
     * APIs to get wake voice satet
     *
     * @param wakevoice Status of wake voice ("0" disable, "1" enable)
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_getWakeVoiceState(StringBuilder wakevoice) {
        // Error will be indicated in this object
        glbRetValue = -1;
        wakevoice.append(DUT_AVSLWA_getWakeVoiceState(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to set wake voice
     *
     * @param state turn off/on (0 or 1)
     * @param voice assigned voices (who, how, where, when)
     * @return {@link DUTErrorCode}
     */
    public int AVSLWA_setWakeVoiceState(final int state, final int voice) {
        // Both ints are forwarded unchanged; state is documented as 0 or 1.
        return DUT_AVSLWA_setWakeVoiceState(hDUT, state, voice);
    }

    /**
     * APIs to turn wifi2.4G/5G led of RT AC5300 on  off.
     *
     * @param led wifi2.4G: 0x1 / 5G: 0x2 / 2.4G-5G: 0x3 / off: 0x4
     * @return {@link DUTErrorCode}
     */
    public int AURA_setLEDEnable(final int led) {
        // Per the parameter doc these are bit flags: 0x3 is 0x1 | 0x2, meaning both bands. 0x4 is
        // a separate off value, not a combination.
        return DUT_AURA_setLEDEnable(hDUT, led);
    }

    /**
     * APIs to get aura rgb state.
     *
     * @param response led status
     * @return {@link DUTErrorCode}
     */
    public int AURA_getLEDRGBState(StringBuilder response) {
        // Error will be indicated in this object
        glbRetValue = -1;
        response.append(DUT_AURA_getLEDRGBState(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to setup the setting of LED on/off or turn on/off all the setting.
     *
     * @param led turn off/on (0 or 1).
     * @return {@link DUTErrorCode}
     */
    public int AURA_setLEDRGBState(final String led) {
        return DUT_AURA_setLEDRGBState(hDUT, led);
    }

    /**
     * APIs to get wss enable.
     *
     * @param state wss state
     * @return {@link DUTErrorCode}
     */
    public int AMAZON_getWSSEnable(DUTUtilInteger state) {
        // Error will be indicated if glbRetValue is not zero
        glbRetValue = 0;
        // The return value is the error code. The WSS state comes from glbRetValue and stays 0 if
        // the native side leaves it alone.
        int result = DUT_AMAZON_getWSSEnable(hDUT);
        if (state!=null) state.setIntvalue(glbRetValue);
        return result;
    }

    /**
     * APIs to set wss enable.
     *
     * @param state WSS enable/disable: "0"- disable, "1"-enable
     * @return {@link DUTErrorCode}
     */
    public int AMAZON_setWSSEnable(final int state) {
        return DUT_AMAZON_setWSSEnable(hDUT, state);
    }

    /**
     * APIs to get ALEXA account userid...
     *
     * @param state alexa account userid status
     * @return {@link DUTErrorCode}
     */
    public int AMAZON_getAlexaSkillUserID(StringBuilder state) {
        // Error will be indicated in this object
        glbRetValue = -1;
        state.append(DUT_AMAZON_getAlexaSkillUserID(hDUT));
        return glbRetValue;
    }

    /**
     * APIs to Let SDK transfer and configure the default Alexa skill user ID into customer userid.
     *
     * @param customer alexa custom userid
     * @return {@link DUTErrorCode}
     */
    public int AMAZON_setAlexaSkillUserID(final String customer) {
        return DUT_AMAZON_setAlexaSkillUserID(hDUT, customer);
    }

    /**
     * APIs to let SDK send the account ID and captcha string.
     *
     * @param cusurl :  cloud backgroud url
     * @param cusid :  customer account id
     * @param accid :  customer access token from Amazon
     * @param code :     customer code string ， recommend use code "43"
     * @param sys :   customer system name ，  recommend sysname is "amazon_skill"
     * @return {@link DUTErrorCode}
     */
    public static int ACCOUNTBIND_getRefreshToken(String cusurl, int cusid, int accid, int code, String sys, StringBuilder retValue) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // This method is static, so it takes no handle and needs no instance. It still shares
        // glbRetValue with every instance, and that value was reset to -1 before the call.
        retValue.append(DUT_ACCOUNTBIND_getRefreshToken(cusurl, cusid, accid, code, sys));
        return glbRetValue;
    }

    /**
     * APIs to let SDK refresh the N Login Token of HTTP session.
     *
     * @param cusurl :  cloud backgroud url
     * @param cusid :  customer account id
     * @param accid :  customer access token from Amazon
     * @param code :     customer code string ， recommend use code "43"
     * @param sys :   customer system name ，  recommend sysname is "amazon_skill"
     * @return {@link DUTErrorCode}
     */
    public static int ACCOUNTBIND_getNewLoginToken(String cusurl, int cusid, int accid, int code, String sys, StringBuilder retValue) {
        // Error will be indicated in this object
        glbRetValue = -1;
        // Same shape as ACCOUNTBIND_getRefreshToken: static, no handle, and a shared glbRetValue
        // reset to -1 before the call.
        retValue.append(DUT_ACCOUNTBIND_getNewLoginToken(cusurl, cusid, accid, code, sys));
        return glbRetValue;
    }

    /** native APIs **/
    static native int DUTUtil_RT_getAiHomeAPILevel(String address, int arg1, int arg2, int arg3);
    static native int DUTUtil_RT_getHttpdAiHomeVer(String address, int arg1, int arg2, int arg3);
    static native String DUTUtil_RT_getImagePath(String address, int arg1, int arg2, int arg3);
    static native int DUTUtil_RT_getInfo(String address, int arg1, int arg2, int arg3, Object info);
    static native int DUTUtil_authorization(long hDUT, String username, String password);
    static native int DUTUtil_authorizationExt(long hDUT, String username, String password);
    static native int DUTUtil_authorizationWithToken(long hDUT, String token);
    static native int DUTUtil_connectTimeout(long hDUT, int timeout);
    static native void DUTUtil_debug(int level);
    static native int DUTUtil_deviceDiscover(int timeout, Object devices);
    static native int DUTUtil_deviceDiscoverBySubnet(int arg1, int arg2, String subnet, Object devices);
    static native int DUTUtil_deviceDiscoverExt(int arg1, int arg2, Object devices);
    static native int DUTUtil_deviceDiscovers(int arg1, int arg2, Object devices);
    static native int DUTUtil_deviceDiscoversExt(int arg1, int arg2, int arg3, Object devices);
    static native int DUTUtil_freeHandle(long hDUT);
    static native String DUTUtil_getHeaderInfo(long hDUT);
    static native int DUTUtil_getLastError(long hDUT);
    static native int DUTUtil_hostAddress(long hDUT, String host, int arg1, int arg2);
    static native int DUTUtil_httpTrack(long hDUT, int arg, String path);
    static native long DUTUtil_inetAtoN(String address);
    static native String DUTUtil_inetNtoA(long address);
    static native String DUTUtil_infosvDiscover(int timeout);
    static native String DUTUtil_infosvDiscoverBySubnet(int arg1, int arg2, String subnet);
    static native String DUTUtil_infosvDiscovers(int arg1, int arg2);
    static native long DUTUtil_init();
    static native int DUTUtil_isJsonValid(String json);
    static native String DUTUtil_libVersionText();
    static native String DUTUtil_loginRemainingLockTime(long hDUT);
    static native int DUTUtil_setCAInfoPath(long hDUT, String path);
    static native int DUTUtil_setLogCallbackFunction(String callback);
    static native int DUTUtil_setMessageLogPath(String path);
    static native String DUTUtil_strError(int errorCode);
    /**
     * These two take no handle, which is why their wrappers can be static.
     */
    static native String DUT_ACCOUNTBIND_getNewLoginToken(String cusurl, int cusid, int accid, int code, String sys);
    static native String DUT_ACCOUNTBIND_getRefreshToken(String cusurl, int cusid, int accid, int code, String sys);
    /**
     * As the wrappers use them, the native getters declared int return the error code and deliver
     * their data through glbRetValue or glbRetIntValueArray. Those declared String return the data
     * and report the code through the static fields.
     */
    static native int DUT_AMAS_getCapLEDOnOff(long hDUT);
    static native String DUT_AMAS_getDiagRESTATraffic(long hDUT, String slaveMac, String mac);
    static native String DUT_AMAS_getEthernetBackhaulConfig(long hDUT);
    static native String DUT_AMAS_getEthernetPortStatus(long hDUT, String slaveMac);
    static native String DUT_AMAS_getOnboardingInfo(long hDUT);
    static native String DUT_AMAS_getOnboardingList(long hDUT);
    static native String DUT_AMAS_getOnboardingStatus(long hDUT);
    static native String DUT_AMAS_getREBindingClientList(long hDUT);
    static native String DUT_AMAS_getREPreferableAP(long hDUT, String slaveMac);
    static native String DUT_AMAS_getReModeConfig(long hDUT);
    static native String DUT_AMAS_getReleaseNote(long hDUT);
    static native int DUT_AMAS_onboardingForNewRE(long hDUT, String mac);
    static native int DUT_AMAS_setCapLEDOnOff(long hDUT, int onoff);
    static native int DUT_AMAS_setEthernetBackhaulConfig(long hDUT, String config);
    static native int DUT_AMAS_setGrabReleaseNote(long hDUT, String url, String js);
    static native int DUT_AMAS_setOnboardingRESelected(long hDUT, int type, String mac, int selected);
    static native int DUT_AMAS_setREBindingClientList(long hDUT, String config);
    static native int DUT_AMAS_setREForceRoamingClient(long hDUT, String slaveMac, String clientMac, int bindBand, String bindBSSID);
    static native int DUT_AMAS_setREFuncConfig(long hDUT, String slaveMac, String funcState);
    static native int DUT_AMAS_setRELEDConfig(long hDUT, String slaveMac, int mode, String ledStates);
    static native int DUT_AMAS_setREPreferableAP(long hDUT, String slaveMac, String paid);
    static native int DUT_AMAS_setREReboot(long hDUT, String slaveMac);
    static native int DUT_AMAS_setREReconnect(long hDUT, String slaveMac);
    static native int DUT_AMAS_setReModeConfig(long hDUT, String config);
    static native int DUT_AMAS_slaveResetToDefault(long hDUT, String slaveMac);
    static native int DUT_AMAS_triggerOnboarding(long hDUT);
    static native String DUT_AMAZON_getAlexaSkillUserID(long hDUT);
    static native int DUT_AMAZON_getWSSEnable(long hDUT);
    static native int DUT_AMAZON_setAlexaSkillUserID(long hDUT, String customer);
    static native int DUT_AMAZON_setWSSEnable(long hDUT, int state);
    static native String DUT_AURA_getLEDRGBState(long hDUT);
    static native int DUT_AURA_setLEDEnable(long hDUT, int led);
    static native int DUT_AURA_setLEDRGBState(long hDUT, String led);
    static native String DUT_AVSLWA_getAVSLanguageList(long hDUT);
    static native int DUT_AVSLWA_getAVSServiceReady(long hDUT);
    static native String DUT_AVSLWA_getDTSMode(long hDUT);
    static native int DUT_AVSLWA_getDeviceRegisterStatus(long hDUT);
    /**
     * This returns only the code. The wrapper reads the colours from slots 0 to 2 of
     * glbRetIntValueArray, which is why it allocates three slots before calling.
     */
    static native int DUT_AVSLWA_getLEDStatus(long hDUT);
    static native String DUT_AVSLWA_getMetadata(long hDUT);
    static native String DUT_AVSLWA_getSpotifyState(long hDUT);
    static native String DUT_AVSLWA_getUserCode(long hDUT);
    static native String DUT_AVSLWA_getWakeVoiceState(long hDUT);
    static native String DUT_AVSLWA_setAVSLanguage(long hDUT, int errorcode, String language);
    static native int DUT_AVSLWA_setAccountDeRegister(long hDUT);
    static native int DUT_AVSLWA_setAuthCode(long hDUT, String reAuthCode);
    static native int DUT_AVSLWA_setDTSMode(long hDUT, int mode_state);
    static native int DUT_AVSLWA_setInitReStart(long hDUT);
    static native int DUT_AVSLWA_setLEDStatus(long hDUT, int red, int green, int blue);
    static native int DUT_AVSLWA_setPlayVoiceTips(long hDUT, int action, String language);
    static native int DUT_AVSLWA_setSpotifyDisplayName(long hDUT, String displayName);
    static native int DUT_AVSLWA_setSpotifyPlayback(long hDUT, int playback);
    static native int DUT_AVSLWA_setWakeVoiceState(long hDUT, int state, int voice);
    static native String DUT_BlueCave_getLEDBrightnessCtrl(long hDUT);
    static native String DUT_BlueCave_getWaveReady(long hDUT);
    static native int DUT_BlueCave_setLEDBrightnessCtrl(long hDUT, String LEDBrightness);
    static native int DUT_BlueCave_setWirelessConfig(long hDUT, String band);
    static native int DUT_Hive_firmwareCheck(long hDUT);
    static native String DUT_Hive_firmwareCheckStatus(long hDUT);
    static native int DUT_Hive_firmwareUpgrade(long hDUT);
    static native String DUT_Hive_firmwareUpgradeStatus(long hDUT);
    static native int DUT_Hive_getAiMeshModeType(long hDUT);
    static native String DUT_Hive_getAllClientList(long hDUT);
    static native String DUT_Hive_getAth1Chan(long hDUT);
    static native String DUT_Hive_getCapBackhaulBlock(long hDUT);
    static native String DUT_Hive_getClientList(long hDUT);
    static native String DUT_Hive_getDeviceAlias(long hDUT);
    static native String DUT_Hive_getEthBackhaul(long hDUT);
    static native String DUT_Hive_getGroupId(long hDUT);
    /**
     * This and the next declaration return text, while the code and the mode come back in slots 0
     * and 1 of glbRetIntValueArray.
     */
    static native String DUT_Hive_getLedSchedule(long hDUT);
    static native String DUT_Hive_getLedUserDefinition(long hDUT);
    static native String DUT_Hive_getNetworkTopology(long hDUT);
    static native String DUT_Hive_getUserPlace(long hDUT);
    static native String DUT_Hive_getWanPort(long hDUT);
    static native String DUT_Hive_getWanStatus(long hDUT);
    static native String DUT_Hive_getWirelessClientFromNode(long hDUT);
    static native int DUT_Hive_guiAccessMechanism(long hDUT, int prevent);
    static native int DUT_Hive_removeSlave(long hDUT, String mac);
    static native int DUT_Hive_setAth1Chan(long hDUT, String chan);

    /*
     * All device operations here are static native methods bound through JNI by name. Renaming a
     * method, this class or its package without changing the native export makes the call throw
     * UnsatisfiedLinkError. An underscore in a Java name becomes "_1" in the symbol, so
     * DUT_RT_getNVRAM binds to Java_com_valvibex_DUTUtil_DUTUtil_DUT_1RT_1getNVRAM. The native library
     * must be loaded before the first call. Everything is package-private, so only classes in
     * com.valvibex.DUTUtil can reach these methods.
     */

    /**
     * No name in this class is overloaded, so JNI resolves each one by its short symbol. Adding a
     * second method with an existing name means the native side must export the long,
     * signature-mangled symbols for both. Most methods take dutPtr first; it is a long, and no
     * Java code here reads or alters it, it is only handed back to native code.
     */
    static native int DUT_Hive_setCapBackhaulBlock(long dutPtr, String strJSON);

    static native int DUT_Hive_setDeviceAlias(long dutPtr, String strJSON);

    static native int DUT_Hive_setGroupId(long dutPtr, String strJSON);

    static native int DUT_Hive_setLedSchedule(long dutPtr, int range_id, String strJSON);

    static native int DUT_Hive_setLedUserDefinition(long dutPtr, int level, String strJSON);

    static native int DUT_Hive_setUserPlace(long dutPtr, String strJSON);

    static native int DUT_Hive_setWanPort(long dutPtr, String strJSON);

    static native String DUT_RT_PLC_getPhyRate(long dutPtr);

    static native int DUT_RT_abortFileTransfer(long dutPtr);

    static native int DUT_RT_activateVPNClient(long dutPtr, int unit, int resultID);

    /**
     * password_flag and options are Java bytes, which are signed, range -128 to 127. A flag value
     * above 127 must be cast, for example (byte) 0x80, which is -128 on the Java side.
     */
    static native int DUT_RT_addSmartSync(long dutPtr, byte password_flag, String service, String account, byte options, String param);

    static native int DUT_RT_addVPNClient(long dutPtr, String strJSON);

    static native String DUT_RT_bwdpi_ClientList(long dutPtr);

    static native String DUT_RT_bwdpi_Status(long dutPtr);

    static native int DUT_RT_changeLoginAccount(long dutPtr, String account, String password);

    static native int DUT_RT_checkAsusModel(long dutPtr);

    static native String DUT_RT_checkAsusModel2Json(long dutPtr);

    static native int DUT_RT_cleanAllOffLineClientList(long dutPtr);

    static native int DUT_RT_cleanOAuthBinding(long dutPtr);

    static native int DUT_RT_cleanSingleOffLineClientList(long dutPtr, String macAddress);

    static native int DUT_RT_clearClientListIcon(long dutPtr, String macAddress);

    static native int DUT_RT_clearVPNClientList(long dutPtr, int unit);

    static native String DUT_RT_clientList(long dutPtr);

    static native int DUT_RT_config_Download(long dutPtr, String pinCode, String filePath);

    static native int DUT_RT_config_Upload(long dutPtr, String pinCode, String filePath);

    static native int DUT_RT_deactivateVPNClient(long dutPtr);

    static native int DUT_RT_delNotification(long dutPtr, String eventID, String time);

    static native int DUT_RT_delSmartSync(long dutPtr);

    static native int DUT_RT_delVPNClient(long dutPtr, int unit, int resultID);

    static native String DUT_RT_dhcpLeaseList(long dutPtr);

    static native int DUT_RT_enableAiCloud(long dutPtr, int enable, int mode, String strJSON, int option);

    static native int DUT_RT_enableClientList(long dutPtr, int enable);

    static native int DUT_RT_enableDownloadMaster(long dutPtr, int enable);

    static native int DUT_RT_enableXSetting(long dutPtr);

    static native int DUT_RT_factoryDefault(long dutPtr);

    static native String DUT_RT_firmwareExtNumber(long dutPtr);

    static native String DUT_RT_firmwareInfo(long dutPtr);

    static native int DUT_RT_firmwareUpgrade(long dutPtr, String filePath, int flag, String fileName);

    static native int DUT_RT_fixLanIPconfict(long dutPtr);

    static native String DUT_RT_getAPList(long dutPtr);

    static native int DUT_RT_getAiHomeAPILevelExt(long dutPtr);

    static native String DUT_RT_getAiProtectionFilter(long dutPtr);

    static native String DUT_RT_getAiProtectionIPSReport(long dutPtr);

    static native String DUT_RT_getAllAPILevel(long dutPtr);

    static native String DUT_RT_getAllClientList(long dutPtr);

    static native int DUT_RT_getAutoChannelSelDFS(long dutPtr);

    static native String DUT_RT_getBandwidthMonitor(long dutPtr);

    static native int DUT_RT_getBandwidthMonitorMode(long dutPtr);

    static native int DUT_RT_getBlockAllDeviceState(long dutPtr);

    static native int DUT_RT_getCNBoostModeEnable(long dutPtr);

    static native String DUT_RT_getChannelSpec(long dutPtr);

    static native String DUT_RT_getChannelSpecListBCM(long dutPtr, int band);

    /**
     * The caller allocates iconBuffer and fixes its size. Java arrays cannot grow, so native code
     * can fill at most iconBuffer.length bytes.
     */
    static native int DUT_RT_getClientListIcon(long dutPtr, String macAddress, byte[] iconBuffer);

    static native String DUT_RT_getClientListIconMD5(long dutPtr, String macAddress);

    static native String DUT_RT_getClientListName(long dutPtr);

    static native int DUT_RT_getClientListONOFF(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getConfigFileDecodeData(String sPinCode, String SRC);

    static native int DUT_RT_getConnDiagRemoteLog(long dutPtr);

    static native String DUT_RT_getCountryCode(long dutPtr);

    static native String DUT_RT_getDDNSConfig(long dutPtr);

    static native String DUT_RT_getDNSConfig(long dutPtr);

    static native String DUT_RT_getDNSFilterConfig(long dutPtr);

    static native String DUT_RT_getDNSFilterModeList(long dutPtr);

    static native String DUT_RT_getDefaultNVRAM(long dutPtr, String key);

    static native int DUT_RT_getDetectWanIPConfig(long dutPtr);

    static native String DUT_RT_getDetectWanStatus(long dutPtr);

    static native String DUT_RT_getDetectWanType(long dutPtr);

    static native String DUT_RT_getDeviceName(long dutPtr);

    static native String DUT_RT_getDiagEthTraffic(long dutPtr, String interfaceName, int port);

    static native String DUT_RT_getDiagWiFiTraffic(long dutPtr, String interfaceName, String macAddress);

    static native String DUT_RT_getDualWanConfig(long dutPtr);

    static native int DUT_RT_getELinkModeStatus(long dutPtr);

    static native String DUT_RT_getEnableBandwidth160M(long dutPtr);

    static native String DUT_RT_getEncryptWifiResult(long dutPtr);

    static native String DUT_RT_getFTPService(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getFWCheckInfoFromFRS(String query);

    static native String DUT_RT_getFeatureDefine(long dutPtr);

    static native int DUT_RT_getFeedbackLog_Download(long dutPtr, String remotePath, String localPath);

    static native String DUT_RT_getGroupTimeQuotaProfileList(long dutPtr);

    static native String DUT_RT_getGroupTimeQuotaTodayList(long dutPtr);

    static native String DUT_RT_getGroupTimeQuotaUsedFlowInDay(long dutPtr, String groupID);

    static native String DUT_RT_getGroupTimeQuotaUsedStateInDay(long dutPtr, String groupID);

    static native String DUT_RT_getGroupTimeQuotaUsedTimeInWeek(long dutPtr, String groupID);

    static native String DUT_RT_getGuestWireless(long dutPtr, int band, int index);

    static native String DUT_RT_getHighEfficiencyFrame(long dutPtr);

    static native String DUT_RT_getHttpProtocol(long dutPtr);

    static native String DUT_RT_getHttpWANAccess(long dutPtr);

    static native String DUT_RT_getIFTTTPinCode(long dutPtr);

    static native String DUT_RT_getIPV6PlusPortDetect(long dutPtr);

    static native String DUT_RT_getLANIPTVConfig(long dutPtr);

    static native String DUT_RT_getLANIPTVMovistarConfig(long dutPtr, int unit);

    static native String DUT_RT_getLANIPTVProfile(long dutPtr);

    static native String DUT_RT_getLEDGScheme(long dutPtr);

    static native String DUT_RT_getLabelMacAddr(long dutPtr);

    static native String DUT_RT_getLanHwaddr(long dutPtr);

    static native String DUT_RT_getLoginTokenInfo(long dutPtr);

    static native String DUT_RT_getMacFilter(long dutPtr);

    static native String DUT_RT_getMacFilterList(long dutPtr);

    static native String DUT_RT_getMacFilterMode(long dutPtr);

    static native String DUT_RT_getManuallyAssignIP(long dutPtr);

    static native String DUT_RT_getMediaBridgeModeConfig(long dutPtr);

    static native String DUT_RT_getModelname(long dutPtr);

    static native String DUT_RT_getNVRAM(long dutPtr, String key);

    static native int DUT_RT_getNetworkToolStatLogFile(long dutPtr, String remotePath, String localPath);

    static native String DUT_RT_getNoticeConfig(long dutPtr);

    static native String DUT_RT_getNotification(long dutPtr, int start, int count);

    static native String DUT_RT_getNotificationByEventID(long dutPtr, String eventID, int start, int count, int flag);

    static native String DUT_RT_getOAuthBindingStatus(long dutPtr);

    static native String DUT_RT_getOpenNATList(long dutPtr);

    static native String DUT_RT_getOperationMode(long dutPtr);

    static native String DUT_RT_getPPTPServer(long dutPtr);

    static native String DUT_RT_getParentalControl(long dutPtr);

    static native String DUT_RT_getParentalControlReward(long dutPtr);

    static native String DUT_RT_getPortForward(long dutPtr);

    static native String DUT_RT_getQOSGeForceNowState(long dutPtr);

    static native int DUT_RT_getQOSGeForceNowUpnpState(long dutPtr);

    static native String DUT_RT_getQOSMobileDevModeClientList(long dutPtr);

    static native int DUT_RT_getQoS(long dutPtr);

    static native String DUT_RT_getQoSAdaptive(long dutPtr);

    static native String DUT_RT_getQoSBandwidthLimiter(long dutPtr);

    static native String DUT_RT_getQoSROGFirstRuleList(long dutPtr);

    static native String DUT_RT_getQoSTraditional(long dutPtr);

    static native int DUT_RT_getQoSTraditionalBandwidth(long dutPtr);

    static native String DUT_RT_getRCSupport(long dutPtr);

    static native String DUT_RT_getRebootSchedule(long dutPtr);

    static native String DUT_RT_getRemoteConnectionState(long dutPtr);

    static native String DUT_RT_getRepeaterConfig(long dutPtr);

    static native String DUT_RT_getRoamingAssist(long dutPtr);

    static native String DUT_RT_getSambaAccountList(long dutPtr);

    static native String DUT_RT_getSambaService(long dutPtr);

    static native String DUT_RT_getSerialNumber(long dutPtr);

    static native int DUT_RT_getServicePreSetQoS(long dutPtr, String service);

    /**
     * obj is typed Object, so the compiler accepts any class here. A wrong argument type is not
     * caught in Java.
     */
    static native int DUT_RT_getSmartSync(long dutPtr, Object obj);

    static native String DUT_RT_getSystemStatus(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getTMicroAESEncryptData(String data, int mode);

    static native String DUT_RT_getTelnet(long dutPtr);

    static native String DUT_RT_getTerritoryCode(long dutPtr);

    static native String DUT_RT_getTimeZone(long dutPtr, String key);

    static native String DUT_RT_getTimeZoneInfo(long dutPtr);

    static native String DUT_RT_getTrafficAnalyze(long dutPtr);

    static native String DUT_RT_getTrafficStatistic(long dutPtr, String macAddress, int mode, int period);

    static native String DUT_RT_getUpTime(long dutPtr);

    static native String DUT_RT_getVPNClientList(long dutPtr, int unit);

    static native String DUT_RT_getVPNIGConfig(long dutPtr);

    static native String DUT_RT_getVPNIGPreShareKey(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native String DUT_RT_getVPNServ_DecodeIGShareLink(String shareLink);

    static native String DUT_RT_getVPNServ_IGGuestConfig(long dutPtr);

    static native String DUT_RT_getVPNServ_IGShareLink(long dutPtr);

    static native int DUT_RT_getVPNServ_IKEV2CertFile(long dutPtr, int type, String remotePath, String localPath);

    static native String DUT_RT_getVPNServ_IPSECCertInfo(long dutPtr);

    static native String DUT_RT_getVPNServ_IPSECClientList(long dutPtr);

    static native String DUT_RT_getVPNServ_IPSECConnState(long dutPtr);

    static native String DUT_RT_getVPNServ_IPSECProfile(long dutPtr);

    static native int DUT_RT_getVPNServ_ReNewIKEV2CertFile(long dutPtr, int type, String remotePath, String localPath);

    static native String DUT_RT_getWakeOnLanList(long dutPtr);

    static native String DUT_RT_getWanConfig(long dutPtr, int unit);

    static native int DUT_RT_getWanUpDown(long dutPtr, int unit);

    static native String DUT_RT_getWifiProbeStatus(long dutPtr);

    static native String DUT_RT_getWirelessBandType(long dutPtr);

    static native String DUT_RT_getWirelessConfig(long dutPtr);

    static native String DUT_RT_getWirelessCtrlChannel(long dutPtr);

    static native int DUT_RT_getWirelessDFS(long dutPtr);

    static native int DUT_RT_getWirelessGuardMode(long dutPtr);

    static native String DUT_RT_getWirelessLinkRate(long dutPtr);

    static native String DUT_RT_getWirelessLog(long dutPtr);

    static native String DUT_RT_getWirelessOffSchedule(long dutPtr, int band);

    static native String DUT_RT_getWirelessTxPower(long dutPtr);

    static native String DUT_RT_getWirelessWPS(long dutPtr);

    static native int DUT_RT_getWirelessWPSStatus(long dutPtr);

    static native String DUT_RT_getXSetting(long dutPtr);

    static native String DUT_RT_get_ASUS_EULA(long dutPtr);

    static native String DUT_RT_get_TM_EULA(long dutPtr);

    static native String DUT_RT_linkInternetStatus(long dutPtr);

    static native String DUT_RT_liveUpdate_CheckResult(long dutPtr);

    static native int DUT_RT_liveUpdate_CheckSecurity(long dutPtr);

    static native int DUT_RT_liveUpdate_CheckUpdate(long dutPtr);

    static native int DUT_RT_liveUpdate_DoUpgrade(long dutPtr);

    static native String DUT_RT_liveUpdate_GetReleaseNote(long dutPtr);

    static native int DUT_RT_liveUpdate_SetFWPath(long dutPtr, int path);

    static native int DUT_RT_queryRestartServices(long dutPtr);

    static native int DUT_RT_restartService(long dutPtr);

    static native String DUT_RT_securityAssessment(long dutPtr);

    /**
     * Takes no dutPtr, so it can be called without a device handle.
     */
    static native int DUT_RT_sendFeedbackMailToFRS(String strJSON);

    static native int DUT_RT_setAiProtectionFilter(long dutPtr, int type, String strJSON);

    /**
     * Four String arguments; old and new values swapped still compile.
     */
    static native int DUT_RT_setAuthChangeLoginAccount(long dutPtr, String oldAccount, String oldPassword, String newAccount, String newPassword);

    static native int DUT_RT_setAutoChannelSelDFS(long dutPtr, int enable);

    static native int DUT_RT_setBandwidthMonitorMode(long dutPtr, int mode);

    static native int DUT_RT_setBlockAllDeviceState(long dutPtr, int state);

    static native int DUT_RT_setCNBoostModeEnable(long dutPtr, int enable);

    static native int DUT_RT_setChangeLocationCode(long dutPtr, String locationCode);

    static native int DUT_RT_setChannelSpec(long dutPtr, int band, String strJSON);

    static native int DUT_RT_setClientListFamilyGroup(long dutPtr, int groupID, String strJSON);

    /**
     * length is passed separately from iconData, and nothing on the Java side ties it to
     * iconData.length; callers keep the two consistent.
     */
    static native int DUT_RT_setClientListIcon(long dutPtr, String macAddress, int type, int length, byte[] iconData);

    static native int DUT_RT_setClientListName(long dutPtr, String strJSON);

    static native int DUT_RT_setConnDiagRemoteLog(long dutPtr, int enable, int duration);

    static native int DUT_RT_setDDNSConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setDDNSService(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setDNSConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setDNSFilterConfig(long dutPtr, int enable, int mode, String strJSON);

    static native int DUT_RT_setDelClientData(long dutPtr, String macAddress);

    static native int DUT_RT_setDiagnosticLog(long dutPtr, String strJSON);

    static native int DUT_RT_setDiagnosticLogOnce(long dutPtr, String strJSON);

    static native int DUT_RT_setELinkModeDisable(long dutPtr);

    static native int DUT_RT_setEnableBandwidth160M(long dutPtr, String value);

    static native int DUT_RT_setEnableExistWiFiNotice(long dutPtr, int enable);

    static native int DUT_RT_setEnableNewWiFiNotice(long dutPtr, int enable);

    static native int DUT_RT_setFTPService(long dutPtr, String strJSON);

    static native int DUT_RT_setFeedbackMail(long dutPtr, String strJSON);

    static native int DUT_RT_setGroupTimeQuotaProfileList(long dutPtr, String strJSON);

    static native int DUT_RT_setGuestWireless(long dutPtr, int band, int index, String strJSON);

    static native int DUT_RT_setHighEfficiencyFrame(long dutPtr, String strJSON);

    static native int DUT_RT_setHttpProtocol(long dutPtr, int protocol, String strJSON);

    static native int DUT_RT_setHttpWANAccess(long dutPtr, String strJSON);

    static native int DUT_RT_setLANIPTVConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setLANIPTVMovistarConfig(long dutPtr, int unit, int mode, String strJSON);

    static native int DUT_RT_setMacFilter(long dutPtr, String strJSON);

    static native int DUT_RT_setMacFilterList(long dutPtr, String strJSON);

    static native int DUT_RT_setMacFilterMode(long dutPtr, String mode);

    static native int DUT_RT_setManuallyAssignIP(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setMediaBridgeModeConfig(long dutPtr, String strJSON);

    /**
     * flag is a 64-bit long and maps to jlong, so it is not limited to the int range.
     */
    static native int DUT_RT_setNVRAM(long dutPtr, String key, String value, long flag);

    static native int DUT_RT_setNotificationStatus(long dutPtr, String eventID, String time, int status);

    static native int DUT_RT_setOAuthBindingData(long dutPtr, String strJSON);

    static native int DUT_RT_setOpenNATList(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setOperationMode(long dutPtr, int mode, String strJSON);

    static native int DUT_RT_setPPTPServer(long dutPtr, int enable, int mode, String strJSON);

    static native int DUT_RT_setParamsDebugTest(long dutPtr, String strJSON);

    static native int DUT_RT_setParentalControl(long dutPtr, String strJSON);

    static native int DUT_RT_setParentalControlReward(long dutPtr, String strJSON);

    static native int DUT_RT_setPortForward(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setQOSGeForceNowState(long dutPtr, String strJSON);

    static native int DUT_RT_setQOSGeForceNowUpnpState(long dutPtr, int state);

    static native int DUT_RT_setQOSMobileDevModeClientList(long dutPtr, String strJSON);

    static native int DUT_RT_setQOSMobileGameModeClientList(long dutPtr, String strJSON);

    static native int DUT_RT_setQoS(long dutPtr, int enable, int type);

    /**
     * The bandwidth arguments are longs, so values above 2147483647 pass without int overflow.
     */
    static native int DUT_RT_setQoSAdaptive(long dutPtr, int enable, long uploadBandwidth, long downloadBandwidth, String strJSON);

    static native int DUT_RT_setQoSBandwidthLimiter(long dutPtr, String strJSON);

    static native int DUT_RT_setQoSServiceROGFirst(long dutPtr, String service, int enable);

    static native int DUT_RT_setQoSTraditional(long dutPtr, String strJSON);

    /**
     * The bandwidth arguments are longs, so values above 2147483647 pass without int overflow.
     */
    static native int DUT_RT_setQoSTraditionalBandwidth(long dutPtr, long uploadBandwidth, long downloadBandwidth);

    static native int DUT_RT_setRebootSchedule(long dutPtr, int enable, String strJSON);

    static native int DUT_RT_setRepeaterConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setRoamingAssist(long dutPtr, String strJSON);

    static native int DUT_RT_setSambaService(long dutPtr, String strJSON);

    static native int DUT_RT_setSecurity(long dutPtr, String strJSON);

    static native int DUT_RT_setServiceNoticeState(long dutPtr, String service, int state, int flag);

    static native int DUT_RT_setSmartConnect(long dutPtr, int enable);

    static native int DUT_RT_setTelnet(long dutPtr, String strJSON);

    static native int DUT_RT_setTimeZoneInfo(long dutPtr, String strJSON);

    static native int DUT_RT_setTrafficAnalyze(long dutPtr, String strJSON);

    static native int DUT_RT_setVPNIGConfig(long dutPtr, int profile_no, String strJSON);

    /**
     * Takes no dutPtr and returns a String, unlike the other set calls, which return int.
     */
    static native String DUT_RT_setVPNServ_EnableIGGuest(String strJSON);

    static native int DUT_RT_setVPNServ_IGGuestConfig(long dutPtr, int wl_unit, String strJSON);

    static native int DUT_RT_setVPNServ_IPSECClientList(long dutPtr, String strJSON);

    static native int DUT_RT_setWANRealIPReDetect(long dutPtr);

    static native int DUT_RT_setWakeOnLanList(long dutPtr, String strJSON);

    static native int DUT_RT_setWanDHCP(long dutPtr, int unit, String dns1, String dns2);

    static native int DUT_RT_setWanMACAddress(long dutPtr, int unit, String macAddress);

    static native int DUT_RT_setWanPPPoE(long dutPtr, int unit, String account, String password);

    /**
     * Twelve positional arguments, nine of them Strings. Swapping account, password or server
     * compiles without complaint, so keep the order exactly as declared.
     */
    static native int DUT_RT_setWanPPTPL2TP(long dutPtr, int unit, String account, int ipAuto, String ipAddress, String netmask, String gateway, int dnsAuto,
            String dns1, String dns2, String server, String password);

    /**
     * Five String arguments in a row; their order is not checked by the compiler.
     */
    static native int DUT_RT_setWanStaticIP(long dutPtr, int unit, String ipAddress, String netmask, String gateway, String dns1, String dns2);

    static native int DUT_RT_setWanType(long dutPtr, int unit, int type);

    static native int DUT_RT_setWanUpDown(long dutPtr, int unit, int up);

    static native int DUT_RT_setWebdavService(long dutPtr, int enable, int httpPort, int httpsPort);

    static native int DUT_RT_setWirelessConfig(long dutPtr, String strJSON);

    static native int DUT_RT_setWirelessDFS(long dutPtr, int enable);

    static native int DUT_RT_setWirelessGuardMode(long dutPtr, int mode);

    static native int DUT_RT_setWirelessOffSchedule(long dutPtr, String strJSON);

    static native int DUT_RT_setWirelessTxPower(long dutPtr, String strJSON);

    static native int DUT_RT_setWirelessWPS(long dutPtr, String strJSON);

    static native int DUT_RT_set_ASUS_EULA(long dutPtr, String strJSON);

    static native int DUT_RT_set_TM_EULA(long dutPtr, String strJSON);

    static native int DUT_RT_startAPList(long dutPtr);

    /**
     * service is a 64-bit long, not an int.
     */
    static native int DUT_RT_startSingleService(long dutPtr, long service);

    static native int DUT_RT_startWanDetect(long dutPtr);

    static native int DUT_RT_startWirelessWPS(long dutPtr, String strJSON);

    static native int DUT_RT_syslog_Download(long dutPtr, String remotePath, String localPath);

    static native int DUT_RT_systemReboot(long dutPtr);

    static native String DUT_RT_totalWanIf(long dutPtr);

    static native String DUT_RT_totalWirelessIf(long dutPtr);

    static native int DUT_RT_updateClientList(long dutPtr);

    static native int DUT_RT_updateNetworkMap(long dutPtr);

    static native int DUT_RT_updateVPNClient(long dutPtr, int unit, int resultID, String strJSON);

    static native int DUT_RT_uploadOpenVPNProfile(long dutPtr, String filePath, int unit);

    static native int DUT_RT_usbEject(long dutPtr, String device);

    static native String DUT_RT_usbInfo(long dutPtr);

    static native String DUT_RT_usbIsExist(long dutPtr);

    static native int DUT_RT_wol(long dutPtr, String macAddress);

    static native int DUT_changeLoginAccount(long dutPtr, String account, String password);

    /**
     * result is typed Object, so the compiler accepts any class here.
     */
    static native int DUT_checkPAPAuth(long dutPtr, int band, int timeout, Object result);

    static native int DUT_checkPAPAuthResult(long dutPtr);

    static native int DUT_detectPAPConnected(long dutPtr);

    /**
     * result is typed Object, so the compiler accepts any class here.
     */
    static native int DUT_getAPList(long dutPtr, Object result);

    static native int DUT_getRadioOnOff(long dutPtr, int band);

    static native int DUT_getRoamingAssist(long dutPtr, int band);

    static native int DUT_linkQuality(long dutPtr);

    static native int DUT_setRadioOnOff(long dutPtr, int band, int on);

    static native int DUT_setRoamingAssist(long dutPtr, int band, int enable);

    /**
     * apInfo and apSecurity are typed Object, and ssid and key are both Strings. The compiler
     * catches neither a wrong class nor a swapped pair.
     */
    static native int DUT_setupClientMode(long dutPtr, Object apInfo, Object apSecurity, String ssid, String key);

    /**
     * All four info and security arguments are typed Object, and ssid and key are both Strings.
     * Argument order is the only thing that tells them apart.
     */
    static native int DUT_setupRepeater(long dutPtr, Object apInfo, Object apSecurity, Object repeaterInfo, Object repeaterSecurity, String ssid, String key);
}
