// Stand-in for an outside text API that cannot be had here, written from its callers.
package com.sap.i18n.text;

public class Utf16String {

    /** The text before the first c, or the whole text where there is no c. */
    public static String substringBefore(String text, char c) {
        int index = text.indexOf(c);
        return index < 0 ? text : text.substring(0, index);
    }

    /** The text after the first c, or "" where there is no c. */
    public static String substringAfter(String text, char c) {
        int index = text.indexOf(c);
        return index < 0 ? "" : text.substring(index + 1);
    }
}
