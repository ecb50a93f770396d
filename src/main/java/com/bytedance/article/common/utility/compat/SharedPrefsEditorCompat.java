package com.bytedance.article.common.utility.compat;

import android.content.SharedPreferences;

public class SharedPrefsEditorCompat
{
  public static void apply(SharedPreferences.Editor editor)
  {
    editor.apply();
  }
}
