package com.norbelor.notifications;

import android.util.Log;

import androidx.annotation.NonNull;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives every FCM message for the app and hands it to Braze.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Log.d("Firebase Service", "Push message received. Processing");
        /* Pass a remote message to Braze and let Braze decide if it is triggered by Braze and take appropriate action */
        BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message);
    }

}
