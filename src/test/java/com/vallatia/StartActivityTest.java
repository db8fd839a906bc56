/*
 * Tests StartActivity's consent flow. On first launch the privacy dialog shows. Agreeing closes it
 * and requests permissions; only the permission result then stores consent, marks the user as
 * agreed, starts MainActivity and finishes. Refusing keeps the dialog and opens an AlertDialog
 * whose positive button leads to the same outcome and whose negative button schedules an exit. A
 * later launch with stored consent goes straight on.
 */
package com.vallatia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.android.boot.MainActivity;
import com.calrevio.ADConfig;
import com.glife.hxjy.mi.R;
import com.utils.Storage;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void reset() {
        // PrivacyDialog.dialog and userAgreed are statics that survive from one test to the next
        // in the same JVM, so each test starts with both cleared.
        PrivacyDialog.dialog = null;
        MiCommplatform.getInstance().userAgreed = false;
    }

    private StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private AlertDialog refuse() {
        // Refusing leaves the privacy dialog up and opens a second dialog, which is returned as
        // the latest AlertDialog.
        PrivacyDialog.dialog.findViewById(R.id.privacy_refuse).performClick();
        assertTrue(PrivacyDialog.dialog.isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private boolean startedGame(StartActivity activity) {
        // Each call to getNextStartedActivity consumes one intent, so this drains the queue up to
        // the first MainActivity match. A second call will not see that match again.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private void assertGoesOn(StartActivity activity) {
        assertTrue(Storage.getBoolean(ADConfig.STORAGE_KEY));
        assertTrue(MiCommplatform.getInstance().userAgreed);
        assertTrue(startedGame(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeAsksPermissionsThenStoresConsentAndStartsGame() {
        StartActivity activity = launch();
        assertTrue(PrivacyDialog.dialog.isShowing());
        PrivacyDialog.dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(PrivacyDialog.dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Exactly three permissions are requested.
        assertEquals(3, request.requestedPermissions.length);
        // Until the permission result arrives, nothing is stored and the game is not started.
        assertFalse(Storage.isHas(ADConfig.STORAGE_KEY));
        assertFalse(startedGame(activity));

        // Every permission is denied (-1), yet the game still goes on.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        assertGoesOn(activity);
    }

    @Test
    public void refuseThenAgreeGoesOnAndClosesPrivacyDialog() {
        StartActivity activity = launch();
        refuse().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the privacy dialog's dismissal takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrivacyDialog.dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int[3] is all zeros, meaning every permission is granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        assertGoesOn(activity);
    }

    @Test
    public void refuseThenExitEndsProcessAfterOneSecond() {
        StartActivity activity = launch();
        refuse().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was only idled, not advanced, so the scheduled exit has not run. This
        // measures how far ahead it is due, which must be within (0, 1000] ms.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(delay > 0 && delay <= 1000);
        assertFalse(Storage.isHas(ADConfig.STORAGE_KEY));
        assertFalse(startedGame(activity));
    }

    @Test
    public void laterLaunchShowsNoDialogAndAsksNoPermission() {
        StartActivity first = launch();
        PrivacyDialog.dialog.findViewById(R.id.privacy_agree).performClick();
        first.onRequestPermissionsResult(100, new String[0], new int[0]);
        // Clearing the static lets the next assertNull show that the second launch creates no
        // dialog at all.
        PrivacyDialog.dialog = null;

        StartActivity later = launch();
        assertNull(PrivacyDialog.dialog);
        assertNull(shadowOf(later).getLastRequestedPermission());
        // Stored consent carries over to the second launch within the same test, so it goes on
        // without asking.
        assertGoesOn(later);

        // Storage writes a key once and never overwrites it.
        Storage.setBoolean(ADConfig.STORAGE_KEY, false);
        assertTrue(Storage.getBoolean(ADConfig.STORAGE_KEY));
    }
}
