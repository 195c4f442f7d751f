/*
 * Stores and reads single values in Android SharedPreferences, choosing the typed putter or getter
 * from the runtime class of the value, or of the default when reading. The overloads without a
 * file name use one fixed file; the others use the file the caller names. A value must be read
 * from the same file it was saved to, with a default of the same type. Only Integer, Boolean,
 * String, Float and Long are handled.
 */
package cn.brasanex.rednews.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtil {
    /**
     * File name used by the overloads that take no preference-file name.
     */
    private static final String mSPName = "shared_file";
    
    public static void saveData(Context ctx, String key, Object data) {
        // getSimpleName on a null value throws NullPointerException, so data must be non-null; a
        // boxed int reports "Integer".
        String dataType = data.getClass().getSimpleName();
        SharedPreferences sp = ctx.getSharedPreferences(mSPName, 
        Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        
        // An Integer 5 goes through putInt; a Double or any other class matches no branch, so the
        // commit below writes nothing new.
        if ("Integer".equals(dataType)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(dataType)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(dataType)) {
            editor.putString(key, (String) data);
        } else if ("Float".equals(dataType)) {
            editor.putFloat(key, (Float)data);
        }else if ("Long".equals(dataType)) {
            editor.putLong(key, (Long)data);
        }
        
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
    
    public static Object getData(Context ctx, String key, Object defData) {
        // The default's class, not the stored value's, picks the getter: a key saved as Integer
        // but read with default 0L goes to getLong, which throws ClassCastException.
        String defValueType = defData.getClass().getSimpleName();
        SharedPreferences sp = ctx.getSharedPreferences(mSPName, 
        Activity.MODE_PRIVATE);
        
        if ("Integer".equals(defValueType)) {
            return sp.getInt(key, (Integer) defData);
        } else if ("Boolean".equals(defValueType)) {
            return sp.getBoolean(key, (Boolean) defData);
        } else if ("String".equals(defValueType)) {
            return sp.getString(key, (String) defData);
        } else if ("Float".equals(defValueType)) {
            return sp.getFloat(key, (Float) defData);
        }else if ("Long".equals(defValueType)) {
            return sp.getLong(key, (Long) defData);
        }
        
        // Reached for a default of any other class, such as a Double, whatever is stored under the
        // key.
        return null;
    }
    
    /**
     * Same as the fixed-file saveData, but writes into the preference file given by name.
     */
    public static void saveData(Context ctx, String name, String key,
            Object data) {
        String dataType = data.getClass().getSimpleName();
        SharedPreferences sp = ctx.getSharedPreferences(name,
                Activity.MODE_PRIVATE);
        Editor editor = sp.edit();

        if ("Integer".equals(dataType)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(dataType)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(dataType)) {
            editor.putString(key, (String) data);
        } else if ("Float".equals(dataType)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(dataType)) {
            editor.putLong(key, (Long) data);
        }

        editor.commit();
    }

    /**
     * Same as the fixed-file getData, but reads from the file given by prename; a null defData
     * throws before any lookup.
     */
    public static Object getData(Context ctx, String prename, String key,
            Object defData) {
        String defValueType = defData.getClass().getSimpleName();
        SharedPreferences sp = ctx.getSharedPreferences(prename,
                Activity.MODE_PRIVATE);

        if ("Integer".equals(defValueType)) {
            return sp.getInt(key, (Integer) defData);
        } else if ("Boolean".equals(defValueType)) {
            return sp.getBoolean(key, (Boolean) defData);
        } else if ("String".equals(defValueType)) {
            return sp.getString(key, (String) defData);
        } else if ("Float".equals(defValueType)) {
            return sp.getFloat(key, (Float) defData);
        } else if ("Long".equals(defValueType)) {
            return sp.getLong(key, (Long) defData);
        }

        return null;
    }
}
