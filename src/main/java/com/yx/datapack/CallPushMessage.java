/*
 * Turns a call push JSON string into a new CallPushMessage. Only keys present in the JSON are
 * copied, so absent ones keep their defaults; msgType, callerUid and the other fields not declared
 * here come from PackParser.
 */
package com.yx.datapack;

import org.json.JSONException;
import org.json.JSONObject;

public class CallPushMessage extends PackParser {

    /**
     * These defaults ("" and 0) remain when the matching key is missing.
     */
    public String callId = "";
    public String action = "";
    public int vpsId = 0;
    public String phone = "";


    /**
     * parse fills a fresh instance and leaves this one untouched. Malformed JSON returns null, but
     * a present key with the wrong type, such as "vpsid":"abc", makes getInt throw a JSONException
     * out of the method.
     */
    @Override
    public Object parse(String jsonString) throws JSONException {
        CallPushMessage cm = new CallPushMessage();
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }
        if (json.has(CallFieldKeys.MSG_TYPE_KEY))
            cm.msgType = json.getInt(CallFieldKeys.MSG_TYPE_KEY);
        if (json.has(CallFieldKeys.CALL_ID_KEY))
            cm.callId = json.getString(CallFieldKeys.CALL_ID_KEY);
        if (json.has(CallFieldKeys.CALLER_UID_KEY))
            cm.callerUid = json.getString(CallFieldKeys.CALLER_UID_KEY);
        if (json.has(CallFieldKeys.CALLER_PHONE_KEY))
            cm.callerPhone = json.getString(CallFieldKeys.CALLER_PHONE_KEY);
        if (json.has(CallFieldKeys.PHONE_KEY))
            cm.phone = json.getString(CallFieldKeys.PHONE_KEY);
        if (json.has(CallFieldKeys.VPS_ID_KEY))
            cm.vpsId = json.getInt(CallFieldKeys.VPS_ID_KEY);
        if (json.has(CallFieldKeys.NICKNAME_KEY))
            cm.nickname = json.getString(CallFieldKeys.NICKNAME_KEY);
        if (json.has(CallFieldKeys.PIC_KEY))
            cm.pic = json.getString(CallFieldKeys.PIC_KEY);
        if (json.has(CallFieldKeys.VIP_KEY))
            cm.vip = json.getInt(CallFieldKeys.VIP_KEY);
        // The short key "ac" fills the action field.
        if (json.has(CallFieldKeys.AC_KEY)) {
            cm.action = json.getString(CallFieldKeys.AC_KEY);
        }
        if (json.has(CallFieldKeys.LOCATION_KEY)) {
            cm.location = json.getString(CallFieldKeys.LOCATION_KEY);
        }

        return cm;
    }

}
