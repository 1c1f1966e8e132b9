/*
 * Part of the stand-in for the app's backend server (mimiApp): accounts. Registering stores the
 * user (the app sends the MD5 password), login checks it and hands out a token, the profile is
 * read and changed. SMS sending is a sign-in service that can't be had: getcode stands in for it,
 * keeping per phone and type the code it "sends" (111111, which the register dialog submits by
 * itself) and logging it; auth_code, verification_code_login and forget_passwd check against it.
 */
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.ApiError;

public class AccountApi extends Backend.Api {

	/** The code the SMS stand-in sends. */
	static final String SMS_CODE = "111111";
	static final String TYPE_REGISTER = "0";
	static final String TYPE_RESET = "1";
	static final String TYPE_LOGIN = "2";

	/** phone/type -> the code sent */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** phone/type pairs whose code auth_code accepted */
	private final Set<String> verified = new HashSet<String>();
	/** The app's own table of provinces and cities (GBK), which the area pickers offer. */
	private static final String CITY_TABLE = "src/main/res/raw/city_name.json";
	/** city id -> "province city", as the app shows an area */
	private final Map<String, String> cityNames = new HashMap<String, String>();

	AccountApi(Backend backend) throws IOException {
		super(backend);
		JSONArray country = JSON.parseArray(new String(Files.readAllBytes(Paths.get(CITY_TABLE)), "GBK"));
		for (Object province : country.getJSONObject(0).getJSONArray("childs")) {
			for (Object city : ((JSONObject) province).getJSONArray("childs")) {
				cityNames.put(((JSONObject) city).getString("id"),
						((JSONObject) province).getString("name") + " " + ((JSONObject) city).getString("name"));
			}
		}
	}

	@Override
	void register() {
		backend.route("getcode", this::getcode);
		backend.route("auth_code", this::authCode);
		backend.route("reg", this::reg);
		backend.route("login", this::login);
		backend.route("verification_code_login", this::codeLogin);
		backend.route("forget_passwd", this::forgetPasswd);
		backend.route("thirdParty/login", this::thirdLogin);
		backend.route("my", this::my);
		backend.route("change_my_info", this::changeMyInfo);
		backend.route("change-pwd", this::changePwd);
		backend.route("my/location", this::myLocation);
	}

