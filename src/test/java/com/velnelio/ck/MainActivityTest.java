/*
 * Checks that the package's launch intent starts MainActivity and that the launched activity shows
 * the expected title.
 */
package com.velnelio.ck;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsMainActivity() throws Exception {
        // launch() resolves the activity from the package manager's launch intent, so this also
        // checks the manifest's launcher entry.
        Activity activity = AppStart.launch();
        assertEquals(MainActivity.class, activity.getClass());
        assertEquals("mini软件卸载", activity.getTitle().toString());
    }
}
