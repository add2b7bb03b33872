package beltenex.flags.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One HTTP request: the parameters go URL-encoded into the query string, and the body of the
 * answer is kept as text.
 */
public class RESTClient {

	private final String url;
	private final StringBuilder query = new StringBuilder();
	private HttpURLConnection connection;
	private String response;

	public RESTClient(String url) {
		this.url = url;
	}

	public void addParameter(String name, String value) throws Exception {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
	}

	/**
	 * Throws when the server can't be reached or answers with an error status.
	 */
	public void execute(String method) throws Exception {
		connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);

		StringBuilder body = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
		} finally {
			reader.close();
		}
		response = body.toString();
	}

	public String getResponse() {
		return response;
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}

}
