package com.dravilio.fastdevelop.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters: text values and files. A request that carries files, or for which
 * setHasFile(true) was called, is sent as multipart/form-data; otherwise the text values are sent
 * url-encoded (in the query for GET, in the body for POST). Null keys and values are dropped.
 */
public class AjaxParams {

	public Map<String, String> urlParams = new LinkedHashMap<String, String>();
	public List<FileWrapper> fileLists = new ArrayList<FileWrapper>();
	private boolean hasFile;

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		put(key, file, null);
	}

	/**
	 * @param type the file's extension, e.g. "png"; it gives the part's content type
	 */
	public void put(String key, File file, String type) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		if (key != null) {
			fileLists.add(new FileWrapper(key, file.getAbsolutePath(), type));
		}
	}

	public void setHasFile(boolean hasFile) {
		this.hasFile = hasFile;
	}

	public boolean isMultipart() {
		return hasFile || !fileLists.isEmpty();
	}

	public Map<String, String> geturlParams() {
		return urlParams;
	}

	/**
	 * The text values url-encoded in UTF-8, as k=v&k2=v2.
	 */
	public String getParamString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append("&");
				}
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}

	/**
	 * A file part; fileName is the file's absolute path.
	 */
	public static class FileWrapper {
		public String key;
		public String fileName;
		public String contentType;

		public FileWrapper(String key, String fileName, String type) {
			this.key = key;
			this.fileName = fileName;
			this.contentType = URLConnection.guessContentTypeFromName(type == null ? fileName : "file." + type);
			if (this.contentType == null) {
				this.contentType = "application/octet-stream";
			}
		}
	}
}
