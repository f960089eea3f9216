/*
 * Tests SarawakAPI directly: boundFactory installs the wallet with a chosen page name, creates the
 * factory and idles the main looper so the service connection is delivered before sendReq. Each
 * test then reads the started intent through answer, checks its action, flags and extras, and
 * checks that the broadcast flag reaches the callback.
 */
package torrevik.paylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import my.gov.sarawak.paybills.SarawakPayWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SarawakAPITest {

    private static final String AUTH = "my.gov.sarawak.paybills.pay.AuthActivity";
    private static final String MAIN = "my.gov.sarawak.paybills.activity.MainActivity";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> flags = new ArrayList<>();
    private final SarawakPayCallback callback = bean -> flags.add(bean.getFlag());

    private SarawakAPI boundFactory(String targetPackName) {
        SarawakPayWallet.install(targetPackName);
        SarawakAPI factory = SarawakPay.createFactory(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return factory;
    }

    @Test
    public void authPageOpensWithOrderAndResultReachesCallback() {
        boundFactory(AUTH).sendReq("order-1", callback);
        Intent order = SarawakPayWallet.answer("success", 0);
        assertEquals(AUTH, order.getAction());
        // The auth page opens in a new task with CLEAR_TOP, carrying the order, the payFlag and
        // this app's package name.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, order.getFlags());
        assertEquals("order-1", order.getStringExtra("orderInfo"));
        assertEquals("torreVik", order.getStringExtra("payFlag"));
        assertEquals(activity.getPackageName(), order.getStringExtra("pkgName"));
        assertEquals(List.of("success"), flags);
    }

    /**
     * The started action is whatever name the service returns: MainActivity also gets a url extra
     * and clears the whole task instead of only the top, and the empty name leads to InitActivity.
     */
    @Test
    public void pageFollowsTheNameTheServiceGives() {
        boundFactory(MAIN).sendReq("order", callback);
        Intent main = SarawakPayWallet.answer("success", 0);
        assertEquals(MAIN, main.getAction());
        assertEquals("000000001/000000001.html", main.getStringExtra("url"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());

        boundFactory("").sendReq("order", callback);
        assertEquals("my.gov.sarawak.paybills.login.InitActivity", SarawakPayWallet.answer("success", 0).getAction());
    }
}
