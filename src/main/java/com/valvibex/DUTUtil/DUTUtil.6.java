package com.valvibex.DUTUtil;

/**
 * DUTUtil provide Java JNI API to Java app for controlling DUT.
 */
public class DUTUtil {

    // Control DUT and parsing reply data
    static private int[] glbRetIntValueArray = null;
    /**
     * Both statics are shared by every instance and by the static account-bind wrappers. Each
     * wrapper resets them, makes the native call, then reads them back. So that reset, call and
     * read must finish before any other wrapper on any instance starts, or one call can pick up
     * another call's value. glbRetValue holds the error code in the string getters but the
     * returned data in the int getters such as Hive_getAiMeshModeType.
     */
    static private int glbRetValue = -1;
    /**
     * This is the device handle passed first to every per-device native call. It starts at 0, and
     * no wrapper changes it.
     */
    private long hDUT = (long) 0;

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
}
