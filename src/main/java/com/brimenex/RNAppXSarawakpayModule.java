/*
 * Bridges JavaScript to SarawakAPI: it sends an encrypted payment message and resolves a JS
 * promise with the result flag that comes back. The first call creates the factory from the
 * current activity and sends after a delay, while later calls reuse it right away. Only one
 * promise is held at a time, and the payResult callback settles it. When the host is destroyed,
 * the factory is released and the counter is reset, so the next call starts again.
 */
package com.brimenex;

import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import torrevik.paylibrary.BaseCallbackBean;
import torrevik.paylibrary.SarawakAPI;
import torrevik.paylibrary.SarawakPay;
import torrevik.paylibrary.SarawakPayCallback;

public class RNAppXSarawakpayModule extends ReactContextBaseJavaModule implements SarawakPayCallback, LifecycleEventListener {

  /**
   * Created on the first callSPay and reused while numCnt stays 1.
   */
  private SarawakAPI mFactory;
  private final ReactApplicationContext reactContext;
  /**
   * Works as a 0/1 flag: 1 means mFactory exists and has not been destroyed yet.
   */
  private int numCnt = 0;
  /**
   * Holds at most one promise and is cleared once it is resolved, so a repeated result cannot
   * settle the same promise twice.
   */
  private Promise pendingPromise; // Store the pending promise

  public RNAppXSarawakpayModule (ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // Registered so that onHostDestroy can release the factory's receiver and binding.
    reactContext.addLifecycleEventListener(this);
  }

  @Override
  public String getName () {
  return "RNAppXSarawakpay";
  }

  /**
   * Settles the pending promise once and clears it; a result that arrives with nothing pending is
   * dropped.
   */
  private void resolvePromise(Object result) {
    if (pendingPromise != null) {
      pendingPromise.resolve(result);
      pendingPromise = null;
    }
  }

  @ReactMethod
  public void callSPay (String p_encrypted_msg, Promise promise) {
    // A promise still waiting from an earlier call is settled with "fail" before it is replaced,
    // so that caller is not left hanging.
    resolvePromise("fail");
    if (numCnt == 0) {

      // The SarawakAPI constructor starts the service binding, which completes asynchronously.
      mFactory = SarawakPay.createFactory(getCurrentActivity());
      numCnt = 1;

      // Store the promise to be resolved later
      this.pendingPromise = promise;

      // Delay the execution by 1 second so the service can bind first
      new Handler().postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // Pass this module as the callback to sendReq()
            mFactory.sendReq(p_encrypted_msg, RNAppXSarawakpayModule.this);
          }
        },
        1000); // Delay time in milliseconds
    } else {
      // Store the promise to be resolved later
      this.pendingPromise = promise;

      // Pass this module as the callback to sendReq()
      mFactory.sendReq(p_encrypted_msg, this);
    }

  }

  // Receives the payment response and resolves the pending promise with its flag
  @Override
  public void payResult (BaseCallbackBean baseCallbackBean) {
    Log.d("AppXSarawakPay", baseCallbackBean.getFlag());
    resolvePromise(baseCallbackBean.getFlag());
  }

  @Override
  public void onHostResume () {
  }

  @Override
  public void onHostPause () {
  }

  // The activity is gone: release its receiver and binding
  @Override
  public void onHostDestroy () {
    // Guards against calling onDestroy on a null factory or calling it twice.
    if (numCnt == 1) {
      mFactory.onDestroy();
      // Resetting to 0 makes the next callSPay build a fresh factory.
      numCnt = 0;
    }
  }
}
