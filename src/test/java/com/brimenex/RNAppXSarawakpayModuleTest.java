/*
 * Tests callSPay on the module the package creates, recording resolved values in results and
 * moving the main looper by hand so timings are exact; SarawakPayWallet.install makes the wallet
 * present and answer broadcasts the outcome of the last started order.
 */
package com.brimenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import my.gov.sarawak.paybills.SarawakPayWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNAppXSarawakpayModuleTest {

  private static final String AUTH = "my.gov.sarawak.paybills.pay.AuthActivity";

  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final List<Object> results = new ArrayList<>();
  private final ReactApplicationContext reactContext = new ReactApplicationContext(activity);

  private RNAppXSarawakpayModule module () {
    reactContext.onHostResume(activity);
    return (RNAppXSarawakpayModule) new RNAppXSarawakpayPackage().createNativeModules(reactContext).get(0);
  }

  private Promise promise () {
    // The reject side is null, so only resolved values land in results; a missing wallet also
    // arrives as the resolved string fail.
    return new PromiseImpl(args -> results.add(args[0]), null);
  }

  private static void idleFor (long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void walletMissingResolvesFailAfterTheWait () {
    module().callSPay("order", promise());
    // With no wallet installed, 999 ms leaves the promise pending and the 1000th ms resolves it
    // with fail.
    idleFor(999);
    assertTrue(results.isEmpty());
    idleFor(1);
    assertEquals(List.of("fail"), results);
  }

  @Test
  public void walletResultResolvesEachOrder () {
    SarawakPayWallet.install(AUTH);
    RNAppXSarawakpayModule module = module();
    module.callSPay("A", promise());
    idleFor(1000);
    SarawakPayWallet.answer("success", 0);
    // The second order needs no wait before its answer, and the intent that answer returns is B's,
    // so each promise resolves with its own flag in call order.
    module.callSPay("B", promise());
    assertEquals("B", SarawakPayWallet.answer("cancel", 1).getStringExtra("orderInfo"));
    assertEquals(List.of("success", "cancel"), results);
  }

  @Test
  public void resultWithoutStateIsIgnored () {
    SarawakPayWallet.install(AUTH);
    module().callSPay("order", promise());
    idleFor(1000);
    // A broadcast with a flag but no state extra must not resolve the pending promise; idleFor(0)
    // runs the queued delivery.
    activity.sendBroadcast(new Intent("torrevik.paylibrary").putExtra("flag", "success"));
    idleFor(0);
    assertTrue(results.isEmpty());
  }

  @Test
  public void hostDestroyReleasesTheWallet () {
    SarawakPayWallet.install(AUTH);
    module().callSPay("order", promise());
    idleFor(1000);
    reactContext.onHostDestroy();
    SarawakPayWallet.answer("success", 0);
    assertTrue(results.isEmpty());
  }
}
