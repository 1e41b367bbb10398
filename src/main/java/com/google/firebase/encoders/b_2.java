package com.google.firebase.encoders;

import fields.FieldKey;

import java.io.IOException;

/**
 * Context into which an encoder writes the values of an object.
 */
public interface b_2 {
    /** Adds a value under the given name. */
    @Deprecated
    b_2 g(String name, Object value) throws IOException;

    /** Sets boolean value.*/
    @Deprecated
    b_2 b(String name, boolean value) throws IOException;

    /** Sets int value. */
    @Deprecated
    b_2 d(String name, int value) throws IOException;

    /** Sets long value. */
    @Deprecated
    b_2 c(String name, long value) throws IOException;

    /** Adds a value under the given field. */
    b_2 a(FieldKey field, Object value) throws IOException;

    /** Sets long value under the given field. */
    b_2 h(FieldKey field, long value) throws IOException;
}
