/*
 * Checks account input against precompiled patterns; isMobile and isEmail trim the text before
 * matching, passwords are matched as given, and every check returns false for null.
 */
package common;

import java.util.regex.Pattern;

/**
 * Checks on account fields.
 */
public class StringUtils {
    // 6 to 16 characters, letters and digits only, with at least one of each
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    /**
     * Eleven digits starting with 1: "12345678901" matches, while a leading "+" or a twelfth digit
     * does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isPasswordValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Gives the same result as isPasswordValid: "abc123" passes, while "abcdef" fails because it
     * has no digit.
     */
    public static boolean isValidPassword(String password) {
        return isPasswordValid(password);
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
