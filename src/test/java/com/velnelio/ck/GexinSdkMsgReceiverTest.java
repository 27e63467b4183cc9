/*
 * Checks the push receiver through AppStart's helpers. Action 10001 posts notification 12, with
 * fixed ticker and title and the payload as text, which opens MainActivity. Action 10002 logs the
 * client id, and any other action posts nothing.
 */
package com.velnelio.ck;

import static com.velnelio.ck.AppStart.PUSH_ACTION;
import static com.velnelio.ck.AppStart.notificationManager;
import static com.velnelio.ck.AppStart.push;
import static com.velnelio.ck.AppStart.send;
import static com.velnelio.ck.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GexinSdkMsgReceiverTest {
    /**
     * JUnit makes a new instance for each test and Robolectric resets the application between
     * tests, so each test starts with no notifications.
     */
    private final ShadowNotificationManager notifications = shadowOf(notificationManager());

    @Test
    public void messageShowsNotificationThatOpensMainActivity() throws Exception {
        push(10001, "新版本已发布");
        Notification n = notifications.getNotification(12);
        assertEquals("mini软件卸载最新消息", n.tickerText);
        assertEquals("mini软件卸载提示：", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("新版本已发布", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.iconnoti, n.icon);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent started = tap(n);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void newerMessageReplacesTheOneShowing() {
        push(10001, "first");
        // Both pushes use notification id 12, so the second replaces the first rather than adding
        // another.
        push(10001, "second");
        assertEquals(1, notifications.size());
        assertEquals("second", notifications.getNotification(12).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void clientIdIsLogged() {
        push(10002, "cid-4711");
        // get(0) throws if the receiver logged nothing under this tag.
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("xxxxxxxxxxxxxxxxxxxxxxxxx").get(0);
        assertEquals(Log.ERROR, logged.type);
        assertEquals("cid-4711", logged.msg);
    }

    @Test
    public void otherOrAbsentActionPostsNothing() {
        // This covers an unknown code, and the next line sends a broadcast with no extras at all.
        push(7, "anything");
        send(new Intent(PUSH_ACTION));
        assertEquals(0, notifications.size());
    }
}
