// Stand-in for the call engine's parameter classes (com.gl.softphone.UGoAPIParam), which ship with the
// native engine and are not served anywhere: plain data holders with the fields the calling SDK sets.
package com.gl.softphone;

public class UGoAPIParam {

    /** config slot 1 */
    public static class TcpConfig {
        public boolean tcp_enabled;
    }

    /** config slot 0 */
    public static class UGoConfig {
        public boolean rc4_enabled;
        public boolean video_enabled;
        public boolean pb_enabled;
        public int platform;
        public String brand = "";
        public String phone = "";
        public String uid = "";
    }

    /** config slot 2 */
    public static class IceConfig {
        public boolean ice_enabled;
        public String stun_server = "";
    }

    /** config slot 3 */
    public static class RtppSrvConfig {
        public String rtppcfg = "";
        public int rtp_list_length;
    }

    /** config slot 100 */
    public static class MediaConfig {
        public int ucFecEnable;
    }

    /** TCP header codec buffer */
    public static class ImPbPara {
        public byte[] pb_buf;
        public int pb_length;
    }

    public static class CallDialPara {
        public int mode;
        public String phone = "";
        public String uid = "";
        public int ucalltype;
        public int video_enable;
        public String biz = "";

        @Override
        public String toString() {
            return "CallDialPara{mode=" + mode + ", phone=" + phone + ", uid=" + uid + ", ucalltype=" + ucalltype
                    + ", video_enable=" + video_enable + ", biz=" + biz + "}";
        }
    }

    public static class LogTracePara {
        public int level;
        public String path = "";
    }

    /** voice quality (E-model); the stand-in has no media, so nothing is measured */
    public static class EmodelValue {
        @Override
        public String toString() {
            return "{}";
        }
    }
}
