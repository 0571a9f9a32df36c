package com.privevel.websocketim.base;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the IM screens: logging that is safe from any thread.
 */
public class BaseActivity extends AppCompatActivity {

    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    protected void logError(Throwable throwable) {
        Log.e(getClass().getSimpleName(), String.valueOf(throwable), throwable);
    }
}
