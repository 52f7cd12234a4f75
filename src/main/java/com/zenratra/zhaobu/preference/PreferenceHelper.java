/*
 * Copies an object's instance fields into SharedPreferences and back by reflection, using each
 * field's own name as the key. saveFields writes every non-static long or String field of the
 * given class and then commits. loadFields reads the same names back into the object. Only fields
 * declared by the class passed in are visited, so superclass fields need a separate call with that
 * superclass.
 */
package com.zenratra.zhaobu.preference;

import android.content.SharedPreferences;

import com.bellatro.android.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Saves and loads the non-static long and String fields of an object to
 * SharedPreferences, keyed by field name. Fields of other types are skipped.
 */
public abstract class PreferenceHelper {

    protected static void saveFields(SharedPreferences.Editor editor, Object target, Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                String name = field.getName();
                Class<?> fieldType = field.getType();
                if (fieldType == long.class) {
                    editor.putLong(name, field.getLong(target));
                } else if (fieldType == String.class) {
                    editor.putString(name, (String) field.get(target));
                }
            } catch (Exception e) {
                // A field that can't be read is logged and skipped, and the remaining fields are
                // still written.
                LogUtils.printStackTrace(e);
            }
        }
        // Commits once after the loop, so all fields are written together and synchronously.
        editor.commit();
    }

    protected static void loadFields(SharedPreferences sp, Object target, Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            String name = field.getName();
            // Names missing from the file are skipped, so on first use the field keeps its initial
            // value rather than becoming 0 or null.
            if (Modifier.isStatic(field.getModifiers()) || !sp.contains(name)) {
                continue;
            }
            try {
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (fieldType == long.class) {
                    field.setLong(target, sp.getLong(name, 0L));
                } else if (fieldType == String.class) {
                    field.set(target, sp.getString(name, null));
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }
}
