/*
 * Wraps a single process-wide MMKV store in multi-process mode behind a lazily created singleton.
 * getInstance is the only place that creates the static store, so the static helpers, which use kv
 * directly, need getInstance to have been called first. Values are written through a type switch
 * in put and read back with per-type getters that fall back to zero, false, an empty string or an
 * empty set.
 */
package com.norlatro.layout.util;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Set;

public class MmkvHelper {

    /**
     * Created with double-checked locking. Without volatile, that pattern relies on the memory
     * model to publish the object.
     */
    private static MmkvHelper instance;
    /**
     * Shared by all static and instance methods, and assigned only inside getInstance.
     */
    private static MMKV kv;

    public static MmkvHelper getInstance(){
        if(instance==null){
            synchronized (MmkvHelper.class){
                if(instance==null){
                    instance=new MmkvHelper();
                }
            }
        }
        // This check sits outside the synchronized block, so concurrent first calls may each open
        // the default store.
        if(kv==null){
            kv=MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null);
        }
        return instance;
    }


    //保存
    public static void saveParcelable(String key, Parcelable obj) {
        kv.encode(key, obj);
    }
    public static void saveStringSet(String key, Set<String> hashSet) {
        kv.encode(key, hashSet);
    }
    /**
     * Dispatches on the runtime type to MMKV's typed encode overloads. Any other type is stored as
     * its toString() text and must be read back with decodeString. A null obj fails every
     * instanceof test and throws NullPointerException in the last branch.
     */
    public  void put(String key,Object obj){

        if (obj instanceof String) {
            kv.encode(key, (String) obj);
        }else if(obj instanceof Integer){
            kv.encode(key, (Integer) obj);
        }else if(obj instanceof Boolean){
            kv.encode(key, (Boolean) obj);
        }else if(obj instanceof Float){
            kv.encode(key, (Float) obj);
        }else if(obj instanceof Long){
            kv.encode(key, (long) obj);
        }else if(obj instanceof Double){
            kv.encode(key, (double) obj);
        }else if(obj instanceof byte[]){
            kv.encode(key, (byte[]) obj);
        } else {
            kv.encode(key, obj.toString());
        }
    }

    //获取
    public  Integer getInt(String key){
        // A missing key reads as 0, which cannot be told apart from a stored 0. The same holds for
        // the other number and boolean getters.
        return kv.decodeInt(key, 0);
    }
    public  Double getDouble(String key){
        return kv.decodeDouble(key, 0);
    }
    public  Long getLong(String key){
        return kv.decodeLong(key, 0);
    }
    public  Boolean getBoolean(String key){
        return kv.decodeBool(key, false);
    }
    public  Float getFloat(String key){
        return kv.decodeFloat(key, 0);
    }
    public  byte[] decodeBytes(String key){
        return kv.decodeBytes(key);
    }
    public  <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass){
        return kv.decodeParcelable(key,tClass);
    }
    public  String decodeString(String key) {
        // A missing key returns an empty string rather than null.
        return kv.decodeString(key, "");
    }
    public  Set<String> decodeStringSet(String key) {
        // A missing key returns the shared immutable empty set, so callers must not add to the
        // result.
        return kv.decodeStringSet(key, Collections.<String>emptySet());
    }
    //清空某个key
    public static void removeKey(String key){

        kv.removeValueForKey(key);
    }
    //清空
    public static void clearAll() {
        kv.clearAll();
    }

}
