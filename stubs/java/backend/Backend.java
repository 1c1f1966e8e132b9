/*
 * Stand-in for the app's backend server (mimiApp), which can't be had: a small HTTP server of its
 * own (JDK com.sun.net.httpserver) serving /mimiApp/<path> for the endpoints the app calls, with
 * the envelope {"ret":"success",...} / {"ret":"error","error_code":"..."}, and the files under
 * /mimiApp/file/<name> and /mimiApp/fileResume/<name> (resumed from "Range: bytes=<start>-"). Its
 * data is kept in memory, seeded from a JSON data file (stubs/data/seed.json). Users' chat accounts
 * and the pushes of likes, comments and mentions go to the chat server (Chat). Point the app at it with
 * -Dmimi.server=http://127.0.0.1:<port>/mimiApp/.
 *
 * Start: java backend.Backend [port [seedFile [fileDir]]], or the system properties mimi.port,
 * mimi.seed, mimi.files (defaults 8080, stubs/data/seed.json, stubs/files); uploads and the
 * offline package zips it builds go to mimi.uploads (default: a new temporary folder).
 * In-process: Backend.start(port, seedFile, fileDir).
 */
package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	/** One endpoint: answers the success payload, or throws ApiError for the error envelope. */
	public interface Handler {
		JSONObject handle(Req req) throws ApiError;
	}

	/** A group of endpoints, with the server and its data. */
	abstract static class Api {
		final Backend backend;
		final Data data;

		Api(Backend backend) {
			this.backend = backend;
			this.data = backend.data;
		}

		/** Adds the group's endpoints to the server. */
		abstract void register();
	}

	/** Ends a request with {"ret":"error","error_code":code}. */
	public static class ApiError extends Exception {
		final String code;

		public ApiError(String code) {
			super(code);
			this.code = code;
		}
	}

	static final String PREFIX = "/mimiApp/";

	final Data data;
	final File fileDir;
	final File uploadDir;
	private final HttpServer server;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

	private Backend(int port, String seedFile, String fileDir, String uploadDir) throws IOException {
		this.fileDir = new File(fileDir);
		this.uploadDir = uploadDir == null || uploadDir.isEmpty()
				? Files.createTempDirectory("mimi-files").toFile() : new File(uploadDir);
		this.uploadDir.mkdirs();
		this.data = new Data(new File(seedFile), new Chat());
		new Packages(this).build();
		for (Api api : new Api[] { new AccountApi(this), new ScenicApi(this), new SocialApi(this), new FriendApi(this),
				new ServiceApi(this) }) {
			api.register();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		log("serving " + baseUrl() + " (seed " + seedFile + ", files " + this.fileDir + ", uploads " + this.uploadDir + ")");
	}

	/** Starts a server on port (0: a free one) with the seed and the file folder given. */
	public static Backend start(int port, String seedFile, String fileDir) throws IOException {
		return new Backend(port, seedFile, fileDir, System.getProperty("mimi.uploads"));
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("mimi.port", "8080"));
		String seed = args.length > 1 ? args[1] : System.getProperty("mimi.seed", "stubs/data/seed.json");
		String files = args.length > 2 ? args[2] : System.getProperty("mimi.files", "stubs/files");
		start(port, seed, files);
	}

	/** The base URL the app takes in -Dmimi.server. */
	String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
	}

	/** Adds an endpoint; a "*" segment in the path stands for an id, which Req.id then holds. */
	void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** An absolute URL for a link the seed gives relative to this server ("" stays ""). */
	String url(String link) {
		return link.isEmpty() || link.startsWith("http") ? link : baseUrl() + link;
	}

	static void log(String text) {
		System.out.println("[backend] " + text);
	}

	static JSONObject ok() {
		JSONObject json = new JSONObject(true);
		json.put("ret", "success");
		return json;
	}

	static JSONObject ok(String key, Object value) {
		JSONObject json = ok();
		json.put(key, value);
		return json;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String raw = exchange.getRequestURI().getRawPath();
			if (!raw.startsWith(PREFIX)) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = URLDecoder.decode(raw.substring(PREFIX.length()), "UTF-8").replaceAll("/{2,}", "/");
			path = path.replaceAll("^/+", "").trim();
			if (path.startsWith("file/") || path.startsWith("fileResume/")) {
				serveFile(exchange, path.substring(path.indexOf('/') + 1));
				return;
			}
			Req req = Req.parse(exchange, path);
			String page = data.page(path);
			if (page != null) {
				send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Handler handler = find(req);
			if (handler == null) {
				log("no endpoint " + req);
				send(exchange, 404, "application/json; charset=UTF-8", error("not_found"));
				return;
			}
			byte[] body;
			synchronized (data) {
				try {
					body = JSON.toJSONString(handler.handle(req), SerializerFeature.WriteMapNullValue,
							SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
				} catch (ApiError e) {
					body = error(e.code);
				}
			}
			String text = new String(body, StandardCharsets.UTF_8);
			log(req + " -> " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
			send(exchange, 200, "application/json; charset=UTF-8", body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private Handler find(Req req) {
		Handler handler = routes.get(req.path);
		if (handler != null) {
			return handler;
		}
		String[] segments = req.path.split("/");
		for (Map.Entry<String, Handler> entry : routes.entrySet()) {
			String[] pattern = entry.getKey().split("/");
			if (pattern.length != segments.length || !entry.getKey().contains("*")) {
				continue;
			}
			String id = null;
			for (int i = 0; i < pattern.length; i++) {
				if (pattern[i].equals("*") && !segments[i].isEmpty()) {
					id = segments[i];
				} else if (!pattern[i].equals(segments[i])) {
					id = null;
					break;
				}
			}
			if (id != null) {
				req.id = id;
				return entry.getValue();
			}
		}
		return null;
	}

	private static byte[] error(String code) {
		JSONObject json = new JSONObject(true);
		json.put("ret", "error");
		json.put("error_code", code);
		return json.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The file of that name: an upload or a built package first, then the shipped folder. */
	File file(String name) {
		File uploaded = new File(uploadDir, name);
		return uploaded.isFile() ? uploaded : new File(fileDir, name);
	}

	/** Stores an uploaded file under a new name with the upload's extension, and returns the name. */
	String store(Req.Upload upload) {
		String ext = Data.ext(upload.fileName);
		String name = "u" + data.nextId("file") + "_" + System.currentTimeMillis() + "."
				+ (ext.isEmpty() ? "bin" : ext);
		try (FileOutputStream out = new FileOutputStream(new File(uploadDir, name))) {
			out.write(upload.data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return name;
	}

	/** Answers a file, or with "Range: bytes=<start>-" its rest from start (206). */
	private void serveFile(HttpExchange exchange, String name) throws IOException {
		File file = file(name);
		if (name.contains("..") || !file.isFile()) {
			log("no file " + name);
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long total = file.length();
		String range = exchange.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		long start = partial ? Long.parseLong(range.substring("bytes=".length(), range.indexOf('-'))) : 0;
		if (partial && start >= total) {
			exchange.sendResponseHeaders(416, -1);
			return;
		}
		long length = total - start;
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(start);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
		log("file " + name + (partial ? " " + range : "") + " (" + length + " of " + total + " bytes)");
	}
}
