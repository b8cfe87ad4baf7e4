package com.nostra13.universalimageloader.core.assist;

/**
 * Pairs a failure category with the throwable that caused it.
 */
public class b {
    public final a a;
    public final Throwable b;

    public b(a type, Throwable cause) {
        this.a = type;
        this.b = cause;
    }

    /** Describes the type of reason that prevented the requested image from being loaded */
    public enum a {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        UNKNOWN
    }
}
