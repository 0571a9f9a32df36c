package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for TUIKit's emoji set, which can't be had here: a small set of its own, each written
 * as "[name]" in the text and shown as its image.
 */
public class FaceManager {
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+]");
    private static final List<Emoji> emojiList = Arrays.asList(
            new Emoji("[微笑]", R.drawable.face_smile),
            new Emoji("[大笑]", R.drawable.face_laugh),
            new Emoji("[爱心]", R.drawable.face_heart),
            new Emoji("[点赞]", R.drawable.face_good));

    public static List<Emoji> getEmojiList() {
        return emojiList;
    }

    private static Emoji find(String faceChar) {
        for (Emoji emoji : emojiList) {
            if (emoji.getFilter().equals(faceChar)) {
                return emoji;
            }
        }
        return null;
    }

    public static boolean isFaceChar(String faceChar) {
        return find(faceChar) != null;
    }

    /**
     * Shows the text with each known "[name]" as its image; while typing, the cursor stays where
     * it was.
     */
    public static void handlerEmojiText(TextView comment, String content, boolean typing) {
        SpannableString text = new SpannableString(content == null ? "" : content);
        int size = (int) (comment.getTextSize() * 1.3f);
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            Emoji emoji = find(matcher.group());
            if (emoji != null) {
                Drawable drawable = comment.getResources().getDrawable(emoji.getIcon(), null);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int selection = comment.getSelectionStart();
        comment.setText(text);
        if (typing && comment instanceof EditText && selection >= 0) {
            ((EditText) comment).setSelection(selection);
        }
    }
}
