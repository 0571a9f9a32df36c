/*
 * A PlainActivity: its screen holds nothing but its centred manifest label.
 */
package com.privevel.pharmacy.activity;

public class QrCodeActivity extends PlainActivity {
}
