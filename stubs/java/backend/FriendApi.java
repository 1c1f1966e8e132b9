/*
 * Part of the stand-in for the app's backend server (mimiApp): friends ("驴友"), friend requests,
 * remarks, blacklists, privacy switches, travellers near a point or in the map's view, the
 * phone-contacts check and the chat file upload. Travellers show where they last reported their
 * position (my/location), to everyone (is_show_inMap "1"), to friends ("2") or to nobody ("0").
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.ApiError;

public class FriendApi extends Backend.Api {

	/** Blacklist types and the keys BlackListObjJS lists them under. */
	private static final String[][] BLACKLISTS = { { "blackFlag", "book" }, { "sptFlag", "circle" },
			{ "ptFlag", "circle_he" }, { "ssignFlag", "signature" }, { "slocatFlag", "area" } };
	/** Privacy switches: the key "set" takes, and the flag stranger/user/privilege answers. */
	private static final String[][] SWITCHES = { { "is_area", "region_flag" }, { "is_signature", "sign_flag" },
			{ "is_track_record", "track_record" }, { "is_view_ten_photos", "ten_photo_flag" },
			{ "is_view_ten_track", "ten_track_flag" }, { "is_show_inMap", "is_show_inMap" } };

	FriendApi(Backend backend) {
		super(backend);
	}

	@Override
	void register() {
		backend.route("my/friends", this::friends);
		backend.route("my/trip_friends/*", this::card);
		backend.route("search/friends", this::search);
		backend.route("tagged/friend", this::request);
		backend.route("verify/friend", this::verify);
		backend.route("remark/friend", this::remark);
		backend.route("my/friend-del", this::unfriend);
		backend.route("detect-user", this::detectUsers);
		backend.route("near-traveller", this::nearTravellers);
		backend.route("map/traveller", this::mapTravellers);
		backend.route("stranger/user/privilege", this::privilege);
		backend.route("set", this::set);
		backend.route("blacklist", this::blacklists);
		backend.route("my/set-blacklist", this::setBlacklist);
		backend.route("my/upload-chat-file", this::uploadChatFile);
	}

	/** A user as friends' lists show them (SelectionContactsItemLV), with whether the owner blacklisted them. */
	private JSONObject friendItem(JSONObject owner, String userId) {
		JSONObject user = data.user(userId);
		JSONObject json = new JSONObject(true);
		json.put("user_id", userId);
		json.put("user_name", Data.str(user, "nick_name"));
		json.put("head_portrait", Data.str(user, "user_head"));
		json.put("head_portrait_suffix", Data.str(user, "user_head_suffix"));
		json.put("friend_remark", data.remark(owner, userId));
		json.put("black_flag", flag(owner.getString("user_id"), "blackFlag", userId));
		json.put("traveller_sn", Data.str(user, "trip_friends_code"));
		return json;
	}

	private String flag(String owner, String type, String userId) {
		return data.blacklisted(owner, type, userId) ? "1" : "0";
	}

	private JSONObject friends(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String friendId : data.friendsOf(me.getString("user_id")).keySet()) {
			list.add(friendItem(me, friendId));
		}
		return Backend.ok("content", list);
	}

	/** Someone's card (TripDetailInfo) as the viewer sees it, at the top level. */
	private JSONObject tripDetail(JSONObject user, JSONObject viewer) {
		String userId = user.getString("user_id");
		String viewerId = viewer == null ? null : viewer.getString("user_id");
		boolean friend = data.isFriend(viewerId, userId);
		boolean self = userId.equals(viewerId);
		JSONObject pending = null;
		for (JSONObject request : data.friendRequests.values()) {
			if (request.getString("user_id").equals(userId) && request.getString("to_user_id").equals(viewerId)
					&& "0".equals(request.getString("verify_status"))) {
				pending = request;
			}
		}
		JSONObject json = Backend.ok();
		json.put("trip_user_id", userId);
		json.put("trip_friend_name", Data.str(user, "nick_name"));
		json.put("trip_friend_code", Data.str(user, "trip_friends_code"));
		json.put("verify_id", pending == null ? "" : pending.getString("friend_id"));
		json.put("is_friend", friend ? "1" : "0");
		json.put("is_refuse_friend", pending == null ? "" : "1");
		json.put("is_my_album", flag(viewerId, "sptFlag", userId));
		json.put("is_friend_album", flag(viewerId, "ptFlag", userId));
		json.put("is_blacklist", flag(viewerId, "blackFlag", userId));
		Data.copy(json, user, "sex", "rank_name");
		json.put("age", Data.age(user));
		json.put("remark", data.remark(viewer, userId));
		json.put("head_portrait", Data.str(user, "user_head"));
		json.put("head_portrait_suffix", Data.str(user, "user_head_suffix"));
		boolean open = friend || self;
		json.put("address", open || !"1".equals(Data.str(user, "region_flag")) ? Data.str(user, "city_name") : "");
		json.put("signature", open || !"1".equals(Data.str(user, "sign_flag")) ? Data.str(user, "signature") : "");
		JSONArray album = new JSONArray();
		JSONObject locus = new JSONObject(true);
		locus.put("locus_id", "");
		locus.put("locus_pic", "");
		List<JSONObject> items = new ArrayList<JSONObject>(data.feed.values());
		Collections.reverse(items);
		for (JSONObject item : items) {
			if (!item.getString("user_id").equals(userId)) {
				continue;
			}
			if ("post".equals(item.getString("kind")) && album.size() < 4 && (open
					|| SocialApi.RANGE_ALL.equals(item.getString("visible_range")) && !"1".equals(Data.str(user, "ten_photo_flag")))) {
				album.addAll(item.getJSONArray("images"));
			} else if ("locus".equals(item.getString("kind")) && locus.getString("locus_id").isEmpty()
					&& (open || !"1".equals(Data.str(user, "ten_track_flag")))) {
				locus.put("locus_id", item.getString("id"));
				locus.put("locus_pic", Data.str(item, "locus_pic"));
			}
		}
		json.put("album", album);
		json.put("locus", locus);
		return json;
	}

	private JSONObject card(Req req) throws ApiError {
		JSONObject viewer = data.caller(req);
		JSONObject user = data.user(req.id);
		if (user == null) {
			throw new ApiError("account_not_exist");
		}
		return tripDetail(user, viewer);
	}

	/** A user by trip-friend code or phone. */
	private JSONObject search(Req req) throws ApiError {
		JSONObject viewer = data.needCaller(req);
		String key = req.get("key_wrd");
		for (JSONObject user : data.users.values()) {
			if (!key.isEmpty() && (key.equals(user.getString("trip_friends_code")) || key.equals(user.getString("phone")))) {
				return tripDetail(user, viewer);
			}
		}
		throw new ApiError("friend_not_exist");
	}

	/** A friend request; its id (friend_id) goes back, and the app sends it over chat. */
	private JSONObject request(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		String to = req.get("to_user_id");
		if (data.user(to) == null || to.equals(me.getString("user_id"))) {
			throw new ApiError("invalid param");
		}
		if (data.blacklisted(to, "blackFlag", me.getString("user_id"))) {
			throw new ApiError("fail");
		}
		JSONObject request = new JSONObject(true);
		request.put("friend_id", data.nextId("request"));
		request.put("user_id", me.getString("user_id"));
		request.put("to_user_id", to);
		request.put("verify_content", req.get("verify_content"));
		request.put("verify_status", "0");
		request.put("from_time", Data.now());
		data.friendRequests.put(request.getString("friend_id"), request);
		JSONObject json = Backend.ok();
		json.put("friend_id", request.getString("friend_id"));
		return json;
	}

	/** Answers a request sent to me: "1" accepts it, "2" blacklists its sender. */
	private JSONObject verify(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		JSONObject request = data.friendRequests.get(req.get("friend_id"));
		if (request == null || !request.getString("to_user_id").equals(me.getString("user_id"))) {
			throw new ApiError("invalid param");
		}
		String status = req.get("verify_status");
		if ("1".equals(status)) {
			data.befriend(request.getString("user_id"), me.getString("user_id"));
		} else if ("2".equals(status)) {
			List<String> list = data.blacklist(me.getString("user_id"), "blackFlag");
			if (!list.contains(request.getString("user_id"))) {
				list.add(request.getString("user_id"));
			}
		} else {
			throw new ApiError("invalid param");
		}
		request.put("verify_status", status);
		return Backend.ok();
	}

	private JSONObject remark(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		JSONObject relation = data.friendsOf(me.getString("user_id")).get(req.get("friend_user_id"));
		if (relation == null) {
			throw new ApiError("invalid param");
		}
		relation.put("remark", req.get("remark"));
		return Backend.ok();
	}

	private JSONObject unfriend(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		String friendId = req.get("friend_id");
		if (data.friendsOf(me.getString("user_id")).remove(friendId) == null) {
			throw new ApiError("invalid param");
		}
		data.friendsOf(friendId).remove(me.getString("user_id"));
		return Backend.ok();
	}

	/** For each phone sent, in order: whether it is a user's, and whether a friend's. */
	private JSONObject detectUsers(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String phone : req.get("phone").split(",", -1)) {
			phone = phone.trim();
			JSONObject user = data.userByPhone(phone);
			JSONObject json = Data.copy(new JSONObject(true), user, "user_id", "user_head");
			json.put("friend_name", Data.str(user, "nick_name"));
			json.put("phone", phone);
			json.put("is_reg", user == null ? "0" : "1");
			json.put("is_friend", user != null && data.isFriend(me.getString("user_id"), user.getString("user_id")) ? "1" : "0");
			list.add(json);
		}
		return Backend.ok("content", list);
	}

	/** Users with a position the viewer may see, filtered by sex and age (min_age, max_age). */
	private List<JSONObject> travellers(Req req, boolean inView) throws ApiError {
		JSONObject viewer = data.caller(req);
		String viewerId = viewer == null ? null : viewer.getString("user_id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject user : data.users.values()) {
			String userId = user.getString("user_id");
			String shown = shownInMap(user);
			if (userId.equals(viewerId) || Data.str(user, "lat").isEmpty() || "0".equals(shown)
					|| ("2".equals(shown) && !data.isFriend(userId, viewerId))
					|| data.blacklisted(userId, "blackFlag", viewerId)) {
				continue;
			}
			if (inView && !Data.inViewport(req, user.getString("lat"), user.getString("lon"))) {
				continue;
			}
			if (!req.get("sex").isEmpty() && !req.get("sex").equals(Data.str(user, "sex"))) {
				continue;
			}
			long age = Data.number(Data.age(user), -1);
			if ((!req.get("min_age").isEmpty() && age < Data.number(req.get("min_age"), 0))
					|| (!req.get("max_age").isEmpty() && (age < 0 || age > Data.number(req.get("max_age"), 200)))) {
				continue;
			}
			JSONObject json = Data.copy(new JSONObject(true), user, "sex", "user_head", "lat", "lon");
			json.put("traveller_id", userId);
			json.put("traveller_name", Data.str(user, "nick_name"));
			json.put("distance", Data.distanceFrom(req, user.getString("lat"), user.getString("lon")));
			json.put("age", Data.age(user));
			json.put("sign", "1".equals(Data.str(user, "sign_flag")) && !data.isFriend(userId, viewerId)
					? "" : Data.str(user, "signature"));
			json.put("friend_remark", data.remark(viewer, userId));
			list.add(json);
		}
		return Data.byDistance(list);
	}

	private JSONObject nearTravellers(Req req) throws ApiError {
		return Backend.ok("content", travellers(req, false));
	}

	private JSONObject mapTravellers(Req req) throws ApiError {
		return Backend.ok("content", travellers(req, true));
	}

	/** My privacy switches (PrivilegeJS), at the top level: "0" allows, "1" denies. */
	private JSONObject privilege(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		JSONObject json = Backend.ok();
		for (String[] entry : SWITCHES) {
			json.put(entry[1], me.containsKey(entry[1]) ? me.getString(entry[1]) : "0");
		}
		json.put("is_show_inMap", shownInMap(me));
		return json;
	}

	/** To whom the user shows on the map: everyone ("1", unless set), friends ("2") or nobody ("0"). */
	private static String shownInMap(JSONObject user) {
		return user.containsKey("is_show_inMap") ? user.getString("is_show_inMap") : "1";
	}

	private JSONObject set(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		for (String[] entry : SWITCHES) {
			if (req.has(entry[0])) {
				me.put(entry[1], req.get(entry[0]));
			}
		}
		return Backend.ok();
	}

	private JSONObject blacklists(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		JSONObject json = Backend.ok();
		for (String[] entry : BLACKLISTS) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String userId : data.blacklist(me.getString("user_id"), entry[0])) {
				list.add(friendItem(me, userId));
			}
			json.put(entry[1], list);
		}
		return json;
	}

	/** Puts a user in one of my lists (add_user_id) or takes them out (delect_user_id). */
	private JSONObject setBlacklist(Req req) throws ApiError {
		JSONObject me = data.needCaller(req);
		String type = req.get("type");
		boolean known = false;
		for (String[] entry : BLACKLISTS) {
			known |= entry[0].equals(type);
		}
		if (!known) {
			throw new ApiError("invalid param");
		}
		List<String> list = data.blacklist(me.getString("user_id"), type);
		String add = req.get("add_user_id");
		if (!add.isEmpty() && !list.contains(add)) {
			if (data.user(add) == null) {
				throw new ApiError("account_not_exist");
			}
			list.add(add);
		}
		list.remove(req.get("delect_user_id"));
		return Backend.ok();
	}

	/** A chat picture (file_type 1) or voice (2), stored before the message goes over chat. */
	private JSONObject uploadChatFile(Req req) throws ApiError {
		data.needCaller(req);
		Req.Upload file = req.file("file");
		if (file == null) {
			throw new ApiError("not_enoug_params");
		}
		String name = backend.store(file);
		JSONObject json = Backend.ok();
		json.put("file_name", name);
		json.put("file_suffix", Data.ext(name));
		if ("1".equals(req.get("file_type"))) {
			json.put("thumbnail", name);
		}
		json.put("just_one", req.get("just_one"));
		return json;
	}
}
