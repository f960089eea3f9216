/*
 * Reports whether a package is installed by asking the package manager for it and treating
 * NameNotFoundException as absent.
 */
package torrevik.paylibrary;

import android.content.Context;
import android.content.pm.PackageManager;

public class APPUtils {

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
