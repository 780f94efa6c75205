/*
 * Holds one call-state event (state code, data and target callback). dispatch delivers it on the
 * main thread and picks the callback method from the state code.
 */
package com.yx.dial;

import android.os.Handler;
import android.os.Looper;

import com.yx.dial.interfaces.USDKDialStateCallbackI;
import com.yx.util.Logger2;

/**
 * 拨打电话后的状态回调
 * 
 * 
 */
public class DialEvent {
  private static final String TAG = DialEvent.class.getSimpleName();
  /**
   * Stays -1 until set; dispatch treats -1 like any unmatched code, as a hang-up.
   */
  private int state = -1;

  private String data = null;
  private USDKDialStateCallbackI callback = null;

  public DialEvent(int state, String data, USDKDialStateCallbackI callback) {
    this.state = state;
    this.data = data;
    this.callback = callback;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public USDKDialStateCallbackI getCallback() {
    return callback;
  }

  public void setCallback(USDKDialStateCallbackI callback) {
    this.callback = callback;
  }

  /**
   * 将拨号的状态分发给回调
   * 
   * @param event
   */
  public static void dispatch(final DialEvent event) {

    // A null event, or an event with a null callback, is dropped without any notice.
    if (null == event) {
      return;
    }
    final USDKDialStateCallbackI callback = event.getCallback();
    final int state = event.getState();
    final String data = event.getData();
    if (callback != null) {
      // The try covers only creating the Handler and posting; an exception thrown inside run
      // happens later, on the main thread.
      try {
        // 在主线程中回调
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            // 97 maps to connecting, 98 to ringing and 0 to talking; any other code, for example
            // -1, ends in onHangUp.
            if (97 == state) {// 连接中
              callback.onConnecting(state, data);
            } else if (98 == state) // 响铃
            {
              callback.onRing(state, data);
            } else if (0 == state) // 接通
            {
              callback.onTalking(state, data);
            } else {
              callback.onHangUp(state, data);
              // After a hang-up, the callback cached in USDKDialManager is cleared, so a later
              // redial places no call.
              USDKDialManager.getInstance().setStateCallback(null);
            }
          }
        });
      } catch (Exception e) {
        Logger2.error(TAG, "e=" + e.getMessage());
      }
    }
  }
}
