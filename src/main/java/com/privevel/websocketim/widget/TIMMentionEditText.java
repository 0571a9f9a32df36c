/*
 * A plain AppCompatEditText that has only the constructor layout inflation uses and adds no
 * behavior of its own.
 */
package com.privevel.websocketim.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The chat input field.
 */
public class TIMMentionEditText extends AppCompatEditText {

    public TIMMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
