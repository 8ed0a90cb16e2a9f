/*
 * Sends an HTTP POST whose body is the form-encoded key–value pairs of two maps, and returns the
 * server's response body as text read through WebRequest.readBody.
 */
package social_code.codaty.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    // Form-encoded POST of the pairs of both maps; the answer's body as a String
    public String sendPostRequest(String requestURL, HashMap<String, String> data, HashMap<String, String> data1) throws IOException {
        StringBuilder form = new StringBuilder();
        // All pairs of data come before those of data1; within one map the order is the HashMap's.
        // Both maps must be non-null. For example, data {a="1 2"} and data1 {b="x&y"} give
        // a=1+2&b=x%26y.
        for (HashMap<String, String> pairs : Arrays.asList(data, data1)) {
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null value into the text null instead of throwing.
                form.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return WebRequest.readBody(connection);
        } finally {
            // disconnect runs in finally, so the connection is released even when writing or
            // reading throws.
            connection.disconnect();
        }
    }
}
