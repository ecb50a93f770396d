// Stands in for the vendor's SharedPrefsEditorCompat (com.bytedance.article.common.utility.compat): applies
// the editor through SharedPreferences.Editor.apply.
package com.bytedance.article.common.utility.compat;

import android.content.SharedPreferences;

public class SharedPrefsEditorCompat
{
  public static void apply(SharedPreferences.Editor editor)
  {
    editor.apply();
  }
}
