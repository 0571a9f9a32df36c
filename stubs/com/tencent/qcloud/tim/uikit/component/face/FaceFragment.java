package com.tencent.qcloud.tim.uikit.component.face;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for TUIKit's emoji panel (see FaceManager): a row of the emojis and a delete key.
 */
public class FaceFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        /**
         * Only the emoji list becomes keys here, so onCustomFaceClick is never called, unlike
         * TUIKit's panel, which also offers custom face groups.
         */
        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (Emoji emoji : FaceManager.getEmojiList()) {
            ImageView face = new ImageView(getActivity());
            face.setImageResource(emoji.getIcon());
            face.setContentDescription(emoji.getFilter());
            face.setOnClickListener(v -> listener.onEmojiClick(emoji));
            panel.addView(face, new LinearLayout.LayoutParams(size, size));
        }
        TextView delete = new TextView(getActivity());
        delete.setText("删除");
        delete.setOnClickListener(v -> listener.onEmojiDelete());
        panel.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        return panel;
    }
}
