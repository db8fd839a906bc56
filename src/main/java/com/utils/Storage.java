/*
 * Wraps the private "data" SharedPreferences for boolean flags. init must run first, after
 * StartActivity.app is set, because every other method uses the static pref and storageEditor it
 * assigns. setBoolean writes a key only once, and a missing key reads as false.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallatia.StartActivity;

public class Storage {
    public static SharedPreferences.Editor storageEditor ;    //基本数据存取
    public static SharedPreferences pref;
   public static void init(){
       storageEditor = StartActivity.app.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
       pref = StartActivity.app.getSharedPreferences("data", Context.MODE_PRIVATE);
   }

    // 仅在不存在时写入
    public static void setBoolean(String key, boolean value) {
        if(!Storage.isHas(key)) {
            Storage.storageEditor.putBoolean(key, value);
        }
        Storage.storageEditor.apply();
    }
    public static boolean getBoolean(String key) {
        return Storage.pref.getBoolean(key, false);
    }

    public static boolean isHas(String key) {
        return Storage.pref.contains(key);
    }
}
