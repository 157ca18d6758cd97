/*
 * Integer division and base-2 logarithm, each rounded by an explicit java.math.RoundingMode.
 * divide starts from Java's truncating quotient and moves it one step away from zero when the mode
 * requires it. log2 reads its answer off the count of leading or trailing zero bits.
 */
package app.math;

import java.math.RoundingMode;

public final class IntMath {
    public static int divide(int p, int q, RoundingMode roundingMode) {
        int isExact, isHalfUp;
        // Throws NullPointerException for a null mode before any work.
        roundingMode.getClass();
        if (q == 0) {
            throw new ArithmeticException("/ by zero");
        }
        int quotient = p / q;
        int remainder = p - (q * quotient);
        if (remainder == 0) {
            return quotient;
        }
        // 1 if the exact quotient is positive, -1 if it is negative
        int signum = ((p ^ q) >> 31) | 1;
        // Example divide(-7, 2, FLOOR): the quotient is -3 because Java truncates toward zero, the
        // remainder is -7 - 2*(-3) = -1, signum is -1, and FLOOR returns -3 + -1 = -4.
        switch (roundingMode) {
            case UNNECESSARY:
                if (remainder == 0) {
                    isExact = 1;
                } else {
                    isExact = 0;
                }
                if (isExact != 0) {
                    return quotient;
                }
                throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
            case DOWN:
                return quotient;
            case UP:
                return quotient + signum;
            case FLOOR:
                if (signum >= 0) {
                    return quotient;
                }
                return quotient + signum;
            case CEILING:
                if (signum <= 0) {
                    return quotient;
                }
                return quotient + signum;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                int abs = Math.abs(remainder);
                // This works out to 2|r| - |q|: negative below the halfway point, zero on an exact
                // tie, positive above it. Example divide(7, 2, HALF_EVEN): quotient 3, remainder
                // 1, 2 - 2 = 0 is a tie and 3 is odd, so 4 is returned. divide(5, 2, HALF_EVEN)
                // ties on 2, which is even, so 2 is returned.
                int cmpRemToHalfDivisor = abs - (Math.abs(q) - abs);
                if (cmpRemToHalfDivisor == 0) {
                    if (roundingMode == RoundingMode.HALF_UP) {
                        isHalfUp = 1;
                    } else {
                        isHalfUp = 0;
                    }
                    if (isHalfUp != 0 || (roundingMode == RoundingMode.HALF_EVEN & ((quotient & 1) != 0))) {
                        return quotient + signum;
                    }
                    return quotient;
                } else if (cmpRemToHalfDivisor <= 0) {
                    return quotient;
                } else {
                    return quotient + signum;
                }
            default:
                throw new AssertionError();
        }
    }

    public static int log2(int i, RoundingMode roundingMode) {
        int result;
        // Zero and negative inputs have no logarithm and are rejected whatever the mode.
        if (i <= 0) {
            StringBuilder sb = new StringBuilder(27);
            sb.append("x");
            sb.append(" (");
            sb.append(i);
            sb.append(") must be > 0");
            throw new IllegalArgumentException(sb.toString());
        }
        switch (roundingMode) {
            case UNNECESSARY:
                // A positive value sharing no bit with itself minus one is a power of two. For
                // example 8 & 7 = 0, so its trailing-zero count 3 is exact.
                if (((i > 0 ? 1 : 0) & (((i + -1) & i) == 0 ? 1 : 0)) != 0) {
                    result = Integer.numberOfTrailingZeros(i);
                    break;
                } else {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
            case DOWN:
            case FLOOR:
                result = 31 - Integer.numberOfLeadingZeros(i);
                break;
            case UP:
            case CEILING:
                // Using i - 1 keeps exact powers in place: 8 gives 32 - 29 = 3, 10 gives 32 - 28 =
                // 4, and 1 gives 32 - 32 = 0.
                result = 32 - Integer.numberOfLeadingZeros(i - 1);
                break;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                // The three half modes share one path because the log2 of an integer never falls
                // exactly halfway between two integers, so no tie can arise.
                int numberOfLeadingZeros = Integer.numberOfLeadingZeros(i);
                // 0xB504F333 holds the leading bits of sqrt(2); shifted, it marks the midpoint between two powers of two
                int threshold = -1257966797 >>> numberOfLeadingZeros;
                result = 31 - numberOfLeadingZeros;
                // The top bit of threshold - i is set exactly when i exceeds the threshold; both
                // are non-negative, so the difference cannot overflow. Example i = 6: 29 leading
                // zeros give threshold 5, 5 - 6 is negative, so the result rises from 2 to 3. For
                // i = 5 the result stays 2.
                if (~~(threshold - i) >>> 31 != 0) {
                    result++;
                    break;
                }
                break;
            default:
                throw new AssertionError();
        }
        return result;
    }
}
