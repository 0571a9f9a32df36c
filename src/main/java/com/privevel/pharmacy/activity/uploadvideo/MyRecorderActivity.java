/*
 * A PlainActivity screen with no behavior of its own.
 */
package com.privevel.pharmacy.activity.uploadvideo;

import com.privevel.pharmacy.activity.PlainActivity;

public class MyRecorderActivity extends PlainActivity {
}
