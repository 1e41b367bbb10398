/*
 * Wraps one token string with value-based equality, hashing and a readable string form. equals and
 * hashCode both depend only on token, so two wrappers holding equal strings behave as the same key
 * in hash collections. token is a public mutable field, so changing it changes the hash.
 */
package app.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AuthToken {

    public String token;

    public AuthToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AuthToken)) {
            return false;
        }

        AuthToken other = (AuthToken) obj;

        // Null-safe comparison: two null tokens are equal, and a null against a non-null value is
        // not.
        return com.google.android.gms.common.internal.Objects.equal(token, other.token);
    }

    @Override
    public int hashCode() {
        // Hashing a one-element array gives 31 + token.hashCode(), or just 31 when token is null.
        return Arrays.hashCode(
                new Object[]{
                        token
                }
        );
    }

    @Override
    public String toString() {
        Objects.requireNonNull(this, "null reference");
        List list = new ArrayList();
        String obj = token;
        Objects.requireNonNull("token", "null reference");
        // Builds "token=" plus the value; String.valueOf turns a null token into the text "null".
        list.add(new StringBuilder(String.valueOf("token").length() + 1 + String.valueOf(obj).length()).append("token").append("=").append(obj).toString());
        StringBuilder stringBuilder = new StringBuilder(100);
        // getSimpleName uses the runtime class, so a subclass prints its own name, for example
        // "AuthToken{token=abc}".
        stringBuilder.append(getClass().getSimpleName());
        stringBuilder.append('{');
        int size = list.size();
        for (int i = 0; i < size; i++) {
            stringBuilder.append((String) list.get(i));
            if (i < size - 1) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
