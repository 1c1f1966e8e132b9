/*
 * Part of the stand-in for the app's backend server (mimiApp): one request's parameters, taken
 * from the query string and from a url-encoded or multipart/form-data body, with its file parts.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class Req {

	/** A file part of a multipart body. */
	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** The path after /mimiApp/, with doubled slashes collapsed. */
	public final String path;
	/** The last path segment of a route that carries an id (map/attractions/v3/<id> ...). */
	public String id = "";
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();

	Req(String path) {
		this.path = path;
	}

	static Req parse(HttpExchange exchange, String path) throws IOException {
		Req req = new Req(path);
		req.addEncoded(exchange.getRequestURI().getRawQuery());
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				req.addMultipart(body, boundaryOf(type));
			} else {
				req.addEncoded(new String(body, StandardCharsets.UTF_8));
			}
		}
		return req;
	}

	/** The first value sent under key, trimmed; "" when it was not sent. */
	public String get(String key) {
		List<String> values = params.get(key);
		return values == null || values.isEmpty() ? "" : values.get(0).trim();
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	/** Every file part sent under key (publish sends its photos as repeated "pic" parts). */
	public List<Upload> files(String key) {
		List<Upload> list = files.get(key);
		return list == null ? new ArrayList<Upload>() : list;
	}

	public Upload file(String key) {
		List<Upload> list = files(key);
		return list.isEmpty() ? null : list.get(0);
	}

	private void add(String key, String value) {
		List<String> values = params.get(key);
		if (values == null) {
			values = new ArrayList<String>();
			params.put(key, values);
		}
		values.add(value);
	}

	private void addEncoded(String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static String boundaryOf(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				String boundary = part.substring("boundary=".length());
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
				return boundary;
			}
		}
		return "";
	}

	private void addMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				break;
			}
			partStart += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int partEnd = next - 2; // CRLF before the next delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headerEnd > 0 && headerEnd < partEnd + 2) {
				String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
				byte[] content = new byte[Math.max(0, partEnd - (headerEnd + 4))];
				System.arraycopy(body, headerEnd + 4, content, 0, content.length);
				String name = headerValue(headers, "name");
				String fileName = headerValue(headers, "filename");
				if (name != null) {
					if (fileName != null) {
						List<Upload> list = files.get(name);
						if (list == null) {
							list = new ArrayList<Upload>();
							files.put(name, list);
						}
						list.add(new Upload(fileName, content));
					} else {
						add(name, new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			start = next;
		}
	}

	/** The value of name="..." in a Content-Disposition header. */
	private static String headerValue(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String item : line.split(";")) {
				item = item.trim();
				if (item.startsWith(key + "=")) {
					String value = item.substring(key.length() + 1);
					if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
						value = value.substring(1, value.length() - 1);
					}
					return value;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		return path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
	}
}
