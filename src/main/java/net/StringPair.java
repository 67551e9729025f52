/*
 * A plain holder; both fields are public and set by callers.
 */
package net;

/** A legacy-backend message: its JSON (keyName) and its route (keyValue). */
public class StringPair {
    public String keyName;
    public String keyValue;
}
