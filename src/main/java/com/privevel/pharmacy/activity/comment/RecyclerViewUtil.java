/*
 * Hides the soft keyboard as soon as the user drags the watched list: initScrollListener attaches
 * one shared listener and remembers the list, and destroy detaches it and forgets the list, so
 * each init is paired with a destroy.
 */
package com.privevel.pharmacy.activity.comment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the keyboard away when the list it watches starts to scroll.
 */
public class RecyclerViewUtil {
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // Only a finger drag hides it; settling after a fling and going idle don't.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    };

    public void initScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void destroy() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }
}
