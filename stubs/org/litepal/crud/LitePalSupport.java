package org.litepal.crud;

/**
 * Stand-in for LitePal's model base (see org.litepal.LitePal): a class whose rows LitePal keeps.
 */
public class LitePalSupport {
}
