/*
 * Makes skip keep going until the requested count is reached or the stream ends.
 */
package com.nostra13.universalimageloader.core.assist;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Skips by reading a byte whenever the wrapped stream's skip makes no progress. */
public class c extends FilterInputStream {
    public c(InputStream in) {
        super(in);
    }

    @Override public long skip(long byteCount) throws IOException {
        long skipped = 0L;
        while (skipped < byteCount) {
            final long currentSkip = in.skip(byteCount - skipped);
            if (currentSkip == 0L) {
                // A zero-length skip gets a one-byte read to tell a stall from the end of the
                // stream; -1 stops the loop, so fewer than byteCount bytes may be reported.
                if (read() < 0) {
                    break;
                }
                skipped++;
            }
            else {
                skipped += currentSkip;
            }
        }
        return skipped;
    }
}
