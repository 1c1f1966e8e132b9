/*
 * Part of the stand-in for the app's backend server (mimiApp): the data it keeps in memory,
 * seeded from a JSON data file, and what several endpoints share (who is asking, ids, dates,
 * distances, cursor paging, copying fields, how one user shows to another).
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class Data {

	final JSONObject seed;
	final Chat chat;
	/** Users by user_id, with their phone, MD5 password (pwd) and access_token. */
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> scenics = new ArrayList<JSONObject>();
	/** Square, circle and album posts and tracks, by id: one id space for likes and comments. */
	final Map<String, JSONObject> feed = new LinkedHashMap<String, JSONObject>();
	/** Comments on feed items (record_id = the item's id). */
	final List<JSONObject> feedComments = new ArrayList<JSONObject>();
	/** Likes: item id -> the user ids that like it. */
	final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** Comments on scenic areas (record_id, type). */
	final List<JSONObject> scenicComments = new ArrayList<JSONObject>();
	final List<JSONObject> favourites = new ArrayList<JSONObject>();
	/** Friendships: user id -> (friend's user id -> what the user set for that friend). */
	final Map<String, Map<String, JSONObject>> friends = new HashMap<String, Map<String, JSONObject>>();
	/** Friend requests by friend_id (the request's id). */
	final Map<String, JSONObject> friendRequests = new LinkedHashMap<String, JSONObject>();
	/** Blacklists: user id -> (list type, e.g. blackFlag -> the user ids in it). */
	final Map<String, Map<String, List<String>>> blacklists = new HashMap<String, Map<String, List<String>>>();
	final List<JSONObject> coupons = new ArrayList<JSONObject>();
	/** Coupons claimed: user id -> (coupon id -> date claimed). */
	final Map<String, Map<String, String>> userCoupons = new HashMap<String, Map<String, String>>();
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();
	final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	final List<JSONObject> grades = new ArrayList<JSONObject>();
	private final Map<String, Long> counters = new HashMap<String, Long>();

	Data(File seedFile, Chat chat) throws IOException {
		this.chat = chat;
		seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		counters.put("user", 99L);
		for (JSONObject user : list(seed, "users")) {
			users.put(user.getString("user_id"), user);
			seen("user", user.getString("user_id"));
		}
		scenics.addAll(list(seed, "scenics"));
		for (JSONObject item : list(seed, "feed")) {
			feed.put(item.getString("id"), item);
			seen("feed", item.getString("id"));
		}
		for (JSONObject comment : list(seed, "feed_comments")) {
			feedComments.add(comment);
			seen("comment", comment.getString("comment_id"));
		}
		for (JSONObject like : list(seed, "likes")) {
			likesOf(like.getString("record_id")).add(like.getString("user_id"));
		}
		scenicComments.addAll(list(seed, "scenic_comments"));
		for (JSONObject pair : list(seed, "friends")) {
			befriend(pair.getString("user_id"), pair.getString("friend_user_id"));
		}
		coupons.addAll(list(seed, "coupons"));
	}

	static List<JSONObject> list(JSONObject json, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = json == null ? null : json.getJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}

	private void seen(String kind, String id) {
		try {
			long value = Long.parseLong(id);
			Long current = counters.get(kind);
			if (current == null || current < value) {
				counters.put(kind, value);
			}
		} catch (NumberFormatException e) {
			// an id that is not a number takes no part in the sequence
		}
	}

	/** A new id of that kind, above every seeded one (users start at 100). */
	String nextId(String kind) {
		Long current = counters.get(kind);
		long next = current == null ? 1 : current + 1;
		counters.put(kind, next);
		return String.valueOf(next);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** An HTML page of the seed's "pages" (privacyHtml, commonQuestionHtml, appDownload). */
	String page(String path) {
		JSONObject pages = seed.getJSONObject("pages");
		return pages == null ? null : pages.getString(path);
	}

	JSONObject user(String id) {
		return id == null ? null : users.get(id);
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject user : users.values()) {
			if (!phone.isEmpty() && phone.equals(user.getString("phone"))) {
				return user;
			}
		}
		return null;
	}

	/**
	 * The user a request's user_id and access_token name; null for a guest (either is empty).
	 * A token that is not that user's gives token_error.
	 */
	JSONObject caller(Req req) throws Backend.ApiError {
		String id = req.get("user_id");
		String token = req.get("access_token");
		if (id.isEmpty() || token.isEmpty()) {
			return null;
		}
		JSONObject user = users.get(id);
		if (user == null || !token.equals(user.getString("access_token"))) {
			throw new Backend.ApiError("token_error");
		}
		return user;
	}

	/** As caller, for an endpoint that needs a logged-in user: a guest gets not_enoug_params. */
	JSONObject needCaller(Req req) throws Backend.ApiError {
		JSONObject user = caller(req);
		if (user == null) {
			throw new Backend.ApiError("not_enoug_params");
		}
		return user;
	}

	/** The user's token, made at the first login. */
	String tokenOf(JSONObject user) {
		if (user.getString("access_token") == null || user.getString("access_token").isEmpty()) {
			user.put("access_token", newToken());
		}
		return user.getString("access_token");
	}

	static String str(JSONObject json, String key) {
		String value = json == null ? null : json.getString(key);
		return value == null ? "" : value;
	}

	/** Copies those fields of from into to, "" for the ones from lacks. */
	static JSONObject copy(JSONObject to, JSONObject from, String... keys) {
		for (String key : keys) {
			to.put(key, str(from, key));
		}
		return to;
	}

	static String ext(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	JSONObject scenic(String id) throws Backend.ApiError {
		for (JSONObject scenic : scenics) {
			if (scenic.getString("scenic_id").equals(id)) {
				return scenic;
			}
		}
		throw new Backend.ApiError("invalid param");
	}

	// ---------------------------------------------------------------- friends and blacklists

	Map<String, JSONObject> friendsOf(String userId) {
		return friends.computeIfAbsent(userId, id -> new LinkedHashMap<String, JSONObject>());
	}

	void befriend(String a, String b) {
		if (!friendsOf(a).containsKey(b)) {
			friendsOf(a).put(b, new JSONObject(true));
		}
		if (!friendsOf(b).containsKey(a)) {
			friendsOf(b).put(a, new JSONObject(true));
		}
	}

	boolean isFriend(String a, String b) {
		return a != null && friendsOf(a).containsKey(b);
	}

	/** The remark the viewer gave that user, "" when none (or no viewer). */
	String remark(JSONObject viewer, String userId) {
		if (viewer == null) {
			return "";
		}
		return str(friendsOf(viewer.getString("user_id")).get(userId), "remark");
	}

	List<String> blacklist(String userId, String type) {
		return blacklists.computeIfAbsent(userId, id -> new HashMap<String, List<String>>())
				.computeIfAbsent(type, t -> new ArrayList<String>());
	}

	boolean blacklisted(String owner, String type, String userId) {
		return owner != null && userId != null && blacklist(owner, type).contains(userId);
	}

	Set<String> likesOf(String recordId) {
		return likes.computeIfAbsent(recordId, id -> new LinkedHashSet<String>());
	}

	// ---------------------------------------------------------------- lists

	/**
	 * Cursor paging over items ordered newest first: first_id gives the items newer than it,
	 * last_id the items older than it, neither the newest; at most fetchsize (15) of them.
	 */
	static List<JSONObject> page(List<JSONObject> newestFirst, String idKey, Req req) {
		long first = number(req.get("first_id"), -1);
		long last = number(req.get("last_id"), -1);
		int size = (int) number(req.get("fetchsize"), 15);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject item : newestFirst) {
			long id = number(item.getString(idKey), 0);
			if (first >= 0 && id <= first) {
				continue;
			}
			if (last >= 0 && id >= last) {
				continue;
			}
			if (result.size() < size) {
				result.add(item);
			}
		}
		return result;
	}

	static long number(String text, long otherwise) {
		try {
			return text == null || text.trim().isEmpty() ? otherwise : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static double decimal(String text, double otherwise) {
		try {
			return text == null || text.trim().isEmpty() ? otherwise : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Metres between two points. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Sorts items by their "distance", nearest first; those without one go last. */
	static List<JSONObject> byDistance(List<JSONObject> list) {
		list.sort(Comparator.comparingDouble(item -> decimal(item.getString("distance"), Double.MAX_VALUE)));
		return list;
	}

	/** Metres from the request's lon/lat to the point, as whole metres; "" without a position. */
	static String distanceFrom(Req req, String lat, String lon) {
		double myLat = decimal(req.get("lat"), Double.NaN);
		double myLon = decimal(req.get("lon"), Double.NaN);
		double toLat = decimal(lat, Double.NaN);
		double toLon = decimal(lon, Double.NaN);
		if (Double.isNaN(myLat) || Double.isNaN(myLon) || Double.isNaN(toLat) || Double.isNaN(toLon)) {
			return "";
		}
		return String.valueOf(Math.round(distance(myLat, myLon, toLat, toLon)));
	}

	/** Whether the point lies in the request's viewport (left_top_* / right_bottom_*). */
	static boolean inViewport(Req req, String lat, String lon) {
		if (req.get("left_top_lon").isEmpty() || req.get("right_bottom_lon").isEmpty()) {
			return true;
		}
		double la = decimal(lat, Double.NaN);
		double lo = decimal(lon, Double.NaN);
		double top = decimal(req.get("left_top_lat"), 90);
		double bottom = decimal(req.get("right_bottom_lat"), -90);
		double left = decimal(req.get("left_top_lon"), -180);
		double right = decimal(req.get("right_bottom_lon"), 180);
		return la <= Math.max(top, bottom) && la >= Math.min(top, bottom) && lo >= Math.min(left, right)
				&& lo <= Math.max(left, right);
	}

	/** The user's age in years from the yyyy-MM-dd birthday; "" when there is none. */
	static String age(JSONObject user) {
		String birthday = str(user, "birthday");
		if (birthday.length() < 10) {
			return "";
		}
		String today = now();
		int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
		if (today.substring(5, 10).compareTo(birthday.substring(5, 10)) < 0) {
			years--;
		}
		return String.valueOf(years);
	}
}
