/*
 * A PlainActivity that shows only its manifest label, centred on the screen.
 */
package com.privevel.pharmacy.activity;

public class DialogCodeLoginActivity extends PlainActivity {
}
