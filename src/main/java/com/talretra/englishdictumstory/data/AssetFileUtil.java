/*
 * Finds the app's cache directory and reads text files bundled in the APK assets. The cache
 * directory is worked out once and kept in a static field for all later calls. Asset reads return
 * the whole file as a UTF-8 string, or null when reading fails.
 */
package com.talretra.englishdictumstory.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.xiaotian.util.UtilEnvironment;
import com.xiaotian.util.UtilFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class AssetFileUtil extends UtilFile{

    /**
     * Set on the first getAppCacheDir call and not recomputed, so a permission granted later does
     * not move it to external storage.
     */
    private static File cacheDir;

    /**
     * 
     * <br>功能：获取缓存目录
     * @return
     */
    public static File getAppCacheDir() {
        if (cacheDir != null) {
            return cacheDir;
        }
        Context context = UtilEnvironment.getCurrentApplicationContext();
        //检测权限
        int permissionCheck = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External cache is chosen only with write permission and with storage that is either
        // mounted or built in rather than removable.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED
                && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment
                        .isExternalStorageRemovable())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        // With storage unavailable there is no external cache directory: the internal one is used.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
    
    
    public static String readAsset(AssetManager assets, String assetName){
        return readTextFromAssets(assets, assetName);
    }
    
    /**
     * 
     * <br>功能：读取asset中的文件
     */
    private static String readTextFromAssets(AssetManager assets, String assetPath) {
        InputStream in = null;
        ByteArrayOutputStream outSteam = null;
        String result = null;
        try {
            in = assets.open(assetPath);
            outSteam = new ByteArrayOutputStream();
    
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1024-byte chunks; a 2500-byte asset takes reads of 1024, 1024 and 452
            // bytes before read returns -1.
            while ((len = in.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            byte[] data = outSteam.toByteArray();
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character that
            // spans two chunks intact.
            result = new String(data, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (outSteam != null) {
                try { outSteam.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        // Stays null if opening or reading threw, for instance when no asset has that name.
        return result;
    }
    
}
