/*
 * Holds four login switches in one eagerly created shared instance. MessageHandler writes it after
 * each accepted login, and the rest of the program reads it.
 */
package app.core3;

/**
 * Switches of the alt connection that the server turns on in its login answer: the user's host kept
 * in the socket's URL (cache), the secure variant of that URL, a test session (no analytics while
 * failing) and the private (opted-out) default. All off until the server sets them.
 */
public class KeywordFilter {

    private static final KeywordFilter instance = new KeywordFilter();

    /**
     * These fields are package-private so MessageHandler in this package can set them directly.
     * Each login overwrites all four, and nothing here clears them on disconnect.
     */
    boolean enabled;
    boolean cacheEnabled;
    boolean secure;
    boolean testMode;

    public static KeywordFilter getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
