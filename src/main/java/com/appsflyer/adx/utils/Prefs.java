package com.appsflyer.adx.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    @SuppressLint("StaticFieldLeak")
    private volatile static Prefs instance;
    SharedPreferences preferences;

    public Prefs(Context context) {
        this.preferences = context.getSharedPreferences(strings[1], Context.MODE_PRIVATE);
    }

    public static Prefs get() {

        Prefs cached = instance;

        if (cached == null) {
            synchronized (Prefs.class) {
                cached = instance;
                if (cached == null) {
                    if (AppsFlyerContentProvider.context == null) {
                        throw new IllegalStateException(strings[0]);
                    }

                    instance = cached = new Prefs(AppsFlyerContentProvider.context);
                }
            }
        }
        return cached;
    }

    public Boolean contains(String key) {
        return preferences.contains(key);
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public Integer getInteger(String key, Integer defValue) {
        return preferences.getInt(key, defValue);
    }

    public Long getLong(String key, Long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public void setBooleanAsync(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean setInteger(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public void setIntegerAsync(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setLongAsync(String key, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public boolean setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public void setStringAsync(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    // preferences file name and error message, decoded when the class is loaded
    private static final String[] strings;

    static {

        String[] tmpStringArray = new String[2];
        int last_start = "".length();
        char magicNumber = '\u000f';
        int first_start = -1;
        int index = 0;

        search_keys:
        while (true) {
            int start = first_start + 1;
            char[] tmpCharArray = "".substring(start, start + magicNumber)
                    .toCharArray();
            int length = tmpCharArray.length;
            int position;
            int xorPending;
            if (length <= 1) {
                position = 0;
                xorPending = 1;
            } else {
                position = 0;
                xorPending = 0;
            }
            while (true) {
                if (xorPending != 0) {
                    int op_xor_index = position;
                    while (true) {
                        char c = tmpCharArray[position];
                        int mask;
                        switch (op_xor_index % 7) {
                            case 0:
                                mask = 93;
                                break;
                            case 1:
                                mask = 125;
                                break;
                            case 2:
                                mask = 84;
                                break;
                            case 3:
                                mask = 121;
                                break;
                            case 4:
                                mask = 62;
                                break;
                            case 5:
                                mask = 30;
                                break;
                            default:
                                mask = 59;
                                break;
                        }
                        tmpCharArray[position] = (char) (c ^ mask);
                        op_xor_index++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = op_xor_index;
                    xorPending = 0;
                    continue;
                }
                if (length <= position) {
                    String decoded = new String(tmpCharArray).intern();
                    int nextIndex = index + 1;
                    tmpStringArray[index] = decoded;
                    first_start = start + magicNumber;
                    if (first_start < last_start) {
                        magicNumber = "".charAt(first_start);
                        index = nextIndex;
                        break;
                    }
                    strings = tmpStringArray;
                    break search_keys;
                }
                xorPending = 1;
            }
        }
    }
}
