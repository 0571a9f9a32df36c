/*
 * A bottom-anchored comment dialog: the send button trims the typed text, hands it to the listener
 * set by setmOnTextSendListener, clears the box and dismisses, and every dismissal, by the button
 * or otherwise, is forwarded to that same listener's dismiss.
 */
package com.privevel.pharmacy.activity.comment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.privevel.pharmacy.R;

/**
 * The comment input at the bottom of the screen: a text box and a send button; sending passes the
 * text on and closes the box, and closing it is reported.
 */
public class InputTextMsgDialog extends Dialog {
    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }

    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_input_text_msg);
        // Set after setContentView, so the window spans the screen width, wraps its content's
        // height and sits at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        EditText input = findViewById(R.id.et_input_message);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            // Trimming makes blank input count as empty: "   " becomes "", a toast is shown and
            // the dialog stays open.
            String msg = input.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(context, "请输入文字", Toast.LENGTH_SHORT).show();
                return;
            }
            mOnTextSendListener.onTextSend(msg);
            // Cleared before dismissing, so the next show of this same dialog starts with an empty
            // box.
            input.setText("");
            dismiss();
        });
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Checked because dismiss can run before any listener is set.
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }
}
