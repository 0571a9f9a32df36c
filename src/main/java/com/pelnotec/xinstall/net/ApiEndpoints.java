package com.pelnotec.xinstall.net;

/**
 * The attribution server, without a trailing slash; the system property xinstall.baseUrl points a
 * run elsewhere.
 */
public final class ApiEndpoints {
    public static String baseUrl = System.getProperty("xinstall.baseUrl", "http://xinstall.example");
}
