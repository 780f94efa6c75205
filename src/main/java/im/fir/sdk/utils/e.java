package im.fir.sdk.utils;

import im.fir.sdk.callback.FIRResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for one crash upload, tied to its owner and to its request id.
 */
final class e
        extends FIRResultCallback {

    final d owner;
    final String requestId;

    e(d owner, String requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void finish() {
    }

    /**
     * Any other reply, or a body that is not valid JSON, keeps the saved request.
     */
    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            i.a("send crash success" + response);
            // 上报成功或请求重复时，移除已保存的请求
            if (jsonObject.has("status") &&
                jsonObject.getString("status").equals("ok")) {
                b.removeSavedRequest(this.owner.requestStore, this.requestId);
            } else if (jsonObject.has("errors") &&
                jsonObject.getString("errors").equals("request_id repeated")) {
                b.removeSavedRequest(this.owner.requestStore, this.requestId);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFailure(String errorInfo, int errorCode) {
        // A client error (4xx) also removes the saved request. Server errors (500 and up) and
        // failures with no HTTP reply keep it for the next upload.
        if (errorCode >= 400 && errorCode < 500) {
            b.removeSavedRequest(this.owner.requestStore, this.requestId);
        }
    }
}
