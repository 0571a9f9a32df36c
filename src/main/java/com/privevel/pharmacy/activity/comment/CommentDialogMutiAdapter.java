/*
 * Binds the rows of the comment list. The constructor maps each item type to its layout. convert
 * fills a row from its item, casting comment rows to CommentBean and reply rows to
 * SecondLevelBean.
 */
package com.privevel.pharmacy.activity.comment;

import android.text.format.DateFormat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privevel.pharmacy.R;

import java.util.List;

/**
 * The comment sheet's list: comments (type 1), replies (type 2) and, with none, the empty row
 * (type 4). Each row's body (rl_group) and like (ll_like) are child clicks tagged with the type.
 */
public class CommentDialogMutiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public CommentDialogMutiAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_comment_new);
        addItemType(2, R.layout.item_comment_child_new);
        addItemType(4, R.layout.item_comment_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int type = item.getItemType();
        // This is set before the empty row returns, so the empty row is clickable too, and click
        // handlers can read the tag to tell the three types apart.
        helper.setTag(R.id.rl_group, type).addOnClickListener(R.id.rl_group);
        if (type == 4) {
            return;
        }
        helper.setTag(R.id.ll_like, type).addOnClickListener(R.id.ll_like);
        // Any item whose type is not 4 must be a CommentBean, or this cast throws.
        CommentBean bean = (CommentBean) item;
        // Server times are in seconds, local ones in milliseconds.
        long millis = bean.getCreateTime() < 100000000000L ? bean.getCreateTime() * 1000 : bean.getCreateTime();
        // A time such as 1600000000 counts as seconds and becomes 1600000000000 ms; it is
        // formatted in the device's time zone.
        helper.setText(R.id.tv_user_name, bean.getUserName()).setText(R.id.tv_content, bean.getContent())
                .setText(R.id.tv_time, DateFormat.format("yyyy-MM-dd HH:mm", millis))
                .setText(R.id.tv_like_count, String.valueOf(bean.getLikeCount()));
        ((ImageView) helper.getView(R.id.iv_like)).setImageResource(bean.getIsLike() == 1 ? R.drawable.axc : R.drawable.bed);
        if (type == 2) {
            SecondLevelBean reply = (SecondLevelBean) item;
            // A row that is not a reply gets an empty string, so a recycled row does not keep an
            // earlier reply name.
            helper.setText(R.id.tv_reply_name, reply.getIsReply() == 1 ? "回复 " + reply.getReplyUserName() : "");
        }
        // The placeholder shows while the avatar loads, and the image is cropped to a circle.
        Glide.with(helper.itemView).load(bean.getHeadImg()).placeholder(R.drawable.changpian)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_header));
    }
}
