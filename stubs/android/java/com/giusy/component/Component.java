// Stand-in for Component of the outside Android library com.giusy.component, which no registry
// serves. Written here from the app's own calls to it; compiled into the app as a second source
// root.
package com.giusy.component;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class Component {
    /**
     * The app's versionName, or "" if the package manager does not know it.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
