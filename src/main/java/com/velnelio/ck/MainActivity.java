/*
 * Declares an activity that adds no code to Activity's default behaviour.
 */
package com.velnelio.ck;

import android.app.Activity;

public class MainActivity extends Activity {
}
