/*
 * Every method except available passes straight to the wrapped stream b, so reading, skipping,
 * marking and closing behave exactly as they do on b.
 */
package com.nostra13.universalimageloader.core.assist;

import java.io.IOException;
import java.io.InputStream;

/** Delegates to the wrapped stream but reports a fixed number of available bytes. */
public class a extends InputStream {
    public final InputStream b;
    /**
     * c is whatever length the caller passed in; it is never checked against the stream.
     */
    public final int c;

    public a(InputStream stream, int length) {
        this.b = stream;
        this.c = length;
    }

    @Override
    public int available() {
        // The count never drops as bytes are consumed: built with a length of 100, it still
        // returns 100 after 40 bytes have been read.
        return c;
    }

    @Override
    public int read() throws IOException {
        return b.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return b.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return b.read(buffer, offset, length);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return b.skip(byteCount);
    }

    @Override public void close() throws IOException {
        b.close();
    }

    @Override public boolean markSupported() {
        return b.markSupported();
    }

    @Override public void mark(int readlimit) {
        b.mark(readlimit);
    }

    @Override public void reset() throws IOException {
        b.reset();
    }
}
