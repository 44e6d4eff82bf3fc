// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the running app, read through the application context: the running Application,
 * else one remembered from a context handed to the library (content providers, broadcast
 * manager, UtilDevice, this constructor).
 */
public class UtilEnvironment {

    private static volatile Context applicationContext;

    public UtilEnvironment() {
    }

    public UtilEnvironment(Context context) {
        if (context != null && applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    /** The running Application (ActivityThread.currentApplication()), else the remembered one. */
    @SuppressLint("PrivateApi")
    public static Context getCurrentApplicationContext() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) return app;
        } catch (ReflectiveOperationException e) {
            // not reachable on this platform build: use the remembered context
        }
        return applicationContext;
    }

    /** versionName from the manifest, e.g. "1.3.6". */
    public String getCurrentVersionName() {
        return packageInfo(0).versionName;
    }

    /** prefix + versionName, e.g. "v1.3.6". */
    public String getCurrentVersionName(String prefix) {
        return prefix + getCurrentVersionName();
    }

    @SuppressWarnings("deprecation")
    public int getCurrentVersionCode() {
        return packageInfo(0).versionCode;
    }

    /**
     * SHA-1 of the first signing certificate as upper-case hex pairs joined by ':' (keytool's
     * form); "" when the package reports no signature.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("PackageManagerGetSignatures")
    public String getAPKSignatureSHA1() {
        Signature[] signatures = packageInfo(PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) return "";
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) hex.append(':');
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PackageInfo packageInfo(int flags) {
        Context context = getCurrentApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e); // the app's own package is always installed
        }
    }
}
