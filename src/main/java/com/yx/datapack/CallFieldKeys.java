/*
 * JSON key names for call push messages. CallPushMessage.parse reads every key except TIME_KEY,
 * and AC_KEY fills its action field.
 */
package com.yx.datapack;

public class CallFieldKeys {
    public final static String MSG_TYPE_KEY = "msgtype";
    public final static String CALL_ID_KEY = "callid";
    public final static String CALLER_UID_KEY = "calleruid";
    public final static String CALLER_PHONE_KEY = "callerphone";
    public final static String PHONE_KEY = "phone";
    public final static String VPS_ID_KEY = "vpsid";
    public final static String NICKNAME_KEY = "nickname";
    public final static String PIC_KEY = "pic";
    public final static String VIP_KEY = "vip";
    public final static String AC_KEY = "ac";
    public final static String LOCATION_KEY = "location";

    /**
     * TIME_KEY has the same string as PackExtras.TIME_KEY.
     */
    public final static String TIME_KEY = "time";
}
