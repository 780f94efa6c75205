// Stand-in for the native call engine (com.gl.softphone.UGoManager), which ships as JNI libraries and is
// not served anywhere. No media: it keeps the call state and carries the call signalling over the SDK's
// TCP connection. TCP headers are UTF-8 JSON (pub_UgoImHeaderEncode/Decode). Outgoing signalling goes to
// callback.sendCallback(buf, len) as EL(2,BE)|YL(2,BE)|header[EL]|body[YL] with header {"type":10,"op":1,..}
// and a JSON body {"cmd":"invite","to":phone,"callid":..} / "ringing" / "answer" / "bye" (+"reason") /
// "dtmf" (+"key"). Received frames (pub_UGoTcpRecvMsg: BL(2,BE)|header|body) of type 10 become engine
// events: invite → (1,0,{"fuid","fphone"}), ringing → (0,98), answer → (0,0), bye → (3,31) or, before
// the callee answered, (0,6) when it rejected, offline → (0,7), busy → (0,5). Local dial → (0,97),
// answer → (2,0), hang-up → (3,reason). Events are delivered on one engine thread.
package com.gl.softphone;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Public call methods and received type-10 frames are queued onto the single daemon engine thread,
 * so the call state, call id, direction flag and frame counter change only there and one step
 * finishes before the next starts; state is volatile so pub_UGoGetState can read it from any
 * thread. Every outgoing signal carries the current call id. Apart from an invite, which is
 * refused as busy unless idle, a received command is dropped when no call is active or its call id
 * differs. Without a callback set, send and event do nothing, but the state still changes. Most
 * configuration, media and audio methods are empty or return fixed values.
 */
public class UGoManager {

    public interface IUGoCallbacks {
        void eventCallback(int type, int reason, String msg, String json);

        void sendCallback(byte[] data, int size);

        void traceCallback(String msg, String json, int level);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_CALLING = 1;
    public static final int STATE_RINGING = 2;
    public static final int STATE_TALKING = 3;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final UGoManager INSTANCE = new UGoManager();

    private final ExecutorService engine = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ugo-engine");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile IUGoCallbacks callback;
    private volatile int state = STATE_IDLE;
    private boolean outgoing;
    private String callId = "";
    private String uid = "";
    private String phone = "";
    private int sn;

    public static UGoManager getInstance() {
        return INSTANCE;
    }

    public static void loadLib() {
    }

    public void setCallback(IUGoCallbacks callback) {
        this.callback = callback;
    }

    // ---- lifecycle and configuration

    public void pub_UGoLoadMediaEngine(int type) {
    }

    public void pub_setAndroidContext(Context context) {
    }

    public void pub_UGoInit() {
    }

    public void pub_UGoDestroy() {
    }

    public void pub_UGoSetConfig(int slot, Object config, int flag) {
        if (slot == 0) {
            UGoAPIParam.UGoConfig cfg = (UGoAPIParam.UGoConfig) config;
            uid = cfg.uid == null ? "" : cfg.uid;
            phone = cfg.phone == null ? "" : cfg.phone;
        }
    }

    public void pub_UGoGetConfig(int slot, Object config, int flag) {
    }

    public void pub_UGoSetLogFile(UGoAPIParam.LogTracePara para, int flag) {
    }

    public void pub_UGoSetTraceCallbackLevel(int level) {
    }

    public String pub_UGoGetVersion() {
        return "ugo-standin-1.0";
    }

    // ---- TCP header codec

    public int pub_UgoImHeaderEncode(String json, UGoAPIParam.ImPbPara para) {
        para.pb_buf = json.getBytes(UTF8);
        para.pb_length = para.pb_buf.length;
        return 0;
    }

    public String pub_UgoImHeaderDecode(UGoAPIParam.ImPbPara para) {
        return new String(para.pb_buf, 0, para.pb_length, UTF8);
    }

    // ---- TCP bridge

    public void pub_UGoTcpUpdateState(int state) {
    }

    public void pub_UGoUpdateSystemState(int state) {
    }

    public void pub_UGoDetectNatType(int natType) {
    }

    /** A frame the SDK received: BL(2,BE) | header | body. Only type 10 frames carry call signalling. */
    public void pub_UGoTcpRecvMsg(int len, byte[] data) {
        try {
            int bodyLength = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            int headLength = len - 2 - bodyLength;
            JSONObject header = new JSONObject(new String(data, 2, headLength, UTF8));
            if (header.optInt("type", -1) != 10 || bodyLength == 0) {
                return;
            }
            final JSONObject body = new JSONObject(new String(data, 2 + headLength, bodyLength, UTF8));
            engine.execute(new Runnable() {
                @Override
                public void run() {
                    receive(body);
                }
            });
        } catch (Exception e) {
            // not a signalling frame
        }
    }

