/*
 * Collects device and app fields once per process. getInstance builds the single instance from the
 * application context. The constructor reads the package version, ANDROID_ID and screen size at
 * that moment, so later changes such as a rotation are not reflected. getCertFinger queries the
 * package manager on each call.
 */
package com.pelnotec.xinstall.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The shared device and app fields sent with each request.
 */
public final class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;
    /**
     * IdentityHashMap compares keys by reference, so two equal key strings that are distinct
     * objects make two entries.
     */
    public IdentityHashMap<String, String> params;
    public final Map<String, String> extraParams = new IdentityHashMap<>();
    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String deviceId;
    public String serialNumber = Build.UNKNOWN;
    public String androidId;
    public String macAddress = "";
    public int width;
    public int height;
    public String buildId = Build.ID;
    public String buildDisplay = Build.DISPLAY;

    private DeviceInfo(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id is the ANDROID_ID itself.
        deviceId = androidId;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SHA-1 of the app's signing certificate in hex, "" when there is none.
     */
    public String getCertFinger() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                // %02X prints each byte as two uppercase hex digits, so 0x0A gives "0A" and the
                // byte -1 gives "FF". SHA-1's 20 bytes make 40 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
