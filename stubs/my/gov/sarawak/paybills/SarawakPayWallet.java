// Stand-in for the Sarawak Pay wallet app (my.gov.sarawak.paybills), which these machines lack:
// under Robolectric it installs the package, serves IPayAidlInterface and answers a launched order.
package my.gov.sarawak.paybills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

public class SarawakPayWallet {

    // Install before the SDK binds.
    public static void install(String targetPackName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "my.gov.sarawak.paybills";
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("my.gov.sarawak.paybills", "my.gov.sarawak.paybills.pay.SarawakPayPayService"),
                new IPayAidlInterface.Stub() {
                    @Override
                    public String getTargetPackName() {
                        return targetPackName;
                    }
                });
    }

    // Broadcasts the result of the next launched order and delivers it; returns that order.
    public static Intent answer(String flag, int state) {
        Application app = RuntimeEnvironment.getApplication();
        Intent order = shadowOf(app).getNextStartedActivity();
        app.sendBroadcast(new Intent("torrevik.paylibrary").putExtra("flag", flag).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
        return order;
    }
}
