package com.vallatia;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.glife.hxjy.mi.R;

/**
 * The privacy notice shown on first launch. It can't be cancelled: agree closes it, refuse
 * leaves it open for the caller's confirm dialog to close through dialog.
 */
public class PrivacyDialog {

    /**
     * Kept static so the refuse flow can close the dialog later. Only the latest dialog is held.
     */
    public static Dialog dialog;

    public static void Open(Activity activity, final DialogButtonListener agree, final DialogButtonListener refuse) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.privacy_dialog);
        // Back and outside taps do nothing, so only the two buttons end the dialog.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before agree runs, so the callback starts with the notice already
                // gone.
                dialog.dismiss();
                agree.OnClick();
            }
        });
        dialog.findViewById(R.id.privacy_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open. refuse must close dialog itself.
                refuse.OnClick();
            }
        });
        dialog.show();
    }
}
