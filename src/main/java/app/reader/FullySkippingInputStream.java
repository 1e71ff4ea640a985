package app.reader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose {@link #skip(long)} keeps skipping until the requested number of bytes
 * has been skipped or the end of the stream is reached.
 */
public class FullySkippingInputStream extends FilterInputStream {

    public FullySkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        // Returns n unless the stream ends first. For n <= 0 it returns 0 without touching the
        // stream.
        long skipped = 0;
        while (skipped < n) {
            // One skip may cover fewer bytes than asked, so the loop asks again for the rest.
            long sk = in.skip(n - skipped);
            if (sk == 0) {
                // Check for end of stream, or skip individual chunk, otherwise it's an infinite loop
                if (read() < 0) {
                    return skipped;
                }
                // The read() above consumed one byte, so it counts as skipped.
                sk = 1;
            }
            skipped += sk;
        }
        return skipped;
    }
}
