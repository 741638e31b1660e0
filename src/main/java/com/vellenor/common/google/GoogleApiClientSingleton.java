/*
 * Holds one shared Google API client for Drive and Plus, built on the first getInstance call and
 * reused afterwards. Callers pass a listener to connect; it runs at once if the client is already
 * connected, and otherwise from onConnected once the connection completes. The instance keeps the
 * latest context it was given. That context drives the toast and the analytics call, and when it
 * is an Activity, the failure dialog or resolution flow.
 */
package com.vellenor.common.google;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;
import com.vellenor.common.communication.Communicator;
import com.vellenor.common.constants.RequestCodes;
import com.vellenor.common.helper.ui.BackgroundHelper;

public class GoogleApiClientSingleton implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String LOG_TAG = GoogleApiClientSingleton.class.getCanonicalName();

    private static GoogleApiClientSingleton instance = null;
    private Context context;
    private GoogleApiClient mGoogleApiClient;
    private OnConnectedListener listener;

    private GoogleApiClientSingleton(Context mContext) {
        this.context = mContext;
        this.mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Drive.API)
                .addApi(Plus.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * The first call builds the client with that context; later calls only swap the stored
     * context, so the client stays bound to the first one while the callbacks use the newest.
     */
    public static GoogleApiClientSingleton getInstance(Context context) {

        if (instance == null)
            instance = new GoogleApiClientSingleton(context);
        else
            instance.setContext(context);
        return instance;
    }

    /**
     * A null listener keeps the one set before. The listener is also kept after it runs, so it
     * fires again on later connections.
     */
    public void connect(OnConnectedListener listener) {

        if (listener != null)
            this.setListener(listener);

        // When not yet connected the listener is not run here; onConnected calls it once the
        // asynchronous connect succeeds.
        if(!mGoogleApiClient.isConnected()){
            mGoogleApiClient.connect();
        } else {
            if(getListener() != null)
                getListener().run();
        }
    }

    public void disconnect(){
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    public GoogleApiClient getClient() {
        return mGoogleApiClient;
    }

    public String getConnectedAccount() {
        return Plus.AccountApi.getAccountName(mGoogleApiClient);
    }

    public Context getContext() {
        return context;
    }

    public OnConnectedListener getListener() {
        return listener;
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // The toast is skipped while the app is in the background.
        if(!BackgroundHelper.isAppInBackground)
            Toast.makeText(getContext(), "Connected to: "+getConnectedAccount(),Toast.LENGTH_SHORT).show();

        Communicator.logScreen(getContext(),"connected_to_GDrive");

        if(listener != null)
            listener.run();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        Log.i(LOG_TAG, "GoogleApiClient connection failed: " + result.toString());

        // With a non-Activity context a failure is only logged, since both the dialog and the
        // resolution flow cast the context to an Activity.
        if(getContext() instanceof Activity){
            // Without a resolution the Play services error dialog is shown with request code 0 and
            // nothing else is tried.
            if (!result.hasResolution()) {
                // show the localized error dialog.
                GoogleApiAvailability.getInstance().getErrorDialog((Activity)context, result.getErrorCode(), 0).show();
                return;
            }

            try {
                // The outcome returns to that Activity under REQUEST_CODE_RESOLUTION; a send
                // failure is only logged.
                result.startResolutionForResult((Activity)context, RequestCodes.REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                Log.e(LOG_TAG, "Exception while starting resolution context", e);
            }
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(LOG_TAG, "GoogleApiClient connection suspended");
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(OnConnectedListener listener) {
        this.listener = listener;
    }

    public interface OnConnectedListener{

        public void run();
    }
}
