/*
 * Runs startActivityForResult and permission requests through a separate proxy activity. The
 * static entry points pack the request code, an operation code and the payload into the proxy's
 * intent, and park the caller's listener in pendingListeners under that request code. onCreate
 * removes the listener and starts the operation. onActivityResult or onRequestPermissionsResult
 * then pass the outcome to that listener and finish the proxy. onRetainNonConfigurationInstance
 * carries the listener across recreation.
 */
package org.galvivo.foundation.apphost;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.Objects;

/**
 * Operation host activity.
 *
 * Starts activities for result and requests permissions on behalf of another activity,
 * forwarding the outcome to the listener registered for the request code.
 */
public class ProxyActivity extends Activity {
    public static final String TAG = ProxyActivity.class.getName();
    /**
     * These extra keys are shared by the static starters and onCreate, so both sides must use the
     * same names.
     */
    public static final String INTENT_KEY = "intent";
    public static final String OPERATION_CODE_KEY = "opCode";
    public static final String REQUEST_CODE_KEY = "requestCode";
    public static final String PERMISSIONS_KEY = "permissions";

    /**
     * A missing opCode extra reads as 0, and any value other than these two makes onCreate throw.
     */
    public static final int START_FOR_RESULT_OPCODE = 1;
    public static final int REQUEST_PERMISSIONS_OPCODE = 2;

    /**
     * When null, results are still consumed and the proxy still finishes, but nobody is told.
     */
    public ActivityListener listener = null;
    /**
     * Only callbacks carrying this code are forwarded and finish the proxy; other codes pass
     * straight to super.
     */
    public int requestCode;

    /**
     * Static and shared by every proxy, keyed by request code and created on first registration.
     * Registering again under the same code replaces the earlier listener.
     */
    public static SparseArray<ActivityListener> pendingListeners;

    public static synchronized void registerListener(int requestCode, ActivityListener listener) {
        if (pendingListeners == null)
            pendingListeners = new SparseArray<>(2);

        pendingListeners.put(requestCode, listener);
    }

    /**
     * Removes the entry as it returns it, so a second call for the same code returns null.
     */
    public static synchronized ActivityListener takeListener(int requestCode) {
        ActivityListener listener = null;

        if (pendingListeners != null)
            listener = pendingListeners.get(requestCode, null);

        if (listener != null)
            pendingListeners.remove(requestCode);

        return listener;
    }

    public static void requestPermissions(Activity pluginActivity, int requestCode,
                                          String[] permissions, PermissionsResultListener resultListener) {
        // An empty request answers at once with an empty grant array and launches nothing. A null
        // permissions array throws NullPointerException here.
        if (permissions.length == 0) {
            if (resultListener != null)
                resultListener.onRequestPermissionsResult(requestCode, permissions, new int[0]);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //Auto authorization permissions.
            if (resultListener != null) {
                int[] grantResults = new int[permissions.length];
                // Below API 23, permissions are treated as granted at install.
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                resultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            // The proxy is started with plain startActivity because the permission outcome arrives
            // in the proxy's own onRequestPermissionsResult.
            Intent intent = new Intent(pluginActivity, ProxyActivity.class);
            intent.putExtra(REQUEST_CODE_KEY, requestCode);
            intent.putExtra(OPERATION_CODE_KEY, REQUEST_PERMISSIONS_OPCODE);
            intent.putExtra(PERMISSIONS_KEY, permissions);
            if (resultListener != null)
                registerListener(requestCode, resultListener);
            pluginActivity.startActivity(intent);
        }
    }

    public static void startActivityForResult(Activity pluginActivity, Intent intent,
                                              int requestCode, Bundle options, ActivityResultListener resultListener) {
        Intent proxyIntent = new Intent(pluginActivity, ProxyActivity.class);
        proxyIntent.putExtra(REQUEST_CODE_KEY, requestCode);
        proxyIntent.putExtra(OPERATION_CODE_KEY, START_FOR_RESULT_OPCODE);
        // The target intent travels as an extra, and the proxy launches it itself.
        proxyIntent.putExtra(INTENT_KEY, intent);

        if (resultListener != null)
            registerListener(requestCode, resultListener);

        // The proxy is launched for result under the same requestCode. The caller therefore also
        // gets an onActivityResult for that code when the proxy finishes, and the proxy sets no
        // result of its own.
        pluginActivity.startActivityForResult(proxyIntent, requestCode, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Log.e(TAG, "Failed to get extras.");
            finish();
            return;
        }

        int operationCode = extras.getInt(OPERATION_CODE_KEY, 0);
        // Read before the restore branch so that the callbacks can still match the request code
        // after recreation.
        requestCode = extras.getInt(REQUEST_CODE_KEY, 0);
        // A proxy recreated while its operation is under way (a rotation, say) takes back its
        // listener and starts nothing again: the result comes to this new instance.
        if (savedInstanceState != null) {
            listener = (ActivityListener) getLastNonConfigurationInstance();
            return;
        }
        // Taking the listener out of the static map keeps a later request with the same code from
        // receiving it.
        listener = takeListener(requestCode);

        switch (operationCode) {
            case START_FOR_RESULT_OPCODE:
                // This two-argument startActivityForResult is the Activity instance method, so the
                // result returns to this proxy's onActivityResult.
                startActivityForResult((Intent) extras.get(INTENT_KEY), requestCode);
                break;

            case REQUEST_PERMISSIONS_OPCODE:
                // The static requestPermissions starts the proxy only on M or later, so below M
                // this branch starts nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A missing permissions extra throws NullPointerException instead of sending
                    // an empty request.
                    String[] permissions = Objects.requireNonNull(extras.getStringArray(PERMISSIONS_KEY));
                    requestPermissions(permissions, requestCode);
                }
                break;

            default:
                throw new RuntimeException("Invalid operation code: " + operationCode);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // onCreate receives this value through getLastNonConfigurationInstance when the activity
        // is recreated.
        return listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            ActivityResultListener resultListener = null;
            // The listener must match the operation. A PermissionsResultListener registered under
            // this code throws here, before any forwarding or finish.
            if (this.listener instanceof ActivityResultListener)
                resultListener = (ActivityResultListener) this.listener;
            else if (this.listener != null)
                throw new RuntimeException("Invalid listener type: " + this.listener.getClass().getName());

            if (resultListener != null)
                resultListener.onActivityResult(requestCode, resultCode, data);

            // The proxy finishes only after the matching result has been forwarded.
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            PermissionsResultListener permissionsResultListener = null;
            // Mirror of onActivityResult: an ActivityResultListener stored under this code throws
            // instead of receiving the grants.
            if (this.listener instanceof PermissionsResultListener)
                permissionsResultListener = (PermissionsResultListener) this.listener;
            else if (this.listener != null)
                throw new RuntimeException("Invalid listener type: " + this.listener.getClass().getName());

            if (permissionsResultListener != null)
                permissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);

            finish();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
