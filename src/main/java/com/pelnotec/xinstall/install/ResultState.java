/*
 * Three states a result can be in: initializing, success, failed.
 */
package com.pelnotec.xinstall.install;

public enum ResultState {
    INITIALIZING, SUCCESS, FAILED
}
