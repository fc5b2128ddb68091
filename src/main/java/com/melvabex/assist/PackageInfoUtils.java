/*
 * Builds an insertion-ordered map of the app's package name, the given channel code and its
 * versionCode; it returns null instead of a partial map if looking up the package info throws.
 */
package com.melvabex.assist;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PackageInfoUtils {
    public static Map getAppInfoMap(Context context,String channelCode){
        try {
            Map<String,Object> appInfo = new LinkedHashMap<>();
            appInfo.put("pkgName", context.getPackageName());
            appInfo.put("channel", channelCode);
            appInfo.put("verCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            return appInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
