package com.pelnotec.xinstall.core.net;

/**
 * 结果码：callers compare ServerResponse.code with these; 0 is neither, so an unset code never
 * reads as success.
 */
public final class ResultCode {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
}
