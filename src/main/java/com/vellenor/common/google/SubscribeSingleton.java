/*
 * Manages a single in-app subscription through one shared billing processor. getInstance builds
 * the instance once; it stores the application context and creates the processor with a handler
 * that marks the user privileged on purchase and logs billing errors. initDialog shows a subscribe
 * prompt whose positive button checks Play services and then starts the purchase flow.
 * isUserSubscribed asks the processor, caches the answer in the privilege flag and can log it,
 * while isUserPrivilege only reads that cached flag.
 */
package com.vellenor.common.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.vellenor.common.billing.BillingProcessor;
import com.vellenor.common.billing.TransactionDetails;
import com.vellenor.common.communication.Communicator;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;

public class SubscribeSingleton {

    private final static String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private final static String MERCHANT_ID = "YOUR_MERCHANT_ID";
    /**
     * Product id used both to start the subscription and to check whether it is owned.
     */
    private static final String SUBSCRIPTION_ID = "phantom_v3_790";
    /**
     * Code sent to the subscription error log when Play services need a user-resolvable fix.
     */
    private final static int GOOGLE_PLAY_SERVICE_UPDATE_ERROR = 120;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static SubscribeSingleton instance;
    private static final String LOG_TAG = SubscribeSingleton.class.getCanonicalName();
    /**
     * Static but set through the constructor, so only the first context passed to getInstance is
     * used.
     */
    private static Context mContext;
    private BillingProcessor bp;
    private boolean isUserPrivilege = false;

    private SubscribeSingleton(Context context){
        this.mContext = context.getApplicationContext();
        initialBillingProcessor();
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable problem also shows
     * the fix-up dialog and logs the error; any other failure just returns false.
     */
    private boolean checkGooglePlayServicesVersion(Activity activity){

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        boolean status = true;
        if (result != ConnectionResult.SUCCESS) {
            status = false;
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
                Communicator.logSubscriptionError(mContext,GOOGLE_PLAY_SERVICE_UPDATE_ERROR);
            }
        }
        return status;
    }

    public static SubscribeSingleton getInstance(Context context){

        if(instance == null){
            // Double-checked so that concurrent first calls build only one instance and one
            // processor.
            synchronized (SubscribeSingleton.class) {
                if(instance == null) {
                    instance = new SubscribeSingleton(context);
                }
            }
        }
        return instance;
    }

    public BillingProcessor getBillingProcessor(){
        return bp;
    }

    public void initDialog(DialogType dialogType, final Activity activity, String text){

        // Neither a checkbox callback nor a dismiss listener is supplied; only the two buttons
        // act.
        AbstractDialogCallbacks callbacks = new AbstractDialogCallbacks() {

            @Override
            public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                return null;
            }

            @Override
            public DialogInterface.OnDismissListener getDismissListener() {
                return null;
            }

            @Override
            public MaterialDialog.SingleButtonCallback getNegCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Communicator.logDialogClick(activity,"read only");
                        Log.d("SubscribeDialog","negative");
                        dialog.dismiss();
                    }
                };
            }

            @Override
            public MaterialDialog.SingleButtonCallback getPosCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The purchase flow starts only when Play services are usable; the click
                        // is logged and the dialog dismissed either way.
                        if(checkGooglePlayServicesVersion(activity)){
                            // starting billing process
                            initPurchaseFlow(activity);
                        }

                        Communicator.logDialogClick(activity,"subscribe");
                        Log.d("SubscribeDialog","positive");
                        dialog.dismiss();
                    }
                };
            }
        };

        // The text is handed over as the sole element of the dialog's argument array.
        dialogType.startDialog(activity, callbacks, new String[]{text});
    }

    public void initPurchaseFlow(Activity activity){

        // Any exception from starting the purchase is logged at debug level and swallowed, so
        // callers see no failure.
        try {
            bp.subscribe(activity,SUBSCRIPTION_ID);
        }catch (Exception e){
            Log.d(LOG_TAG,e.getMessage());
        }
    }

    public void initialBillingProcessor(){

        bp = new BillingProcessor(mContext, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // Any purchased product marks the user privileged; the purchase state is only
                // logged.
                setIsUserPrivilege(true);
                Log.d(LOG_TAG,"Purchase state: "+details.purchaseInfo.purchaseData.purchaseState);
                Communicator.logSubscription(mContext,details);
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Restored products and subscriptions are only logged; the privilege flag is left
                // as it was.
                for(String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for(String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Communicator.logSubscriptionError(mContext,errorCode);
            }

            @Override
            public void onBillingInitialized() {}
        });
    }

    /**
     * Cached value, false until a purchase callback or isUserSubscribed sets it.
     */
    public boolean isUserPrivilege() {
        return isUserPrivilege;
    }

    public boolean isUserSubscribed(boolean log){

        // Each call re-queries the processor and overwrites the cached flag, including setting it
        // back to false.
        boolean isSubscribe = bp.isSubscribed(SUBSCRIPTION_ID);
        setIsUserPrivilege(isSubscribe);

        if(log){ Communicator.logIsSubscribed(mContext,SUBSCRIPTION_ID,isSubscribe); }

        return isSubscribe;
    }

    public void setIsUserPrivilege(boolean isUserPrivilege) {
        this.isUserPrivilege = isUserPrivilege;
    }

    public void showToast(String text){
        // Uses the application context, so it can be called without an Activity.
        Toast.makeText(mContext,text,Toast.LENGTH_LONG).show();
    }
}
