package com.privevel.websocketim.base;

import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Base of the IM fragments: logging that is safe from any thread.
 */
public class BaseFragment extends Fragment {

    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    protected void logError(Throwable throwable) {
        Log.e(getClass().getSimpleName(), String.valueOf(throwable), throwable);
    }
}
