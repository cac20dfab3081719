package com.valvibex.DUTUtil;

/**
 * Holds only shared integer and string constants: result codes, mode selectors, and LED,
 * notification and update settings. It has no state and no methods.
 */
public class DUTUtil {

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
}
