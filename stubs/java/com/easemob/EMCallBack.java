// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served on Maven Central: only the members this app calls.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
