/*
 * Static helpers that show, hide or toggle the soft keyboard through the InputMethodManager taken
 * from the given view's context; each does nothing if that service is unavailable.
 */
package com.tencent.liteav.demo.liveroom.roomutil.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 关于软键盘的工具类
 */

public class KeyBoardUtils {

    /**
     * 打开软键盘
     */
    public static void showKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Focus comes first because the input method shows the keyboard only for the focused
            // view.
            v.requestFocus();
            inputManager.showSoftInput(v, 0);
        }
    }

    /**
     * 关闭软键盘
     */
    public static void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hides by the view's window token, so any view attached to that window will do.
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 切换软键盘
     */
    public static void toggleSoftInput(View v) {
        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // The view only supplies the context; the call flips the keyboard's current state.
            inputManager.toggleSoftInput(0, 0);
        }
    }

}
