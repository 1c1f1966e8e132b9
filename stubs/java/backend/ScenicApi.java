/*
 * Part of the stand-in for the app's backend server (mimiApp): scenic areas, their maps and audio
 * guides, comments and grades, and the offline package lists. Areas come from the seed and are
 * filtered by the request (viewport, level, star, type, city, key). Activation stays in force:
 * every area says need_activate "1", and no user has it activated (user_activate "0").
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.ApiError;

public class ScenicApi extends Backend.Api {

	ScenicApi(Backend backend) {
		super(backend);
	}

	@Override
	void register() {
		backend.route("map/scenicList", this::scenicList);
		backend.route("citys/scenics/all/v2", this::cityScenics);
		backend.route("map/near_attractions", this::nearAttractions);
		backend.route("map/attractions_type_level", this::typeLevel);
		backend.route("map/attractions/v3/*", this::detail);
		backend.route("albums/scenic", this::atlas);
		backend.route("scenic/collections-list", this::collections);
		backend.route("scenic/collection-detail/v2", this::collectionDetail);
		backend.route("map/scenic/pics/v2", this::guide);
		backend.route("grade", this::grade);
		backend.route("scenic/search", this::search);
		backend.route("scenic/other_ticket", this::otherTicket);
		backend.route("scenic/map/*", this::mapFile);
		backend.route("scenic/offline_packages/*", this::scenicPackages);
		backend.route("map/scenic/get_handmap_info/v3", this::handmapInfo);
		backend.route("map/scenic/get_handmap_info/v2", this::indoorMaps);
		backend.route("judge/scenic/activate/v2", this::judgeActivate);
		backend.route("scenic/box_list", this::boxes);
		backend.route("comment-list", this::comments);
		backend.route("add-comment", this::addComment);
		backend.route("scenic/citys/v2", this::packageCities);
		backend.route("search/offline_packages/v2", this::packageCities);
		backend.route("citys/offline_packages/v2", this::cityPackages);
		backend.route("get_offline_package_vcode", this::packageVersions);
	}

	// ---------------------------------------------------------------- areas

	/** An area as the map and city lists read it (ScenicBean). */
	private JSONObject scenicBean(JSONObject scenic, Req req) {
		JSONObject json = Data.copy(new JSONObject(true), scenic, "scenic_id", "scenic_name", "scenic_type",
				"scenic_level", "scenic_lat", "scenic_lon", "pic", "pic_suffix", "price", "left_top_lon",
				"left_top_lat", "right_bottom_lon", "right_bottom_lat", "grade");
		json.put("distance", distance(scenic, req));
		return json;
	}

	/** Metres from the request's position to the area; "" without a position. */
	private static String distance(JSONObject scenic, Req req) {
		return Data.distanceFrom(req, scenic.getString("scenic_lat"), scenic.getString("scenic_lon"));
	}

	/**
	 * Whether the area passes the filters sent: type ids (type_id) as a comma list, "0" or "" for
	 * all; a level; a star rating.
	 */
	private static boolean matches(JSONObject scenic, String types, String level, String star) {
		if (!types.isEmpty() && !("," + types + ",").contains(",0,")
				&& !("," + types + ",").contains("," + Data.str(scenic, "type_id") + ",")) {
			return false;
		}
		if (!level.isEmpty() && !level.equals("0") && !level.equals(Data.str(scenic, "scenic_level"))) {
			return false;
		}
		return star.isEmpty() || star.equals("0") || star.equals(Data.str(scenic, "star"));
	}

	private JSONObject scenicList(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject scenic : data.scenics) {
			if (Data.inViewport(req, scenic.getString("scenic_lat"), scenic.getString("scenic_lon"))
					&& matches(scenic, req.get("type_id"), req.get("scenic_level"), req.get("star"))) {
				list.add(scenicBean(scenic, req));
			}
		}
		return Backend.ok("content", Data.byDistance(list));
	}

	private JSONObject cityScenics(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject scenic : data.scenics) {
			if (inPlace(scenic, req.get("city_id"), req.get("province_id"))) {
				list.add(scenicBean(scenic, req));
			}
		}
		return Backend.ok("content", list);
	}

	/** Whether the area lies in that city (or, with no city, that province). */
	private static boolean inPlace(JSONObject scenic, String cityId, String provinceId) {
		if (!cityId.isEmpty()) {
			return cityId.equals(scenic.getString("city_id")) || cityId.equals(scenic.getString("province_id"));
		}
		return provinceId.isEmpty() || provinceId.equals(scenic.getString("province_id"));
	}

	private JSONObject nearAttractions(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject scenic : data.scenics) {
			if (!matches(scenic, req.get("type_id"), req.get("attractions_level"), req.get("star"))) {
				continue;
			}
			JSONObject json = attraction(new JSONObject(true), scenic);
			json.put("attractions_type", Data.str(scenic, "scenic_type"));
			json.put("attractions_level", Data.str(scenic, "scenic_level"));
			json.put("distance", distance(scenic, req));
			json.put("pic", Data.str(scenic, "pic"));
			list.add(json);
		}
		return Backend.ok("content", Data.byDistance(list));
	}

	/** Puts what a list of nearby areas and an area's detail both give of it. */
	private static JSONObject attraction(JSONObject json, JSONObject scenic) {
		Data.copy(json, scenic, "grade", "price");
		json.put("attractions_id", scenic.getString("scenic_id"));
		json.put("attractions_name", scenic.getString("scenic_name"));
		return json;
	}

	private JSONObject typeLevel(Req req) {
		JSONObject json = Backend.ok();
		json.put("level", data.seed.getJSONArray("attraction_levels"));
		json.put("type", data.seed.getJSONArray("attraction_types"));
		return json;
	}

	/** The area's detail (AttractionsDetailItemJS), at the top level. */
	private JSONObject detail(Req req) throws ApiError {
		data.caller(req);
		JSONObject scenic = data.scenic(req.id);
		JSONObject json = attraction(Backend.ok(), scenic);
		Data.copy(json, scenic, "city_id", "city_name", "route_proposal", "car_proposal", "phone", "address",
				"indoor_status");
		json.put("lon", scenic.getString("scenic_lon"));
		json.put("lat", scenic.getString("scenic_lat"));
		json.put("symbolpic", Data.str(scenic, "pic"));
		json.put("introVoice", Data.str(scenic, "intro"));
		json.put("detail", backend.url(Data.str(scenic, "detail")));
		json.put("exist_map", scenic.containsKey("handmap") ? "1" : "0");
		json.put("exist_sub_scenic", Data.list(scenic, "sub_scenics").isEmpty() ? "0" : "1");
		long size = 0;
		for (JSONObject pkg : Data.list(scenic, "packages")) {
			size += Data.number(pkg.getString("offline_package_size"), 0);
		}
		json.put("offline_package_size", String.valueOf(size));
		json.put("voices", voices(Data.list(scenic, "voices"), req.get("quality")));
		json.put("indoor_offline", Packages.item(scenic, Packages.first(scenic, Packages.INDOOR)));
		activation(scenic, json);
		return json;
	}

	/** Licence state: paid content that nobody has activated, with the free trial count. */
	private static void activation(JSONObject scenic, JSONObject json) {
		json.put("need_activate", "1");
		json.put("user_activate", "0");
		Data.copy(json, scenic, "activation_money", "use_sub_scenic_count");
		json.put("same_scenic_ticket", ticket(scenic));
	}

	private static JSONObject ticket(JSONObject scenic) {
		return Data.copy(new JSONObject(true), scenic.getJSONObject("same_scenic_ticket"), "ticket_id", "ticket_price",
				"scenic_ids");
	}

	/** The voices of the quality asked for ("0" standard, "1" high); all of them when it has none. */
	static List<JSONObject> voices(List<JSONObject> all, String quality) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject voice : all) {
			if (quality.isEmpty() || quality.equals(Data.str(voice, "quality"))) {
				list.add(voice);
			}
		}
		return list.isEmpty() ? all : list;
	}

	/** The area's pictures; the app asks for them all at once. */
	private JSONObject atlas(Req req) throws ApiError {
		return Backend.ok("content", Data.list(data.scenic(req.get("id")), "atlas"));
	}

	/** The sub-scenic of that id, in any area. */
	private JSONObject subScenic(String id) throws ApiError {
		for (JSONObject scenic : data.scenics) {
			for (JSONObject sub : Data.list(scenic, "sub_scenics")) {
				if (sub.getString("child_scenic_id").equals(id)) {
					return sub;
				}
			}
		}
		throw new ApiError("invalid param");
	}

	private JSONObject collections(Req req) throws ApiError {
		JSONObject sub = subScenic(req.get("sub_scenic_id"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject collection : Data.list(sub, "collections")) {
			JSONObject json = Data.copy(new JSONObject(true), collection, "collection_id", "collection_name",
					"collection_pic");
			json.put("isIndoor", Data.str(sub, "is_indoor"));
			list.add(json);
		}
		return Backend.ok("content", list);
	}

	private JSONObject collectionDetail(Req req) throws ApiError {
		for (JSONObject scenic : data.scenics) {
			for (JSONObject sub : Data.list(scenic, "sub_scenics")) {
				for (JSONObject collection : Data.list(sub, "collections")) {
					if (collection.getString("collection_id").equals(req.get("collection_id"))) {
						JSONObject json = Backend.ok();
						json.put("voice_text", Data.str(collection, "voice_text"));
						json.put("voices_collections", voices(Data.list(collection, "voices"), req.get("quality")));
						return json;
					}
				}
			}
		}
		throw new ApiError("invalid param");
	}

	/**
	 * The audio guide of an area: its sub-scenics with their voices, or for an indoor area its
	 * areas with theirs; sub_scenic_id keeps only that one.
	 */
	private JSONObject guide(Req req) throws ApiError {
		JSONObject scenic = data.scenic(req.get("scenic_id"));
		String only = req.get("sub_scenic_id");
		String quality = req.get("quality");
		JSONObject content = new JSONObject(true);
		content.put("use_sub_scenic_count", Data.str(scenic, "use_sub_scenic_count"));
		List<JSONObject> subs = new ArrayList<JSONObject>();
		for (JSONObject sub : Data.list(scenic, "sub_scenics")) {
			if (!only.isEmpty() && !only.equals(sub.getString("child_scenic_id"))) {
				continue;
			}
			JSONObject json = Data.copy(new JSONObject(true), sub, "child_scenic_id", "child_scenic_name",
					"child_scenic_pic", "child_scenic_logo", "child_scenic_logo_suffix", "is_indoor", "voice_text");
			json.put("has_code_commentary", Data.list(sub, "collections").isEmpty() ? "NO" : "YES");
			json.put("more_url", backend.url(Data.str(sub, "more_url")));
			subs.add(json);
		}
		content.put("sub_scenics", subs);
		List<JSONObject> subVoices = new ArrayList<JSONObject>();
		JSONObject map = handmap(scenic).getJSONObject("hand_painted_map");
		for (JSONObject voice : voices(Data.list(map, "voices_small_scenic"), quality)) {
			if (only.isEmpty() || only.equals(voice.getString("small_scenic_id"))) {
				JSONObject json = Data.copy(new JSONObject(true), voice, "lan_id", "type_id", "voice");
				json.put("child_scenic_id", Data.str(voice, "small_scenic_id"));
				subVoices.add(json);
			}
		}
		content.put("voices_small_scenic", subVoices);
		List<JSONObject> areas = new ArrayList<JSONObject>();
		List<JSONObject> areaVoices = new ArrayList<JSONObject>();
		for (JSONObject indoor : Data.list(scenic, "indoor_maps")) {
			for (JSONObject area : Data.list(indoor, "area_details")) {
				if (!only.isEmpty() && !only.equals(area.getString("area_id"))) {
					continue;
				}
				JSONObject json = (JSONObject) area.clone();
				json.put("more_url", backend.url(Data.str(area, "more_url")));
				areas.add(json);
			}
			for (JSONObject voice : voices(Data.list(indoor.getJSONObject("indoor_map"), "voices_area"), quality)) {
				if (only.isEmpty() || only.equals(voice.getString("area_id"))) {
					areaVoices.add(voice);
				}
			}
		}
		content.put("area_details", areas);
		content.put("voices_area", areaVoices);
		return Backend.ok("content", content);
	}

	/** A user's grade of a sub-scenic or area; grading again replaces it. */
	private JSONObject grade(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		String recordId = req.get("record_id");
		double value = Data.decimal(req.get("grade"), -1);
		if (recordId.isEmpty() || value < 0 || value > 5) {
			throw new ApiError("invalid param");
		}
		for (int i = data.grades.size() - 1; i >= 0; i--) {
			JSONObject grade = data.grades.get(i);
			if (grade.getString("record_id").equals(recordId) && grade.getString("user_id").equals(user.getString("user_id"))) {
				data.grades.remove(i);
			}
		}
		JSONObject grade = new JSONObject(true);
		grade.put("record_id", recordId);
		grade.put("type", req.get("type"));
		grade.put("user_id", user.getString("user_id"));
		grade.put("grade", req.get("grade"));
		data.grades.add(grade);
		return Backend.ok();
	}

	/** Areas whose name holds the key, as packages rows (PackageItemJson). */
	private JSONObject search(Req req) {
		String key = req.get("key");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject scenic : data.scenics) {
			if (!key.isEmpty() && scenic.getString("scenic_name").contains(key)) {
				list.add(packageRow(scenic));
			}
		}
		return Backend.ok("content", list);
	}

	/** The row an area shows in package lists: its base package, or its indoor one. */
	private static JSONObject packageRow(JSONObject scenic) {
		JSONObject pkg = Packages.first(scenic, Packages.BASE);
		JSONObject row = Packages.item(scenic, pkg == null ? Packages.first(scenic, Packages.INDOOR) : pkg);
		if (row == null) {
			row = new JSONObject(true);
			row.put("attractions_id", scenic.getString("scenic_id"));
			row.put("attractions_name", scenic.getString("scenic_name"));
			row.put("scenic_id", scenic.getString("scenic_id"));
			row.put("offline_package_size", "0");
		}
		return row;
	}

	private JSONObject otherTicket(Req req) throws ApiError {
		JSONObject scenic = data.scenic(req.get("scenic_id"));
		JSONObject content = new JSONObject(true);
		content.put("scenic_name", scenic.getString("scenic_name"));
		List<JSONObject> prices = new ArrayList<JSONObject>();
		for (JSONObject price : Data.list(scenic, "other_tickets")) {
			JSONObject json = (JSONObject) price.clone();
			json.put("link", backend.url(Data.str(price, "link")));
			prices.add(json);
		}
		content.put("prices", prices);
		return Backend.ok("content", content);
	}

	/** The drawn map's background picture, which the app fetches ahead from file/. */
	private JSONObject mapFile(Req req) throws ApiError {
		JSONObject scenic = data.scenic(req.id);
		JSONObject content = new JSONObject(true);
		JSONObject map = handmap(scenic).getJSONObject("hand_painted_map");
		content.put("filename", map == null ? "" : Data.str(map.getJSONObject("map"), "filename"));
		return Backend.ok("content", content);
	}

	/** An area's packages and licence state (ScenicPackageJS). */
	private JSONObject scenicPackages(Req req) throws ApiError {
		JSONObject scenic = data.scenic(req.id);
		JSONObject content = new JSONObject(true);
		for (String key : new String[] { "province_id", "province_name", "city_id", "city_name", "indoor_status",
				"use_sub_scenic_count" }) {
			content.put(key, Data.str(scenic, key));
		}
		content.put("need_activite", "1");
		JSONObject offline = new JSONObject(true);
		offline.put("base", Packages.item(scenic, Packages.first(scenic, Packages.BASE)));
		List<JSONObject> voices = new ArrayList<JSONObject>();
		for (JSONObject pkg : Data.list(scenic, "packages")) {
			if (Packages.VOICE.equals(pkg.getString("package_type"))) {
				voices.add(Packages.item(scenic, pkg));
			}
		}
		offline.put("voice", voices);
		offline.put("indoor_offline", Packages.item(scenic, Packages.first(scenic, Packages.INDOOR)));
		content.put("offline", offline);
		return Backend.ok("content", content);
	}

	/** The hand-drawn map document of an area (an empty one when it has none). */
	static JSONObject handmap(JSONObject scenic) {
		JSONObject doc = scenic.getJSONObject("handmap");
		doc = doc == null ? new JSONObject(true) : (JSONObject) JSON.parse(doc.toJSONString());
		doc.put("scenic_id", scenic.getString("scenic_id"));
		doc.put("scenic_name", scenic.getString("scenic_name"));
		doc.put("activation_money", Data.str(scenic, "activation_money"));
		doc.put("same_scenic_ticket", ticket(scenic));
		JSONObject map = doc.getJSONObject("hand_painted_map");
		if (map != null) {
			for (String key : new String[] { "left_top_lon", "left_top_lat", "right_bottom_lon", "right_bottom_lat" }) {
				if (!map.containsKey(key)) {
					map.put(key, Data.str(scenic, key));
				}
			}
		}
		return doc;
	}

	private JSONObject handmapInfo(Req req) throws ApiError {
		JSONObject scenic = data.scenic(req.get("scenic_id"));
		if (!scenic.containsKey("handmap")) {
			throw new ApiError("invalid param");
		}
		JSONObject json = Backend.ok();
		json.putAll(handmap(scenic));
		return json;
	}

	private JSONObject indoorMaps(Req req) throws ApiError {
		JSONObject scenic = data.scenic(req.get("scenic_id"));
		JSONArray maps = scenic.getJSONArray("indoor_maps");
		return Backend.ok("content", maps == null ? new JSONArray() : maps);
	}

	/** Whether the area is activated for the user: never (the licence stays in force). */
	private JSONObject judgeActivate(Req req) throws ApiError {
		data.caller(req);
		JSONObject json = Backend.ok();
		activation(data.scenic(req.get("scenic_id")), json);
		return json;
	}

	private JSONObject boxes(Req req) throws ApiError {
		return Backend.ok("content", Data.list(data.scenic(req.get("scenic_id")), "boxes"));
	}

	// ---------------------------------------------------------------- comments on areas

	/** The comments on a record (an area, "scenic", or a sub-scenic, "subScenic"), newest first. */
	private List<JSONObject> commentsOf(String recordId, String type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject comment : data.scenicComments) {
			if (comment.getString("record_id").equals(recordId) && Data.str(comment, "type").equals(type)) {
				list.add(0, comment);
			}
		}
		return list;
	}

	/** A page of comments; last_id is how many the app already shows. */
	private JSONObject comments(Req req) {
		List<JSONObject> all = commentsOf(req.get("record_id"), req.get("type").isEmpty() ? "scenic" : req.get("type"));
		int from = (int) Math.max(0, Data.number(req.get("last_id"), 0));
		int size = (int) Data.number(req.get("fetchsize"), 15);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = from; i < all.size() && list.size() < size; i++) {
			JSONObject comment = all.get(i);
			JSONObject user = data.user(comment.getString("user_id"));
			JSONObject json = new JSONObject(true);
			json.put("user_head", Data.str(user, "user_head"));
			json.put("user_head_suffix", Data.str(user, "user_head_suffix"));
			json.put("date", comment.getString("date"));
			json.put("content", comment.getString("content"));
			json.put("name", Data.str(user, "nick_name"));
			list.add(json);
		}
		JSONObject json = Backend.ok();
		json.put("comment_count", String.valueOf(all.size()));
		json.put("comments", list);
		return json;
	}

	private JSONObject addComment(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		if (req.get("record_id").isEmpty() || req.get("comment").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("record_id", req.get("record_id"));
		comment.put("type", req.get("type").isEmpty() ? "scenic" : req.get("type"));
		comment.put("user_id", user.getString("user_id"));
		comment.put("content", req.get("comment"));
		comment.put("date", Data.now());
		data.scenicComments.add(comment);
		return Backend.ok();
	}

	// ---------------------------------------------------------------- offline package lists

	/**
	 * Provinces and cities with areas that have packages, each city with its rows; keywd keeps
	 * the areas whose name holds it.
	 */
	private JSONObject packageCities(Req req) {
		String key = req.get("keywd");
		Map<String, JSONObject> provinces = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
		for (JSONObject scenic : data.scenics) {
			if (Data.list(scenic, "packages").isEmpty() || !scenic.getString("scenic_name").contains(key)) {
				continue;
			}
			JSONObject province = provinces.get(scenic.getString("province_id"));
			if (province == null) {
				province = new JSONObject(true);
				province.put("province_id", scenic.getString("province_id"));
				province.put("province_name", Data.str(scenic, "province_name"));
				province.put("offline_scenic_count", "0");
				province.put("city", new JSONArray());
				provinces.put(scenic.getString("province_id"), province);
			}
			JSONObject city = cities.get(scenic.getString("city_id"));
			if (city == null) {
				city = new JSONObject(true);
				city.put("city_id", scenic.getString("city_id"));
				city.put("city_name", Data.str(scenic, "city_name"));
				city.put("offline_scenic_count", "0");
				city.put("attractions", new JSONArray());
				cities.put(scenic.getString("city_id"), city);
				province.getJSONArray("city").add(city);
			}
			city.getJSONArray("attractions").add(packageRow(scenic));
			city.put("offline_scenic_count", String.valueOf(city.getJSONArray("attractions").size()));
			province.put("offline_scenic_count",
					String.valueOf(Data.number(province.getString("offline_scenic_count"), 0) + 1));
		}
		return Backend.ok("content", new ArrayList<JSONObject>(provinces.values()));
	}

	private JSONObject cityPackages(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject scenic : data.scenics) {
			if (!Data.list(scenic, "packages").isEmpty() && inPlace(scenic, req.get("city_id"), req.get("province_id"))) {
				list.add(packageRow(scenic));
			}
		}
		return Backend.ok("attractions", list);
	}

	/** The current version and zip of each package asked for. */
	private JSONObject packageVersions(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String id : req.get("offline_package_ids").split(",")) {
			for (JSONObject scenic : data.scenics) {
				for (JSONObject pkg : Data.list(scenic, "packages")) {
					if (pkg.getString("offline_package_id").equals(id.trim())) {
						list.add(Packages.item(scenic, pkg));
					}
				}
			}
		}
		return Backend.ok("content", list);
	}
}
