/*
 * One shared manager checks a PermissionType's permissions against the application. When some are
 * missing, it keeps a callback under the type's request code until the activity passes the
 * matching result to onRequestPermissionsResult. Each getInstance call points the manager at the
 * caller's application context, which the checks use. Callbacks wait in a SparseArray, one per
 * request code, and each is removed before it runs.
 */
package com.vellenor.common.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a callback once the permissions of a UI state are granted; missing ones are asked for
 * through NeedRequestPermissionsEvent and the answer comes back in onRequestPermissionsResult.
 */
public class PermissionsManager {

    public interface IPermissionCallback {
        void onFail();

        void onSuccess();
    }

    public static class PermissionCallbackAdapter implements IPermissionCallback {
        @Override
        public void onFail() {
        }

        @Override
        public void onSuccess() {
        }
    }

    private static final PermissionsManager instance = new PermissionsManager();
    /**
     * A second wait on the same code replaces the earlier callback, which is then never called.
     */
    private final SparseArray<IPermissionCallback> waitingCallbacks = new SparseArray<>();
    private Context context;

    /**
     * One manager keeps the waiting callbacks; the permissions are checked in the caller's
     * application.
     */
    public static synchronized PermissionsManager getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public String[] getMissingPermissions(PermissionType permissionType) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissionType.getRequiredPermission()) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty array means that every permission is already granted.
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * Keeps the callback for the state's request code; the activity's permission result runs it.
     */
    public void waitForPermissions(PermissionType permissionType, IPermissionCallback callback) {
        waitingCallbacks.put(permissionType.getRequestCode(), callback);
    }

    public void checkPermissionAndRun(PhantomUIState state, IPermissionCallback callback) {
        PermissionType permissionType = state.getPermissionType();
        String[] missing = getMissingPermissions(permissionType);
        if (missing.length == 0) {
            callback.onSuccess();
        } else {
            waitForPermissions(permissionType, callback);
            // The event carries only the missing permissions, not all the permissions the type
            // needs.
            Bus.post(new NeedRequestPermissionsEvent(permissionType.getRequestCode(), missing));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionCallback callback = waitingCallbacks.get(requestCode);
        // A result for a code that nothing waits on, such as a second delivery, is ignored.
        if (callback == null) {
            return;
        }
        // The callback is removed before it runs, so it may register itself again, as an onFail
        // that waits for another try does.
        waitingCallbacks.remove(requestCode);
        // An empty result, as when the request is interrupted, counts as refused; otherwise every
        // entry must be PERMISSION_GRANTED, e.g. {GRANTED, DENIED} gives onFail.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
