/*
 * Checks two system broadcasts the app handles under Robolectric. An install-referrer broadcast's
 * referrer is kept by Communicator and, once OnBoardingActivity is set up, must reach a local
 * PhantomWebService as the message of a client-log call; a boot broadcast must show a toast. Each
 * test calls receiveReferrer first, which adds the account, starts the server and delivers the
 * referrer; tearDown then destroys the activity, closes each database and stops the server.
 */
package com.vellenor.broom;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vellenor.bl.BaseBl;
import com.vellenor.common.communication.Communicator;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.onboarding.OnBoardingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import phantom.server.PhantomWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private ActivityController<OnBoardingActivity> controller;
    private PhantomWebService server;

    @After
    public void tearDown() {
        controller.destroy();
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
        server.stop();
    }

    /**
     * Checks the server's recorded call paths up to 200 times, 25 ms apart with the main looper
     * idled in between, giving a call about 5 s to arrive. The message must be bounded by & on
     * both sides, so a message that only starts with the text does not count.
     */
    private boolean clientLogSent(String message) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (String call : server.calls()) {
                if (call.startsWith("/phantom/log-client?") && call.contains("&message=" + message + "&")) {
                    return true;
                }
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** The store's install-referrer broadcast, with the web service up to take the client log. */
    private void receiveReferrer(String referrer) throws Exception {
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        server = PhantomWebService.start(8089, "127.0.0.1", 5222, "localhost");
        // The referrer rides as the referrer extra of the store's INSTALL_REFERRER action; idling
        // the main looper lets the receiver run before Communicator.getRef is read.
        application.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theInstallReferrerIsKeptAndSentWithTheClientLogAndBootRunsTheBootReceiver() throws Exception {
        receiveReferrer("campaign42");
        assertEquals("campaign42", Communicator.getRef());

        // The client log is expected only after onboarding has been set up.
        controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        assertTrue(clientLogSent("campaign42"));

        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot receiver is seen only through the text of its toast.
        assertEquals("BOOT COMPLETED PHANTOM UP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReferrerWithParametersOfItsOwnIsSentWholeWithTheClientLog() throws Exception {
        receiveReferrer("utm_source=google-play&utm_medium=organic");

        controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        // The referrer's own = and & arrive as %3D and %26, so the whole referrer is one message
        // value instead of extra parameters of the log call.
        assertTrue(clientLogSent("utm_source%3Dgoogle-play%26utm_medium%3Dorganic"));
    }
}
