/*
 * Receives the permission results for the request code it was kept under.
 */
package org.galvivo.foundation.apphost;

public interface PermissionsResultListener extends ActivityListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