	private JSONObject getcode(Req req) throws ApiError {
		String phone = req.get("phone");
		String type = req.get("type");
		if (phone.isEmpty() || type.isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		JSONObject user = data.userByPhone(phone);
		if (TYPE_REGISTER.equals(type) && user != null) {
			throw new ApiError("account_exist");
		}
		if (!TYPE_REGISTER.equals(type) && user == null) {
			throw new ApiError("account_not_exist");
		}
		codes.put(phone + "/" + type, SMS_CODE);
		verified.remove(phone + "/" + type);
		Backend.log("SMS to " + phone + " (type " + type + "): code " + SMS_CODE);
		return Backend.ok();
	}

	/** Whether code is the one sent to phone for type. */
	private boolean codeMatches(String phone, String type, String code) {
		String sent = codes.get(phone + "/" + type);
		return sent != null && sent.equals(code);
	}

	private JSONObject authCode(Req req) throws ApiError {
		String phone = req.get("phone");
		String type = req.get("type");
		if (!codeMatches(phone, type, req.get("code"))) {
			throw new ApiError("not_verified");
		}
		verified.add(phone + "/" + type);
		return Backend.ok();
	}

	private JSONObject reg(Req req) throws ApiError {
		String phone = req.get("phone");
		String pwd = req.get("pwd");
		if (phone.isEmpty() || pwd.isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		if (data.userByPhone(phone) != null) {
			throw new ApiError("account_exist");
		}
		String key = phone + "/" + TYPE_REGISTER;
		if (!verified.contains(key) && !codeMatches(phone, TYPE_REGISTER, req.get("code"))) {
			throw new ApiError("not_verified");
		}
		codes.remove(key);
		verified.remove(key);
		JSONObject user = new JSONObject(true);
		user.put("user_id", data.nextId("user"));
		user.put("phone", phone);
		user.put("pwd", pwd);
		user.put("nick_name", req.get("nickname").isEmpty() ? phone : req.get("nickname"));
		putHead(user, req.file("pic"));
		data.users.put(user.getString("user_id"), user);
		Backend.log("registered user " + user.getString("user_id") + " (" + phone + ")");
		return session(user);
	}

	/** Stores an uploaded head picture as the user's. */
	private void putHead(JSONObject user, Req.Upload pic) {
		if (pic != null) {
			user.put("user_head", backend.store(pic));
			user.put("user_head_suffix", Data.ext(user.getString("user_head")));
		}
	}

	/** The login answer; the user's chat account is made (or its password set) on the way. */
	private JSONObject session(JSONObject user) {
		data.chat.register(user.getString("user_id"), user.getString("pwd"));
		JSONObject json = Data.copy(Backend.ok(), user, "user_id", "user_head", "user_head_suffix", "nick_name");
		json.put("access_token", data.tokenOf(user));
		return json;
	}

	private JSONObject login(Req req) throws ApiError {
		JSONObject user = data.userByPhone(req.get("account"));
		if (user == null) {
			throw new ApiError("account_not_exist");
		}
		if (!Data.str(user, "pwd").equalsIgnoreCase(req.get("pwd"))) {
			throw new ApiError("illegal_pwd");
		}
		return session(user);
	}

	/** The user of the account sent, once the SMS code of that type sent to it is given back. */
	private JSONObject userByCode(Req req, String type) throws ApiError {
		String phone = req.get("account");
		JSONObject user = data.userByPhone(phone);
		if (user == null) {
			throw new ApiError("account_not_exist");
		}
		if (!codeMatches(phone, type, req.get("verification_code"))) {
			throw new ApiError("not_verified");
		}
		return user;
	}

	private JSONObject codeLogin(Req req) throws ApiError {
		JSONObject user = userByCode(req, TYPE_LOGIN);
		codes.remove(user.getString("phone") + "/" + TYPE_LOGIN);
		return session(user);
	}

	private JSONObject forgetPasswd(Req req) throws ApiError {
		JSONObject user = userByCode(req, TYPE_RESET);
		if (req.get("new_passwd").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		codes.remove(user.getString("phone") + "/" + TYPE_RESET);
		setPassword(user, req.get("new_passwd"));
		return Backend.ok();
	}

	/** Changes the password, and with it the chat account's. */
	private void setPassword(JSONObject user, String pwd) {
		user.put("pwd", pwd);
		data.chat.register(user.getString("user_id"), pwd);
	}

	/**
	 * QQ (2), Weibo (3) or WeChat (4) login: the platform's user is found or made, with a password
	 * of the server's own that the app keeps for the chat login ("pwd").
	 */
	private JSONObject thirdLogin(Req req) throws ApiError {
		String third = req.get("userFrom") + ":" + req.get("thirdPartyId");
		if (req.get("thirdPartyId").isEmpty() || req.get("userFrom").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		JSONObject user = null;
		for (JSONObject candidate : data.users.values()) {
			if (third.equals(candidate.getString("third_party"))) {
				user = candidate;
			}
		}
		if (user == null) {
			user = new JSONObject(true);
			user.put("user_id", data.nextId("user"));
			user.put("third_party", third);
			user.put("pwd", Data.newToken());
			user.put("nick_name", req.get("nickname"));
			data.users.put(user.getString("user_id"), user);
			Backend.log("registered user " + user.getString("user_id") + " from " + third);
		}
		JSONObject json = session(user);
		json.put("pwd", user.getString("pwd"));
		return json;
	}

	/** The profile (PersonalInfo), at the top level. */
	private JSONObject my(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONObject json = Data.copy(Backend.ok(), user, "user_head", "user_head_suffix", "nick_name",
				"trip_friends_code", "square_bg", "sex", "signature", "rank_name", "max_exp", "user_exp", "city_id",
				"city_name");
		json.put("age", Data.age(user));
		return json;
	}

	/** Changes the fields sent; a new background picture's name comes back as bg_pic. */
	private JSONObject changeMyInfo(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONObject json = Backend.ok();
		String code = req.get("trip_friends_code");
		if (!code.isEmpty()) {
			for (JSONObject other : data.users.values()) {
				if (other != user && code.equals(other.getString("trip_friends_code"))) {
					throw new ApiError("travel_sn_exist");
				}
			}
			user.put("trip_friends_code", code);
		}
		// the request's key, and the user's field it sets
		for (String[] field : new String[][] { { "nickname", "nick_name" }, { "sex", "sex" },
				{ "signature", "signature" }, { "birthday", "birthday" }, { "city_id", "city_id" } }) {
			if (req.has(field[0])) {
				user.put(field[1], req.get(field[0]));
			}
		}
		if (req.has("city_id")) {
			String cityName = cityNames.get(req.get("city_id"));
			user.put("city_name", cityName == null ? "" : cityName);
		}
		putHead(user, req.file("pic"));
		Req.Upload bg = req.file("bgPic");
		if (bg != null) {
			user.put("square_bg", backend.store(bg));
			json.put("bg_pic", user.getString("square_bg"));
		}
		return json;
	}

	private JSONObject changePwd(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		if (!Data.str(user, "pwd").equalsIgnoreCase(req.get("old_pwd"))) {
			throw new ApiError("illegal_pwd");
		}
		if (req.get("pwd").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		setPassword(user, req.get("pwd"));
		return Backend.ok();
	}

	/** The user's last position, which the travellers' lists and the map show. */
	private JSONObject myLocation(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		if (req.get("lon").isEmpty() || req.get("lat").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		user.put("lon", req.get("lon"));
		user.put("lat", req.get("lat"));
		return Backend.ok();
	}
}
