package com.privevel.pharmacy.ui;

/**
 * Spacing of a three-column grid, the same on every cell.
 */
public class SpaceItemOddDecoration extends SpaceItemDecoration {

    public SpaceItemOddDecoration(int horizontal, int vertical) {
        super(horizontal, vertical);
    }
}
