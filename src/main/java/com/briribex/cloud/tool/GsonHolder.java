/*
 * Holds one shared Gson, created when the class loads, that serializes and parses fields normally
 * except those whose declared type is Lock.
 */
package com.briribex.cloud.tool;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.locks.Lock;

public class GsonHolder {

    public static class LockFieldExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // The exact-class test with == still includes fields declared as ReentrantLock or
            // another Lock subtype.
            return f.getDeclaredClass() == Lock.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    public static Gson gson = new GsonBuilder()
            .setExclusionStrategies(new LockFieldExclusionStrategy())
            .create();
}
