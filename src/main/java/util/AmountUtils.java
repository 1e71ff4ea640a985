/*
 * BigDecimal.valueOf uses each double's shortest decimal string, so 0.1 and 0.2 enter as exactly
 * 0.1 and 0.2 and sum to exactly 0.3 before converting back to double; no rounding to a fixed
 * number of decimals is applied.
 */
package util;

import java.math.BigDecimal;

/**
 * Money sums without double rounding errors (0.1 + 0.2 gives 0.3).
 */
public class AmountUtils {
    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }
}
