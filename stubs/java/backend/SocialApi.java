/*
 * Part of the stand-in for the app's backend server (mimiApp): the photo square, the friends'
 * circle, albums, tracks ("locus") and moods, comments, likes and favourites. Posts and tracks
 * share one id space (the feed), which likes and comments name. Who sees a post follows its
 * visible_range ("1" everyone, "2" friends, "3" only me, "5" friends but those in the poster's
 * sptFlag list) and the blacklists; strangers see at most ten photos or tracks of someone, and
 * none when that user denies it (ten_photo_flag / ten_track_flag "1"). Likes, comments and
 * mentions are told to the users they concern over chat (Chat.push).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.ApiError;

public class SocialApi extends Backend.Api {

	static final String RANGE_ALL = "1";
	static final String RANGE_ME = "3";

	SocialApi(Backend backend) {
		super(backend);
	}

	@Override
	void register() {
		backend.route("square/v2", this::square);
		backend.route("circle/album", this::circleAlbum);
		backend.route("circle/publish", this::publishPhotos);
		backend.route("album", this::myAlbum);
		backend.route("album/other", this::otherAlbum);
		backend.route("album/*", this::albumDetail);
		backend.route("album/delete", req -> delete(req, "post"));
		backend.route("publish", this::publishMood);
		backend.route("map/location", this::uploadTrack);
		backend.route("locus", this::myTracks);
		backend.route("other/locus", this::otherTracks);
		backend.route("locus/*", this::trackDetail);
		backend.route("map/location/delete", req -> delete(req, "locus"));
		backend.route("circle/locus", this::circleTracks);
		backend.route("track/voices/*", this::trackVoices);
		backend.route("social_contact_comment", this::comment);
		backend.route("square/opLike", this::like);
		backend.route("fav/add", this::addFavourite);
		backend.route("fav/v3", this::favourites);
		backend.route("fav/v2", this::favourites);
		backend.route("fav/del", this::deleteFavourite);
	}

	// ---------------------------------------------------------------- who sees what

	private static boolean isPost(JSONObject item) {
		return "post".equals(item.getString("kind"));
	}

	/**
	 * Whether the viewer (null for a guest) may see the item: a post by its visible_range, a
	 * track like a post for everyone; never when the owner blacklisted the viewer.
	 */
	private boolean visible(JSONObject item, JSONObject viewer) {
		String owner = item.getString("user_id");
		String viewerId = viewer == null ? null : viewer.getString("user_id");
		if (owner.equals(viewerId)) {
			return true;
		}
		String range = isPost(item) ? Data.str(item, "visible_range") : RANGE_ALL;
		if (RANGE_ME.equals(range) || data.blacklisted(owner, "blackFlag", viewerId)
				|| data.blacklisted(owner, "sptFlag", viewerId)) {
			return false;
		}
		return RANGE_ALL.equals(range) || data.isFriend(owner, viewerId);
	}

	/** The feed's items of one kind, newest first, that pass the filter. */
	private List<JSONObject> items(String kind, Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject item : data.feed.values()) {
			if (kind.equals(item.getString("kind")) && filter.test(item)) {
				list.add(0, item);
			}
		}
		return list;
	}

	/** Someone's items as the viewer sees them: all for a friend, ten or none for a stranger. */
	private List<JSONObject> profileItems(String kind, JSONObject owner, JSONObject viewer, String denyFlag) {
		List<JSONObject> list = items(kind,
				item -> item.getString("user_id").equals(owner.getString("user_id")) && visible(item, viewer));
		String viewerId = viewer == null ? null : viewer.getString("user_id");
		if (!owner.getString("user_id").equals(viewerId) && !data.isFriend(owner.getString("user_id"), viewerId)) {
			if ("1".equals(Data.str(owner, denyFlag))) {
				list.clear();
			}
			while (list.size() > 10) {
				list.remove(list.size() - 1);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- how items show

	/** The poster's fields a circle or square item carries. */
	private void putPoster(JSONObject json, String userId) {
		JSONObject user = data.user(userId);
		json.put("user_id", userId);
		json.put("name", Data.str(user, "nick_name"));
		json.put("user_title", Data.str(user, "rank_name"));
		json.put("head_portrait", Data.str(user, "user_head"));
	}

	/** The item's likes ("like") and comments ("comments"), as the viewer sees them. */
	private JSONObject putReactions(JSONObject json, JSONObject item, JSONObject viewer) {
		String itemId = item.getString("id");
		Set<String> likes = data.likesOf(itemId);
		JSONObject like = new JSONObject(true);
		like.put("liked", viewer != null && likes.contains(viewer.getString("user_id")) ? "1" : "0");
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (String userId : likes) {
			JSONObject user = new JSONObject(true);
			user.put("user_id", userId);
			putUser(user, userId, viewer);
			users.add(user);
		}
		like.put("like_user", users);
		json.put("like", like);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject comment : data.feedComments) {
			if (!comment.getString("record_id").equals(itemId)) {
				continue;
			}
			JSONObject shown = Data.copy(new JSONObject(true), comment, "comment_id", "user_id", "date", "content",
					"reply_user_id");
			putUser(shown, comment.getString("user_id"), viewer);
			String replyId = Data.str(comment, "reply_user_id");
			shown.put("reply_user_name", Data.str(data.user(replyId), "nick_name"));
			shown.put("reply_friend_remark", replyId.isEmpty() ? "" : data.remark(viewer, replyId));
			list.add(shown);
		}
		JSONObject comments = new JSONObject(true);
		comments.put("comment_count", String.valueOf(list.size()));
		comments.put("content", list);
		json.put("comments", comments);
		return json;
	}

	/** A liker's or commenter's name and head, with the remark the viewer gave them. */
	private void putUser(JSONObject json, String userId, JSONObject viewer) {
		JSONObject user = data.user(userId);
		json.put("user_name", Data.str(user, "nick_name"));
		json.put("head_portrait", Data.str(user, "user_head"));
		json.put("friend_remark", data.remark(viewer, userId));
	}

	private static JSONObject address(JSONObject item) {
		return Data.copy(new JSONObject(true), item, "address");
	}

	/** What a post shows wherever it is listed. */
	private JSONObject post(JSONObject post, JSONObject viewer) {
		JSONObject json = Data.copy(new JSONObject(true), post, "id", "date", "text");
		json.put("images", post.getJSONArray("images"));
		json.put("address", address(post));
		json.put("share_link", shareLink(post));
		return putReactions(json, post, viewer);
	}

	/** A square or circle post (TripPhotoItemLV). */
	private JSONObject tripPhoto(JSONObject post, JSONObject viewer) {
		JSONObject json = post(post, viewer);
		putPoster(json, post.getString("user_id"));
		return json;
	}

	private String shareLink(JSONObject item) {
		return backend.url("appDownload?" + item.getString("kind") + "=" + item.getString("id"));
	}

	/** A post of an album (MyPhotoContentItemJS). */
	private JSONObject albumPost(JSONObject post, JSONObject viewer) {
		JSONObject json = post(post, viewer);
		JSONArray images = post.getJSONArray("images");
		json.put("pic", images.isEmpty() ? "" : Data.str(images.getJSONObject(0), "pic"));
		return json;
	}

	/** A track (LocusBean). */
	private JSONObject locusBean(JSONObject locus) {
		JSONObject json = Data.copy(new JSONObject(true), locus, "date", "name", "locus_pic", "scenic_id", "map_id");
		json.put("locus_id", locus.getString("id"));
		json.put("square_id", locus.getString("id"));
		json.put("share_url", shareLink(locus));
		json.put("map_picname", Data.str(locus, "locus_pic"));
		json.put("address", address(locus));
		json.put("moods", locus.getJSONArray("moods"));
		json.put("location", locus.getJSONArray("location"));
		return json;
	}

	/** A track in the circle (TripLocusItemLV). */
	private JSONObject tripLocus(JSONObject locus, JSONObject viewer) {
		JSONObject json = Data.copy(new JSONObject(true), locus, "id", "date");
		putPoster(json, locus.getString("user_id"));
		json.put("friend_remark", data.remark(viewer, locus.getString("user_id")));
		json.put("text", Data.str(locus, "name"));
		json.put("locus", locusBean(locus));
		return putReactions(json, locus, viewer);
	}

	/** A page of items, shown and grouped by day, as the album and track lists read them ({date, content}). */
	private static JSONObject dayPage(List<JSONObject> items, Req req, Function<JSONObject, JSONObject> show) {
		Map<String, JSONObject> days = new LinkedHashMap<String, JSONObject>();
		for (JSONObject item : Data.page(items, "id", req)) {
			String day = item.getString("date").substring(0, 10);
			JSONObject group = days.get(day);
			if (group == null) {
				group = new JSONObject(true);
				group.put("date", day);
				group.put("content", new JSONArray());
				days.put(day, group);
			}
			group.getJSONArray("content").add(show.apply(item));
		}
		return Backend.ok("content", new ArrayList<JSONObject>(days.values()));
	}

	// ---------------------------------------------------------------- square, circle, albums

	private JSONObject square(Req req) throws ApiError {
		JSONObject viewer = data.caller(req);
		String city = req.get("city_id");
		List<JSONObject> posts = items("post", item -> RANGE_ALL.equals(item.getString("visible_range"))
				&& (city.isEmpty() || city.equals(item.getString("city_id"))));
		return listPage(posts, req, post -> tripPhoto(post, viewer));
	}

	/** A page of items, each shown as given. */
	private static JSONObject listPage(List<JSONObject> items, Req req, Function<JSONObject, JSONObject> show) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject item : Data.page(items, "id", req)) {
			list.add(show.apply(item));
		}
		return Backend.ok("content", list);
	}

	/** The circle: my posts and my friends' that I may see, but those I hide (ptFlag). */
	private List<JSONObject> circle(String kind, JSONObject viewer) {
		String me = viewer.getString("user_id");
		return items(kind, item -> {
			String owner = item.getString("user_id");
			return (owner.equals(me) || data.isFriend(me, owner)) && visible(item, viewer)
					&& !data.blacklisted(me, "ptFlag", owner);
		});
	}

	private JSONObject circleAlbum(Req req) throws ApiError {
		JSONObject viewer = data.needCaller(req);
		return listPage(circle("post", viewer), req, post -> tripPhoto(post, viewer));
	}

	private JSONObject myAlbum(Req req) throws ApiError {
		JSONObject viewer = data.needCaller(req);
		List<JSONObject> all = profileItems("post", viewer, viewer, "ten_photo_flag");
		JSONObject json = dayPage(all, req, post -> albumPost(post, viewer));
		json.put("count", String.valueOf(all.size()));
		return json;
	}

	private JSONObject otherAlbum(Req req) throws ApiError {
		JSONObject viewer = data.caller(req);
		JSONObject owner = otherUser(req);
		JSONObject json = dayPage(profileItems("post", owner, viewer, "ten_photo_flag"), req,
				post -> albumPost(post, viewer));
		json.put("bg", Data.str(owner, "square_bg"));
		return json;
	}

	private JSONObject otherUser(Req req) throws ApiError {
		JSONObject owner = data.user(req.get("other_user_id"));
		if (owner == null) {
			throw new ApiError("account_not_exist");
		}
		return owner;
	}

	/** One post; an empty content when it is gone or not for the viewer. */
	private JSONObject albumDetail(Req req) throws ApiError {
		JSONObject viewer = data.caller(req);
		JSONObject post = data.feed.get(req.id);
		if (post == null || !isPost(post) || !visible(post, viewer)) {
			return Backend.ok("content", new JSONObject());
		}
		return Backend.ok("content", albumPost(post, viewer));
	}

	private JSONObject delete(Req req, String kind) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONObject item = data.feed.get(req.get("id"));
		if (item == null || !kind.equals(item.getString("kind"))
				|| !item.getString("user_id").equals(user.getString("user_id"))) {
			throw new ApiError("invalid param");
		}
		data.feed.remove(req.get("id"));
		return Backend.ok();
	}

	/** The photos of a post, each stored under a new name (its own thumbnail). */
	private JSONArray images(Req req) {
		JSONArray images = new JSONArray();
		for (Req.Upload upload : req.files("pic")) {
			String name = backend.store(upload);
			JSONObject image = new JSONObject(true);
			image.put("pic", name);
			image.put("thumbnails", name);
			images.add(image);
		}
		return images;
	}

	private JSONObject publishPhotos(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONArray images = images(req);
		if (images.isEmpty() && req.get("text").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		JSONObject post = new JSONObject(true);
		post.put("id", data.nextId("feed"));
		post.put("kind", "post");
		post.put("user_id", user.getString("user_id"));
		post.put("date", Data.now());
		post.put("text", req.get("text"));
		post.put("images", images);
		post.put("address", req.get("address"));
		post.put("city_id", req.get("city_id"));
		post.put("visible_range", req.get("visible_range").isEmpty() ? RANGE_ALL : req.get("visible_range"));
		data.feed.put(post.getString("id"), post);
		for (String mentioned : req.get("remind").split(",")) {
			pushAltWho(mentioned.trim(), user, "publish", post, "", RANGE_ALL.equals(post.getString("visible_range")) ? "0" : "1");
		}
		return Backend.ok();
	}

	// ---------------------------------------------------------------- tracks and moods

	/** The user's track in that area and map on that day, made when there is none. */
	private JSONObject trackOf(JSONObject user, String scenicId, String mapId, String time) throws ApiError {
		String day = time.length() >= 10 ? time.substring(0, 10) : Data.now().substring(0, 10);
		for (JSONObject item : data.feed.values()) {
			if ("locus".equals(item.getString("kind")) && item.getString("user_id").equals(user.getString("user_id"))
					&& Data.str(item, "scenic_id").equals(scenicId) && Data.str(item, "map_id").equals(mapId)
					&& item.getString("date").startsWith(day)) {
				return item;
			}
		}
		JSONObject scenic = data.scenic(scenicId);
		JSONObject map = ScenicApi.handmap(scenic).getJSONObject("hand_painted_map");
		JSONObject locus = new JSONObject(true);
		locus.put("id", data.nextId("feed"));
		locus.put("kind", "locus");
		locus.put("user_id", user.getString("user_id"));
		locus.put("date", time.length() >= 19 ? time.substring(0, 19) : Data.now());
		locus.put("name", scenic.getString("scenic_name"));
		locus.put("scenic_id", scenicId);
		locus.put("map_id", mapId);
		locus.put("locus_pic", map == null ? Data.str(scenic, "pic") : Data.str(map.getJSONObject("map"), "filename"));
		locus.put("address", Data.str(scenic, "address"));
		locus.put("moods", new JSONArray());
		locus.put("location", new JSONArray());
		data.feed.put(locus.getString("id"), locus);
		return locus;
	}

	/** Recorded points ("locus": [{data, location:[{lat,lon,time,x,y}], map_id, scenic_id}]). */
	private JSONObject uploadTrack(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONArray batches;
		try {
			batches = JSON.parseArray(req.get("locus"));
		} catch (RuntimeException e) {
			throw new ApiError("invalid param");
		}
		if (batches == null) {
			throw new ApiError("not_enoug_params");
		}
		for (int i = 0; i < batches.size(); i++) {
			JSONObject batch = batches.getJSONObject(i);
			if (batch == null) {
				continue;
			}
			JSONObject locus = trackOf(user, Data.str(batch, "scenic_id"), Data.str(batch, "map_id"), Data.str(batch, "data"));
			JSONArray points = batch.getJSONArray("location");
			if (points != null) {
				for (Object point : points) {
					if (point != null) {
						locus.getJSONArray("location").add(point);
					}
				}
			}
		}
		return Backend.ok();
	}

	/** A mood: photos and text at a point of the drawn map, added to that day's track. */
	private JSONObject publishMood(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONObject locus = trackOf(user, req.get("scenic_id"), req.get("map_id"), req.get("time"));
		JSONObject mood = new JSONObject(true);
		mood.put("text", req.get("text"));
		mood.put("lat", req.get("lat"));
		mood.put("lon", req.get("lon"));
		mood.put("x", req.get("pixel_x"));
		mood.put("y", req.get("pixel_y"));
		mood.put("pic", images(req));
		locus.getJSONArray("moods").add(mood);
		return Backend.ok();
	}

	private JSONObject myTracks(Req req) throws ApiError {
		JSONObject viewer = data.needCaller(req);
		List<JSONObject> all = profileItems("locus", viewer, viewer, "ten_track_flag");
		JSONObject json = dayPage(all, req, this::locusBean);
		json.put("count", String.valueOf(all.size()));
		return json;
	}

	private JSONObject otherTracks(Req req) throws ApiError {
		JSONObject viewer = data.caller(req);
		JSONObject owner = otherUser(req);
		JSONObject json = dayPage(profileItems("locus", owner, viewer, "ten_track_flag"), req, this::locusBean);
		json.put("bg", Data.str(owner, "square_bg"));
		return json;
	}

	private JSONObject trackDetail(Req req) throws ApiError {
		JSONObject viewer = data.caller(req);
		JSONObject locus = data.feed.get(req.id);
		if (locus == null || isPost(locus) || !visible(locus, viewer)) {
			return Backend.ok("content", new JSONObject());
		}
		JSONObject content = new JSONObject(true);
		content.put("locus", locusBean(locus));
		return Backend.ok("content", putReactions(content, locus, viewer));
	}

	private JSONObject circleTracks(Req req) throws ApiError {
		JSONObject viewer = data.needCaller(req);
		return listPage(circle("locus", viewer), req, locus -> tripLocus(locus, viewer));
	}

	/** The voices a track replays with: its area's intro voices, of the quality asked for. */
	private JSONObject trackVoices(Req req) throws ApiError {
		JSONObject locus = data.feed.get(req.id);
		if (locus == null || isPost(locus)) {
			throw new ApiError("invalid param");
		}
		List<JSONObject> voices = Data.list(data.scenic(locus.getString("scenic_id")), "voices");
		return Backend.ok("content", ScenicApi.voices(voices, req.get("quality")));
	}

	// ---------------------------------------------------------------- comments and likes

	/** A comment on a post or track, or a reply to one of its comments (comment_id). */
	private JSONObject comment(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONObject item = data.feed.get(req.get("recorde_id"));
		if (item == null || req.get("content").isEmpty()) {
			throw new ApiError("invalid param");
		}
		JSONObject repliedTo = null;
		for (JSONObject comment : data.feedComments) {
			if (comment.getString("comment_id").equals(req.get("comment_id"))) {
				repliedTo = comment;
			}
		}
		JSONObject comment = new JSONObject(true);
		comment.put("comment_id", data.nextId("comment"));
		comment.put("record_id", item.getString("id"));
		comment.put("user_id", user.getString("user_id"));
		comment.put("content", req.get("content"));
		comment.put("date", Data.now());
		comment.put("reply_user_id", repliedTo == null ? "" : repliedTo.getString("user_id"));
		data.feedComments.add(comment);
		pushAltWho(item.getString("user_id"), user, "comment", item, req.get("content"), req.get("comment_from"));
		if (repliedTo != null && !repliedTo.getString("user_id").equals(item.getString("user_id"))) {
			pushAltWho(repliedTo.getString("user_id"), user, "comment", item, req.get("content"), req.get("comment_from"));
		}
		JSONObject content = squareComment(comment, user);
		content.put("comment_to", repliedTo == null ? null : squareComment(repliedTo, user));
		return Backend.ok("content", content);
	}

	/** A comment as the comment screens read it (SquareCommentObjJS). */
	private JSONObject squareComment(JSONObject comment, JSONObject viewer) {
		JSONObject user = data.user(comment.getString("user_id"));
		JSONObject json = new JSONObject(true);
		json.put("comment_id", comment.getString("comment_id"));
		json.put("user_id", comment.getString("user_id"));
		json.put("user_nickname", Data.str(user, "nick_name"));
		json.put("user_head", Data.str(user, "user_head"));
		json.put("user_head_suffix", Data.str(user, "user_head_suffix"));
		json.put("friend_remark", data.remark(viewer, comment.getString("user_id")));
		json.put("time", comment.getString("date"));
		json.put("content", comment.getString("content"));
		return json;
	}

	private JSONObject like(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONObject item = data.feed.get(req.get("recorde_id"));
		if (item == null) {
			throw new ApiError("invalid param");
		}
		Set<String> likes = data.likesOf(item.getString("id"));
		if ("cancel".equals(req.get("type"))) {
			likes.remove(user.getString("user_id"));
		} else if (likes.add(user.getString("user_id"))) {
			pushAltWho(item.getString("user_id"), user, "like", item, "", req.get("recorde_type"));
		}
		return Backend.ok();
	}

	/**
	 * Tells a user over chat that someone liked (like), commented on (comment) or mentioned them
	 * in (publish) a post or track: a MessageLog body of type alt_who_photo or alt_who_locus, with
	 * a MsgAltWho (come_from "1" the circle or an album, "0" the square).
	 */
	private void pushAltWho(String toUserId, JSONObject from, String what, JSONObject item, String text, String comeFrom) {
		if (data.user(toUserId) == null || toUserId.equals(from.getString("user_id"))) {
			return;
		}
		String pic;
		if (isPost(item)) {
			JSONArray images = item.getJSONArray("images");
			pic = images.isEmpty() ? "" : Data.str(images.getJSONObject(0), "pic");
		} else {
			pic = Data.str(item, "locus_pic");
		}
		JSONObject msg = new JSONObject(true);
		msg.put("type", what);
		msg.put("msg", text);
		msg.put("obj_id", item.getString("id"));
		msg.put("file_name", pic);
		msg.put("file_suffix", Data.ext(pic));
		msg.put("text", isPost(item) ? Data.str(item, "text") : Data.str(item, "name"));
		msg.put("come_from", comeFrom);
		JSONObject body = new JSONObject(true);
		body.put("add_time", String.valueOf(System.currentTimeMillis()));
		body.put("from_head", Data.str(from, "user_head"));
		body.put("from_head_suffix", Data.str(from, "user_head_suffix"));
		body.put("from_id", from.getString("user_id"));
		body.put("from_name", Data.str(from, "nick_name"));
		body.put("group_id", "");
		body.put("msg", msg.toJSONString());
		body.put("to_id", toUserId);
		body.put("type", isPost(item) ? "alt_who_photo" : "alt_who_locus");
		data.chat.push(toUserId, body);
	}

	// ---------------------------------------------------------------- favourites

	private static final String[] FAV_KEYS = { "type", "id", "content", "lon", "lat", "address", "location",
			"target_user_id", "file_name", "seconds" };

	private JSONObject addFavourite(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		if (req.get("type").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		JSONObject fav = new JSONObject(true);
		fav.put("fav_id", data.nextId("fav"));
		fav.put("user_id", user.getString("user_id"));
		fav.put("date", Data.now());
		for (String key : FAV_KEYS) {
			fav.put(key, req.get(key));
		}
		data.favourites.add(fav);
		return Backend.ok();
	}

	/** My favourites, newest first, of one type (type) or holding a word (key), paged by fav_id. */
	private JSONObject favourites(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		String type = req.get("type");
		String key = req.get("key");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject fav : data.favourites) {
			if (!fav.getString("user_id").equals(user.getString("user_id"))
					|| (!type.isEmpty() && !type.equals(fav.getString("type")))) {
				continue;
			}
			JSONObject shown = favourite(fav, user);
			if (key.isEmpty() || shown.toJSONString().contains(key)) {
				mine.add(0, shown);
			}
		}
		return Backend.ok("content", Data.page(mine, "fav_id", req));
	}

	/** A favourite as the list reads it (FavoritesV2ItemJS): what it is, and whose. */
	private JSONObject favourite(JSONObject fav, JSONObject viewer) {
		String type = fav.getString("type");
		String author = Data.str(fav, "target_user_id");
		JSONObject other = Data.copy(new JSONObject(true), fav, "id", "content", "file_name", "seconds", "location",
				"address", "lat", "lon");
		other.put("name", "");
		other.put("attractions_type", "");
		other.put("attractions_level", "");
		JSONObject content = new JSONObject(true);
		JSONObject item = data.feed.get(Data.str(fav, "id"));
		if ("8".equals(type) && item != null) {
			content.put("album", albumPost(item, viewer));
			author = item.getString("user_id");
		} else if ("9".equals(type) && item != null) {
			content.put("locus", locusBean(item));
			author = item.getString("user_id");
		} else if ("6".equals(type) || "7".equals(type)) {
			for (JSONObject scenic : data.scenics) {
				if (scenic.getString("scenic_id").equals(Data.str(fav, "id"))) {
					other.put("name", scenic.getString("scenic_name"));
					other.put("file_name", Data.str(scenic, "pic"));
					other.put("attractions_type", Data.str(scenic, "scenic_type"));
					other.put("attractions_level", Data.str(scenic, "scenic_level"));
				}
				for (JSONObject sub : Data.list(scenic, "sub_scenics")) {
					if (sub.getString("child_scenic_id").equals(Data.str(fav, "id"))) {
						other.put("name", sub.getString("child_scenic_name"));
						other.put("file_name", Data.str(sub, "child_scenic_pic"));
						other.put("attractions_type", Data.str(scenic, "scenic_type"));
						other.put("attractions_level", Data.str(scenic, "scenic_level"));
					}
				}
			}
		}
		content.put("other", other);
		JSONObject owner = data.user(author);
		JSONObject json = new JSONObject(true);
		json.put("fav_id", fav.getString("fav_id"));
		json.put("type", type);
		json.put("date", fav.getString("date"));
		json.put("user_id", author);
		json.put("user_name", owner == null ? "" : data.remark(viewer, author).isEmpty()
				? Data.str(owner, "nick_name") : data.remark(viewer, author));
		json.put("user_head", Data.str(owner, "user_head"));
		json.put("fav", content);
		return json;
	}

	private JSONObject deleteFavourite(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		for (int i = 0; i < data.favourites.size(); i++) {
			JSONObject fav = data.favourites.get(i);
			if (fav.getString("fav_id").equals(req.get("id")) && fav.getString("user_id").equals(user.getString("user_id"))) {
				data.favourites.remove(i);
				return Backend.ok();
			}
		}
		throw new ApiError("invalid param");
	}
}
