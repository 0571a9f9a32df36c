package com.privevel.pharmacy.model;

/** The follow answer: code 1 done. */
public class FocusStatus {
    private int code;

    public int getCode() {
        return code;
    }
}
