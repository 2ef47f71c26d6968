/*
 * Keeps the stored FCM token and device ID in step with Firebase. When a refreshed token arrives
 * that differs from the one in PreferenceKeeper, or when none is stored yet, it saves the device's
 * ANDROID_ID and the new token.
 */
package com.PelbeRa.GTV.fcm;

import android.provider.Settings;

import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    private static final String TAG = "FCMFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        String strTokenFromPrefs=  PreferenceKeeper.getInstance(FCMFirebaseInstanceIDService.this).getGcmId();

        // compareTo is 0 only for equal strings, so an unchanged token writes nothing.
        if(strTokenFromPrefs==null || strTokenFromPrefs.compareTo(refreshedToken)!=0)
        {

            String androidID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            PreferenceKeeper.getInstance(FCMFirebaseInstanceIDService.this).setDeviceId(androidID);

            PreferenceKeeper.getInstance(FCMFirebaseInstanceIDService.this).setGcmId(refreshedToken);

        }
    }


    /**
     * Only stores the token in PreferenceKeeper; nothing is sent anywhere.
     */
    private void sendRegistrationToServer(String refreshedToken) {

        PreferenceKeeper.getInstance(FCMFirebaseInstanceIDService.this).setGcmId(refreshedToken);

    }
}
