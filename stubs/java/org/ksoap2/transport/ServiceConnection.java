/*
 * Stand-in for ksoap2's org.ksoap2.transport.ServiceConnection (independent replacement, not the
 * vendor's code). The HTTP connection of one HttpTransportSE. It is opened by the first call();
 * disconnect() releases it and does nothing when nothing was opened, so callers can always call
 * it in a finally block.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnection {

    private final String url;
    private HttpURLConnection connection;

    ServiceConnection(String url) {
        this.url = url;
    }

    HttpURLConnection open() throws IOException {
        disconnect();
        connection = (HttpURLConnection) new URL(url).openConnection();
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
