/*
 * Single-method callback that is handed an HttpURLConnection to configure and returns nothing.
 */
package unnamed;

import java.net.HttpURLConnection;

public interface ConnectionConfigurer {
    void configure(HttpURLConnection httpURLConnection);
}
