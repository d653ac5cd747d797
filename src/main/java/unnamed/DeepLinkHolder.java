/*
 * Keeps one deep-link URL for the whole process in a static field; it is null until set, and each
 * set replaces the previous value.
 */
package unnamed;

public class DeepLinkHolder {
    private static String deepLinkUrl;

    public static String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public static void setDeepLinkUrl(String url) {
        deepLinkUrl = url;
    }
}
