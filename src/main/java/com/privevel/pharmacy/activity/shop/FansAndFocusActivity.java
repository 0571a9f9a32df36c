package com.privevel.pharmacy.activity.shop;

import android.os.Bundle;

import com.privevel.pharmacy.activity.PlainActivity;

/**
 * An author's fans (extra jump "1") or the authors they follow ("2"), for the extra authorID.
 */
public class FansAndFocusActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("2".equals(getIntent().getStringExtra("jump")) ? "关注" : "粉丝");
        super.onCreate(savedInstanceState);
    }
}
