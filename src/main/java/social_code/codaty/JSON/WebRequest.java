/*
 * Does the HTTP work for the JSON screens. getData issues a GET, and readBody, which
 * RequestHandler shares, turns any response into its body text. Each connection gets 15-second
 * connect and read timeouts.
 */
package social_code.codaty.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebRequest {

    // HTTP GET of the url; the answer's body as a String
    public static String getData(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    static String readBody(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request. A status of 400 or above, such as a 404, is read from
        // the error stream. That stream can be null, and then the loop reads nothing and an empty
        // string is returned.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
