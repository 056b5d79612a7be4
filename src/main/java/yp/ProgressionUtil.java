/*
 * Computes the last element that an arithmetic progression from start with a non-zero step reaches
 * without passing end, in both int and long versions. The distance is reduced modulo the step
 * through non-negative remainders.
 */
package yp;

import kotlin.PublishedApi;

public final class ProgressionUtil {
    // Last element reachable from start towards end with the given non-zero step.
    @PublishedApi
    public static final int getProgressionLastElement(int start, int end, int step) {
        // Example: start 0, end 10, step 3 gives differenceModulo(10, 0, 3) = 1 and returns 9;
        // when start >= end, end is returned unchanged.
        if (step > 0) {
            if (start < end) {
                end -= differenceModulo(end, start, step);
            }
        } else {
            // Reaching this branch means step <= 0, so this check rejects only zero.
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                // Example: start 10, end 0, step -3 gives differenceModulo(10, 0, 3) = 1 and
                // returns 1, the last value of 10, 7, 4, 1.
                end += differenceModulo(start, end, -step);
            }
        }
        return end;
    }

    @PublishedApi
    public static final long getProgressionLastElement(long start, long end, long step) {
        if (step > 0L) {
            if (start < end) {
                end -= differenceModulo(end, start, step);
            }
        } else {
            if (step >= 0L) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                end += differenceModulo(start, end, -step);
            }
        }
        return end;
    }

    // Difference of first and second, taken modulo modulus.
    private static final int differenceModulo(int first, int second, int modulus) {
        // Each operand is reduced first, so the subtraction stays within (-modulus, modulus) and
        // cannot overflow, as end - start could.
        return mod(mod(first, modulus) - mod(second, modulus), modulus);
    }

    private static final long differenceModulo(long first, long second, long modulus) {
        return mod(mod(first, modulus) - mod(second, modulus), modulus);
    }

    // Non-negative remainder.
    private static final int mod(int value, int modulus) {
        // Java's % keeps the sign of the dividend: -7 % 3 is -1, which is shifted to 2.
        int remainder = value % modulus;
        return remainder < 0 ? remainder + modulus : remainder;
    }

    private static final long mod(long value, long modulus) {
        long remainder = value % modulus;
        return remainder < 0L ? remainder + modulus : remainder;
    }
}
