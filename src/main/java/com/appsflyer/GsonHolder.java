/*
 * Builds one shared Gson whose naming strategy reads the two JSON-name annotations, so the model
 * classes map their fields through it.
 */
package com.appsflyer;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/** The one Gson of the SDK: a field is named by its annotation's value, or by its own name where that is empty. */
public final class GsonHolder {

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            String name = null;
            // json.Field is checked first, so it wins when a field carries both; a field marked
            // @JsonField("") such as userId is written as "userId".
            if (f.isAnnotationPresent(json.Field.class)) name = f.getAnnotation(json.Field.class).value();
            else if (f.isAnnotationPresent(jz.JsonField.class)) name = f.getAnnotation(jz.JsonField.class).value();
            return name == null || name.isEmpty() ? f.getName() : name;
        }
    }).create();

    private GsonHolder() {
    }

    public static Gson gson() {
        return GSON;
    }
}
