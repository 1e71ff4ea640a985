/*
 * Creates a DataSource by calling the given HTTP factory's createDataSource, giving Java callers a
 * plain static entry point.
 */
package app.datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * java兼容实现
 *
 */

public final class HttpDataSourceDefaults {

    public static DataSource createDataSource(HttpDataSource.Factory factory) {
        return factory.createDataSource();
    }

}
