/*
 * Stores and reads long values in one private SharedPreferences file named by prefsName.
 */
package com.daldedex.video.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.StringDecoder;

public final class LongPrefs {

  public static String prefsName = StringDecoder.decode(new byte[]{}, "");

  public static void saveLong(Context context, String key, long value) {
    SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
    editor.putLong(key, value);
    // Creates the static Singletons.Holder instance on the first save if none exists; the stored
    // value does not depend on it.
    if (Singletons.Holder.instance == null) {
      Singletons.Holder.instance = new Singletons.Holder();
    }
    // Falls back to commit() where the editor does not implement apply().
    try {
      editor.apply();
    } catch (AbstractMethodError e) {
      editor.commit();
    }
  }

  public static long loadLong(Context context, String key, long defValue) {
    // Returns defValue when the key is absent.
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defValue);
  }
}
