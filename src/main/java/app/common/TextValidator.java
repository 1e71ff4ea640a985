package app.common;

/**
 * Checks on text typed into forms.
 */
public class TextValidator {
    /** True for null, "" or white space only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
