/*
 * Returns an empty header map for any ExoPlayer DataSource, ignoring its argument, for Java
 * callers that need a default for response headers.
 */
package app.datasource;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.Map;

/**
 * java兼容实现
 *
 */

public final class DataSourceDefaults {

    public static Map getResponseHeaders(DataSource dataSource) {
        return Collections.emptyMap();
    }
}
