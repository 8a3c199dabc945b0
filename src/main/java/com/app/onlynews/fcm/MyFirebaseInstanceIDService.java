package com.app.onlynews.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    // Logs the current instance ID token.
    @Override
    public void onTokenRefresh() {
        // Get the InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is only logged. Nothing in this method sends it anywhere.
        Log.d("TOKEN: " , refreshedToken);
    }
}
