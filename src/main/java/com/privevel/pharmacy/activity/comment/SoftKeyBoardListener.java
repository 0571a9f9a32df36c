/*
 * Checks every global layout of the activity's decor view, compares the visible frame height with
 * the one seen last time, and reports a large drop as the keyboard showing and a large rise as it
 * hiding.
 */
package com.privevel.pharmacy.activity.comment;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard comes up or goes away, from the height of the window's visible part.
 */
public class SoftKeyBoardListener {
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View rootView;
    /**
     * 0 until the first layout pass, which only records the height and reports nothing.
     */
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                if (visibleHeight != 0 && SoftKeyBoardListener.this.listener != null) {
                    // Gaps of 200 px or less are ignored: 1800 to 1100 reports keyBoardShow(700),
                    // and 1100 to 1800 reports keyBoardHide(700).
                    if (visibleHeight - height > 200) {
                        SoftKeyBoardListener.this.listener.keyBoardShow(visibleHeight - height);
                    } else if (height - visibleHeight > 200) {
                        SoftKeyBoardListener.this.listener.keyBoardHide(height - visibleHeight);
                    }
                }
                // Updated on every pass, so each comparison is with the previous layout.
                visibleHeight = height;
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
