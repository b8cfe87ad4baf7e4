/*
 * Holds an immutable width and height pair, with field a as the width and field b as the height,
 * but b() returns the width and a() returns the height; scaling and dividing return new instances.
 */
package com.nostra13.universalimageloader.core.assist;

public class e {
    public final int a;
    public final int b;

    public e(int width, int height) {
        this.a = width;
        this.b = height;
    }

    // Swaps the dimensions unless the rotation is a multiple of 180 degrees.
    public e(int width, int height, int rotation) {
        // Rotation 90 turns 100x50 into 50x100 while 180 keeps it; -90 also swaps, since -90 % 180
        // is nonzero.
        if (rotation % 180 == 0) {
            this.a = width;
            this.b = height;
        }
        else {
            this.a = height;
            this.b = width;
        }
    }

    public int b() {
        return a;
    }

    public int a() {
        return b;
    }

    public e c(float scale) {
        return new e((int) (a * scale), (int) (b * scale));
    }

    public e d(int divisor) {
        // Uses integer division, so 101x50 divided by 2 gives 50x25, and a divisor of 0 throws
        // ArithmeticException.
        return new e(a / divisor, b / divisor);
    }

    @Override
    public String toString() {
        return new StringBuilder(9).append(a).append("x").append(b).toString();
    }
}
