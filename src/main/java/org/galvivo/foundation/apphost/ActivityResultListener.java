/*
 * Receives the activity result for the request code it was kept under.
 */
package org.galvivo.foundation.apphost;

import android.content.Intent;

public interface ActivityResultListener extends ActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