    // ---- calls

    public void pub_UGoDial(final UGoAPIParam.CallDialPara para, int flag) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_IDLE) {
                    event(0, 5, "");
                    return;
                }
                state = STATE_CALLING;
                outgoing = true;
                callId = (uid.isEmpty() ? phone : uid) + "-" + System.currentTimeMillis();
                send(signal("invite").put("to", para.phone).put("mode", para.mode).put("biz", para.biz)
                        .put("fphone", phone));
                event(0, 97, json("callid", callId));
            }
        });
    }

    public void pub_UGoAnswer() {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_RINGING || outgoing) {
                    event(2, 1, "");
                    return;
                }
                state = STATE_TALKING;
                send(signal("answer"));
                event(2, 0, "");
            }
        });
    }

    public void pub_UGoHangup(final int reason) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_IDLE) {
                    return;
                }
                send(signal("bye").put("reason", reason));
                state = STATE_IDLE;
                event(3, reason, "");
            }
        });
    }

    public int pub_UGoSendDTMF(final char key) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_TALKING) {
                    send(signal("dtmf").put("key", String.valueOf(key)));
                }
            }
        });
        return 0;
    }

    public int pub_UGoGetState() {
        return state;
    }

    public void pub_UGoSetMicMute(boolean mute) {
    }

    public void pub_UGoHDVoiceSDPEnable(boolean enable) {
    }

    public int pub_UGoStopFile() {
        return 0;
    }

    public int pub_UGoGetSpeechNetworkLevel() {
        return 0;
    }

    public void pub_UGoGetEmodelValue(UGoAPIParam.EmodelValue value) {
    }

    // ---- signalling (engine thread)

    private void receive(JSONObject body) {
        String cmd = body.optString("cmd");
        String id = body.optString("callid");
        if ("invite".equals(cmd)) {
            if (state != STATE_IDLE) {
                send(new Signal("busy", id));
                return;
            }
            state = STATE_RINGING;
            outgoing = false;
            callId = id;
            send(signal("ringing"));
            event(1, 0, json("fuid", body.optString("fuid"), "fphone", body.optString("fphone"), "callid", id));
            return;
        }
        if (state == STATE_IDLE || !id.equals(callId)) {
            return;
        }
        if ("ringing".equals(cmd) && outgoing) {
            state = STATE_RINGING;
            event(0, 98, "");
        } else if ("answer".equals(cmd) && outgoing) {
            state = STATE_TALKING;
            event(0, 0, "");
        } else if ("bye".equals(cmd)) {
            boolean rejected = outgoing && state != STATE_TALKING && body.optInt("reason") == 6;
            state = STATE_IDLE;
            if (rejected) {
                event(0, 6, "");
            } else {
                event(3, 31, "");
            }
        } else if ("offline".equals(cmd)) {
            state = STATE_IDLE;
            event(0, 7, "");
        } else if ("busy".equals(cmd)) {
            state = STATE_IDLE;
            event(0, 5, "");
        }
    }

    private Signal signal(String cmd) {
        return new Signal(cmd, callId);
    }

    private void send(Signal signal) {
        IUGoCallbacks cb = callback;
        if (cb == null) {
            return;
        }
        try {
            JSONObject header = new JSONObject().put("sn", sn++).put("type", 10).put("op", 1).put("fuid", uid);
            byte[] head = header.toString().getBytes(UTF8);
            byte[] body = signal.json.toString().getBytes(UTF8);
            byte[] buf = new byte[4 + head.length + body.length];
            buf[0] = (byte) (head.length >> 8);
            buf[1] = (byte) head.length;
            buf[2] = (byte) (body.length >> 8);
            buf[3] = (byte) body.length;
            System.arraycopy(head, 0, buf, 4, head.length);
            System.arraycopy(body, 0, buf, 4 + head.length, body.length);
            cb.sendCallback(buf, buf.length);
        } catch (Exception e) {
            // nothing to send
        }
    }

    private void event(int type, int reason, String json) {
        IUGoCallbacks cb = callback;
        if (cb != null) {
            cb.eventCallback(type, reason, "", json);
        }
    }

    private static String json(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            // keys are constants
        }
        return json.toString();
    }

    /** A signalling body {"cmd":..,"callid":..,...} */
    private static class Signal {
        final JSONObject json = new JSONObject();

        Signal(String cmd, String callId) {
            put("cmd", cmd).put("callid", callId);
        }

        Signal put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                // keys are constants
            }
            return this;
        }
    }
}
