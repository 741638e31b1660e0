/*
 * Runs a sticky Android service that, after a one-second delay and then every five seconds, opens
 * the storage database, loads the XMPP settings and, if registered, logs in and runs the send
 * queue. The service manager and queue are created on the first tick that finds settings and
 * reused afterwards.
 */
package phantom.xmpp.xmppservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.vellenor.bl.BaseBl;
import com.vellenor.bl.XMPPBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.xmpp.XMPPSettings;

import java.util.Timer;
import java.util.TimerTask;

import phantom.xmpp.manager.XMPPServiceManager;

public class XMPPBackgroundService extends Service {

    private XMPPServiceManager xmppServiceManager;
    private XMPPQueue xmppQueue;
    private Timer timer;
    private String LOG_TAG = XMPPBackgroundService.class.getCanonicalName();

    private void setQueueTimer() {
        timer = new Timer();
        // java.util.Timer runs every tick on one background thread, so ticks never overlap and a
        // long queue.start delays the next tick.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Opened on every tick before reading settings; a failure anywhere in the tick
                    // is printed and the next tick tries again.
                    BaseBl.databaseHandler(getApplicationContext(), DatabaseType.DMZ, "r12~T67H^BV$1ld", false);
                    XMPPSettings xs = XMPPBl.getXMPPSettings();
                    if (xs != null) {
                        if (xmppServiceManager == null) {
                            xmppServiceManager = XMPPServiceManager.getInstance(getApplicationContext(), xs);
                        }
                        // login is called on every tick, not only the first.
                        xmppServiceManager.login();
                        if (xmppQueue == null) {
                            xmppQueue = XMPPQueue.getInstance(xmppServiceManager);
                        }
                        xmppQueue.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 5000);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setQueueTimer();
    }

    @Override
    public void onDestroy() {
        // cancel stops future ticks; a tick already running still finishes.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after the system kills it.
        return START_STICKY;
    }
}
