package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BRVAH 2.x's multi-type item (see BaseQuickAdapter).
 */
public interface MultiItemEntity {
    int getItemType();
}
