package com.privevel.websocketim.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The unread badge of a conversation row.
 */
public class UnreadCountTextView extends AppCompatTextView {

    public UnreadCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
