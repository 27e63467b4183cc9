/*
 * Runs the app in Robolectric as the launcher would, then replays pushes read from the "pushes"
 * system property. For each push it prints the log lines it produced, the notifications showing,
 * and what tapping each one starts. The static helpers launch, push, send, notificationManager and
 * tap are also used by the other tests. push builds the broadcast and send delivers it, then idles
 * the main looper so the receiver has finished before anything is inspected.
 */
package com.velnelio.ck;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/**
 * The app's start (see README): runs it in Robolectric as the launcher would, then plays the push SDK's
 * part, sending the broadcast that the SDK sends for each push in -Dpushes="code:text|code:text|...".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** The action the manifest registers the receiver for; YOUR_APP_ID stands for the push account's app id. */
    static final String PUSH_ACTION = "com.igexin.sdk.action.YOUR_APP_ID";

    /** Starts the activity of the package manager's launch intent for the app. */
    static Activity launch() throws ClassNotFoundException {
        // A null launch intent (no launcher activity) fails here with a NullPointerException. A
        // component that is not an Activity makes asSubclass throw ClassCastException. setup()
        // drives the activity through create, start and resume.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Sends a push as the SDK does: action code, payload bytes and client id. */
    static void push(int action, String text) {
        // The same text goes out as both payload bytes (platform default charset) and client id,
        // so one helper serves the message code (10001) and the client-id code (10002).
        send(new Intent(PUSH_ACTION).putExtra("action", action).putExtra("payload", text.getBytes())
                .putExtra("clientid", text));
    }

    /** Broadcasts through the app's context and lets its receivers run. */
    static void send(Intent broadcast) {
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        // Broadcast receivers run on the main looper, so without this idle the receiver would not
        // yet have run when the caller checks logs or notifications.
        shadowOf(getMainLooper()).idle();
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps a notification and returns the activity intent that it starts. */
    static Intent tap(Notification notification) throws Exception {
        // If the tap starts no activity, getNextStartedActivity returns null, and callers that
        // read its component then fail.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("running: " + activity.getComponentName().getClassName() + ", title: " + activity.getTitle());
        NotificationManager manager = notificationManager();
        // An absent property yields "", which splits into one empty entry that the next line
        // skips. For example, "10001:hi|10002:cid" gives two pushes.
        for (String push : System.getProperty("pushes", "").split("\\|")) {
            if (push.isEmpty()) continue;
            // Limit 2 keeps any further colons in the text, so "10001:a:b" gives code 10001 and
            // text "a:b". A non-numeric code makes parseInt throw NumberFormatException.
            String[] codeAndText = push.split(":", 2);
            // Clearing first means only this push's log lines are printed.
            ShadowLog.clear();
            push(Integer.parseInt(codeAndText[0].trim()), codeAndText.length > 1 ? codeAndText[1] : "");
            System.out.println("push " + push);
            for (LogItem log : ShadowLog.getLogs()) {
                // Android log levels run from VERBOSE = 2 to ASSERT = 7, so subtracting 2 indexes
                // this letter string. For example, ERROR (6) gives index 4, which is 'E'.
                System.out.println("  log " + "VDIWEA".charAt(log.type - 2) + "/" + log.tag + ": " + log.msg);
            }
            // Notifications stay active across loop iterations unless cancelled below, so later
            // pushes also list earlier ones still showing.
            StatusBarNotification[] showing = manager.getActiveNotifications();
            if (showing.length == 0) System.out.println("  no notification showing");
            for (StatusBarNotification shown : showing) {
                Notification n = shown.getNotification();
                System.out.println("  notification " + shown.getId() + ": ticker \"" + n.tickerText + "\", title \""
                        + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\", text \""
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\", icon "
                        + activity.getResources().getResourceEntryName(n.icon));
                Intent started = tap(n);
                System.out.println("  tap starts " + started.getComponent().getClassName()
                        + ", flags 0x" + Integer.toHexString(started.getFlags()));
                // The system cancels a tapped notification that has FLAG_AUTO_CANCEL.
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(shown.getId());
            }
        }
    }
}
