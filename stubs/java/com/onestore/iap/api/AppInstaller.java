/* Stand-in for the ONE store IAP helper that installs or updates the ONE store app: it opens the store's page for it. */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AppInstaller {
    public static void updateOrInstall(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/OA00018282"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
