/*
 * A PlainActivity that displays only its manifest label, centred.
 */
package com.privevel.pharmacy.activity;

public class UserInfoActivity extends PlainActivity {
}
