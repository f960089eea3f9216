/*
 * Drives callSPay under Robolectric for each order in the orders property and prints what each
 * promise resolves with; setting flag installs the wallet first, which then answers every order
 * with that flag.
 */
package com.brimenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.time.Duration;

import my.gov.sarawak.paybills.SarawakPayWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// JavaScript's part: callSPay for each of -Dorders; with -Dflag the wallet answers each with it.
@RunWith(RobolectricTestRunner.class)
public class PayExample {

  @Test
  public void pay () {
    String flag = System.getProperty("flag");
    if (flag != null) {
      SarawakPayWallet.install("my.gov.sarawak.paybills.pay.AuthActivity");
    }
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext reactContext = new ReactApplicationContext(activity);
    reactContext.onHostResume(activity);
    for (NativeModule module : new RNAppXSarawakpayPackage().createNativeModules(reactContext)) {
      if (!module.getName().equals("RNAppXSarawakpay")) {
        continue;
      }
      // With no orders property, splitting the empty default still yields one empty order, so
      // callSPay runs once even then.
      for (String order : System.getProperty("orders", "").split(",")) {
        ((RNAppXSarawakpayModule) module).callSPay(order,
          new PromiseImpl(args -> System.out.println(order + " -> " + args[0]), null));
        // One second of main-looper time is what a missing wallet needs before it resolves fail,
        // and what the tests wait before the first answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (flag != null) {
          SarawakPayWallet.answer(flag, 0);
        }
      }
    }
  }
}
