/*
 * A PlainActivity: it shows its manifest label centred and has no other content.
 */
package com.privevel.pharmacy.activity;

public class CodeLoginActivity extends PlainActivity {
}
