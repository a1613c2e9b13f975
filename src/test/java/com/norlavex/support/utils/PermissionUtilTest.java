/*
 * Tests PermissionUtil's request flow and DialogUtil's two-button dialog on a Robolectric
 * activity. Each permission test calls request with a code. It either grants the permission
 * beforehand or passes a result to onRequestPermissionsResult by hand, and then reads the outcome
 * from the events the shared callback appends. Dialogs appear on the main looper, so latestDialog
 * idles it before taking the last dialog. Each button click is followed by another idle before the
 * events are compared.
 */
package com.norlavex.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * JUnit builds a new instance for each test, so events starts empty every time.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Turns each callback into one line of text, with must shown as true or false, so a single
     * assertion can check the whole sequence.
     */
    private final OnPermissionCallback callback = new OnPermissionCallback() {
        @Override
        public void onActive(Activity activity, String permission) {
            events.add("active " + permission);
        }

        @Override
        public void onClosed(Activity activity, String permission, boolean must) {
            events.add("closed " + permission + " " + must);
        }

        @Override
        public void onContinue(Activity activity, String permission) {
            events.add("continue " + permission);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can request
        // permissions and show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog latestDialog() {
        // Idling first lets a posted dialog show; the cast expects the last dialog to be an
        // AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantedPermissionIsActiveAtOnce() {
        // Because the permission is granted beforehand, the active event is present right after
        // request, without any result being passed back.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionUtil.request(activity, 86868, Manifest.permission.READ_PHONE_STATE, callback);
        assertEquals("[active android.permission.READ_PHONE_STATE]", events.toString());
    }

    @Test
    public void grantResultReportsActiveAndOtherCodesAreIgnored() {
        PermissionUtil.request(activity, 86868, Manifest.permission.READ_PHONE_STATE, callback);
        // The activity receives the caller's code, which onRequestPermissionsResult later
        // compares.
        assertEquals(86868, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] names = { Manifest.permission.READ_PHONE_STATE };
        // A result under another code (12345 against 86868) logs nothing; only the matching code
        // produces the active event.
        PermissionUtil.onRequestPermissionsResult(activity, 12345, names, new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(events.isEmpty());
        PermissionUtil.onRequestPermissionsResult(activity, 86868, names, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals("[active android.permission.READ_PHONE_STATE]", events.toString());
    }

    @Test
    public void finalDenialOfNecessaryPermissionClosesWithMust() {
        // Marks the permission as necessary, which leads the final denial below to the exit
        // message and button text.
        PermissionUtil.setNecessary(true);
        PermissionUtil.request(activity, 86868, Manifest.permission.READ_PHONE_STATE, callback);
        // No rationale is set here, so Robolectric answers false for
        // shouldShowRequestPermissionRationale and the denial counts as final.
        PermissionUtil.onRequestPermissionsResult(activity, 86868, new String[] { Manifest.permission.READ_PHONE_STATE },
                new int[] { PackageManager.PERMISSION_DENIED });
        AlertDialog dialog = latestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.egls_support_permission_nolonger_exit), message.getText().toString());
        assertEquals(activity.getString(R.string.egls_support_dialog_text_2),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Clicking the positive button reports onClosed with must true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[closed android.permission.READ_PHONE_STATE true]", events.toString());
        PermissionUtil.setNecessary(false);
    }

    @Test
    public void deniedWithRationaleWarnsAndRequestAgainContinues() {
        // With a rationale the same kind of denial shows the GET_ACCOUNTS warning instead of the
        // final message.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
        PermissionUtil.request(activity, 68686, Manifest.permission.GET_ACCOUNTS, callback);
        PermissionUtil.onRequestPermissionsResult(activity, 68686, new String[] { Manifest.permission.GET_ACCOUNTS },
                new int[] { PackageManager.PERMISSION_DENIED });
        AlertDialog dialog = latestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.egls_support_permission_warning_getaccounts), message.getText().toString());
        // The negative button of this warning leads to onContinue.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[continue android.permission.GET_ACCOUNTS]", events.toString());
    }

    @Test
    public void dialogButtonsRunTheirOwnActions() {
        final List<String> clicked = new ArrayList<>();
        // Each button's callback records its own label and the which value it receives.
        DialogUtil.showDialog(activity, "Title", "Body", true, "Yes", new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                clicked.add("yes " + which);
            }
        }, "No", new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                clicked.add("no " + which);
            }
        });
        AlertDialog dialog = latestDialog();
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // which is -1 for BUTTON_POSITIVE and -2 for BUTTON_NEGATIVE, and the order shows that
        // each click ran only its own callback.
        assertEquals("[no -2, yes -1]", clicked.toString());
    }
}
