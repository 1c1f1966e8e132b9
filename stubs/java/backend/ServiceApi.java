/*
 * Part of the stand-in for the app's backend server (mimiApp): coupons and the wallet, reports,
 * feedback, the app version, and activation and purchase. Licence and purchase stay in force:
 * activation codes are always refused, and orders (my/buy-code, my/buy-code/wx) are made and
 * stay unpaid, since no payment service answers this stand-in.
 */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

import backend.Backend.ApiError;

public class ServiceApi extends Backend.Api {

	ServiceApi(Backend backend) {
		super(backend);
	}

	@Override
	void register() {
		backend.route("scenic/box_coupon_list", this::coupons);
		backend.route("scenic/user_box_coupon_list", this::myCoupons);
		backend.route("scenic/save_coupon_user", this::claimCoupon);
		backend.route("scenic/delete_coupon_user", this::deleteCoupon);
		backend.route("scenic/coupon_report_type_list", this::couponReportTypes);
		backend.route("scenic/save_coupon_report", this::reportCoupon);
		backend.route("complainType/list", this::reportTypes);
		backend.route("report", this::report);
		backend.route("feedback", this::feedback);
		backend.route("version/android", this::version);
		backend.route("activation-verify/v2", this::activate);
		backend.route("my/buy-code", this::buyCode);
		backend.route("my/buy-code/wx", this::buyCodeWx);
		backend.route("scenic/ticket", this::ticket);
	}

	// ---------------------------------------------------------------- coupons

	/** A coupon as the lists read it (CouponItem / MyCouponItemJS). */
	private JSONObject coupon(JSONObject coupon, String claimed) {
		JSONObject json = Data.copy(new JSONObject(true), coupon, "coupon_id", "name", "type", "pic_name", "rule",
				"effect_begin_date", "effect_end_date", "pro_title", "pro_desc", "pro_pic_name");
		json.put("share_link", backend.url(Data.str(coupon, "share_link")));
		json.put("use_url", backend.url(Data.str(coupon, "use_url")));
		json.put("pro_link", backend.url(Data.str(coupon, "pro_link")));
		json.put("merchant", coupon.getJSONObject("merchant"));
		json.put("expired_status", Data.str(coupon, "effect_end_date").compareTo(Data.now().substring(0, 10)) < 0 ? "1" : "0");
		json.put("user_get_date", claimed == null ? "" : claimed);
		return json;
	}

	/** A page of a list: page 0 and 1 are the first. */
	private static <T> List<T> page(List<T> all, Req req, int defaultSize) {
		int size = (int) Data.number(req.get("fetchsize"), defaultSize);
		int from = (int) Math.max(0, Data.number(req.get("page"), 1) - 1) * size;
		List<T> list = new ArrayList<T>();
		for (int i = from; i < all.size() && list.size() < size; i++) {
			list.add(all.get(i));
		}
		return list;
	}

	private Map<String, String> claimed(JSONObject user) {
		return data.userCoupons.computeIfAbsent(user.getString("user_id"), id -> new LinkedHashMap<String, String>());
	}

	/** The coupons of an area's treasure box that are left. */
	private JSONObject coupons(Req req) throws ApiError {
		JSONObject user = data.caller(req);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject coupon : data.coupons) {
			if (coupon.getString("scenic_id").equals(req.get("scenic_id")) && Data.number(coupon.getString("count"), 0) > 0) {
				list.add(coupon(coupon, user == null ? null : claimed(user).get(coupon.getString("coupon_id"))));
			}
		}
		return Backend.ok("content", page(list, req, 5));
	}

	private JSONObject myCoupons(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> entry : claimed(user).entrySet()) {
			list.add(0, coupon(couponOf(entry.getKey()), entry.getValue()));
		}
		return Backend.ok("content", page(list, req, 10));
	}

	private JSONObject couponOf(String id) throws ApiError {
		for (JSONObject coupon : data.coupons) {
			if (coupon.getString("coupon_id").equals(id)) {
				return coupon;
			}
		}
		throw new ApiError("invalid param");
	}

	/** Takes one of a coupon's copies; none left gives coupon_count_is_zero. */
	private JSONObject claimCoupon(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		JSONObject coupon = couponOf(req.get("coupon_id"));
		if (claimed(user).containsKey(coupon.getString("coupon_id"))) {
			return Backend.ok();
		}
		long count = Data.number(coupon.getString("count"), 0);
		if (count <= 0) {
			throw new ApiError("coupon_count_is_zero");
		}
		coupon.put("count", String.valueOf(count - 1));
		claimed(user).put(coupon.getString("coupon_id"), Data.now());
		return Backend.ok();
	}

	private JSONObject deleteCoupon(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		if (claimed(user).remove(req.get("coupon_id")) == null) {
			throw new ApiError("invalid param");
		}
		return Backend.ok();
	}

	private JSONObject couponReportTypes(Req req) {
		return Backend.ok("content", data.seed.getJSONArray("coupon_report_types"));
	}

	private JSONObject reportCoupon(Req req) throws ApiError {
		JSONObject user = data.needCaller(req);
		couponOf(req.get("coupon_id"));
		JSONObject report = new JSONObject(true);
		report.put("record_type", "coupon");
		report.put("record_id", req.get("coupon_id"));
		report.put("type_id", req.get("type_id"));
		report.put("reason", req.get("reason"));
		return store(data.reports, report, user.getString("user_id"), "report");
	}

	/** Keeps a report or a feedback, dated and signed by the user id given. */
	private static JSONObject store(List<JSONObject> list, JSONObject entry, String userId, String what) {
		entry.put("user_id", userId);
		entry.put("date", Data.now());
		list.add(entry);
		Backend.log(what + " " + entry);
		return Backend.ok();
	}

	// ---------------------------------------------------------------- reports, feedback, version

	private JSONObject reportTypes(Req req) {
		return Backend.ok("content", data.seed.getJSONArray("report_types"));
	}

	/** A report of a user, a chat, an area, a sub-scenic or a business (record_type 0-6). */
	private JSONObject report(Req req) throws ApiError {
		JSONObject user = data.caller(req);
		if (req.get("type_id").isEmpty() || req.get("record_type").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		JSONObject report = new JSONObject(true);
		for (String key : new String[] { "anonymous", "record_type", "type_id", "record_id", "content", "area_id",
				"address", "lon", "lat" }) {
			report.put(key, req.get(key));
		}
		String userId = "0".equals(req.get("anonymous")) || user == null ? "" : user.getString("user_id");
		return store(data.reports, report, userId, "report");
	}

	private JSONObject feedback(Req req) throws ApiError {
		if (req.get("text").isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		JSONObject feedback = new JSONObject(true);
		feedback.put("text", req.get("text"));
		return store(data.feedbacks, feedback, req.get("user_id"), "feedback");
	}

	/** The newest Android version: {version_code, version_name, url, desc}. */
	private JSONObject version(Req req) {
		JSONObject version = (JSONObject) data.seed.getJSONObject("version").clone();
		version.put("url", backend.url(Data.str(version, "url")));
		return Backend.ok("content", version);
	}

	// ---------------------------------------------------------------- activation and purchase

	/** Activation codes: none is valid here, so every one is refused. */
	private JSONObject activate(Req req) throws ApiError {
		data.needCaller(req);
		data.scenic(req.get("scenic_id"));
		throw new ApiError("verification_code_error");
	}

	/**
	 * A new unpaid order for an area's activation (scenic_id, or a bundle's ticket_id with its
	 * scenic_ids) or for an agency's ticket package (travel_id, ticket_id).
	 */
	private JSONObject order(Req req, String channel) throws ApiError {
		JSONObject user = data.needCaller(req);
		String scenicIds = req.get("scenic_id");
		String ticketId = req.get("ticket_id");
		if (scenicIds.isEmpty() && ticketId.isEmpty()) {
			throw new ApiError("not_enoug_params");
		}
		String money = null;
		String desc;
		if (!req.get("travel_id").isEmpty()) {
			JSONObject ticket = ticketOf(req.get("travel_id"), ticketId);
			money = Data.str(ticket, "price");
			desc = Data.str(ticket, "name");
		} else if (!ticketId.isEmpty()) {
			for (JSONObject scenic : data.scenics) {
				JSONObject bundle = scenic.getJSONObject("same_scenic_ticket");
				if (bundle != null && ticketId.equals(bundle.getString("ticket_id"))) {
					money = bundle.getString("ticket_price");
				}
			}
			desc = "套票 " + ticketId;
		} else {
			JSONObject scenic = data.scenic(scenicIds);
			money = Data.str(scenic, "activation_money");
			desc = scenic.getString("scenic_name") + " 激活";
		}
		if (money == null) {
			throw new ApiError("invalid param");
		}
		JSONObject order = new JSONObject(true);
		order.put("order_sn", Data.now().replaceAll("[^0-9]", "") + data.nextId("order"));
		order.put("user_id", user.getString("user_id"));
		order.put("scenic_id", scenicIds);
		order.put("ticket_id", ticketId);
		order.put("travel_id", req.get("travel_id"));
		order.put("totalMoney", money);
		order.put("order_desc", desc);
		order.put("channel", channel);
		order.put("status", "unpaid");
		data.orders.add(order);
		Backend.log("order " + order);
		return order;
	}

	private JSONObject buyCode(Req req) throws ApiError {
		JSONObject order = order(req, "alipay");
		JSONObject json = Backend.ok();
		json.put("order_sn", order.getString("order_sn"));
		json.put("totalMoney", order.getString("totalMoney"));
		json.put("order_desc", order.getString("order_desc"));
		return json;
	}

	/** A WeChat Pay prepay order, signed like WeChat's (MD5 of the sorted fields). */
	private JSONObject buyCodeWx(Req req) throws ApiError {
		JSONObject order = order(req, "wx");
		JSONObject wx = data.seed.getJSONObject("wxpay");
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("appid", Data.str(wx, "appid"));
		fields.put("partnerid", Data.str(wx, "partnerid"));
		// WeChat Pay issues a prepayid only from its own order call. Here it is made locally from
		// "wx" and the order number, so it names no order that WeChat knows.
		fields.put("prepayid", "wx" + order.getString("order_sn"));
		fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		fields.put("package", "Sign=WXPay");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			text.append(field.getKey()).append('=').append(field.getValue()).append('&');
		}
		text.append("key=").append(Data.str(wx, "key"));
		JSONObject content = new JSONObject(true);
		content.putAll(fields);
		content.put("sign", md5(text.toString()).toUpperCase());
		return Backend.ok("content", content);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject ticketOf(String travelId, String ticketId) throws ApiError {
		for (JSONObject ticket : Data.list(data.seed, "tickets")) {
			if (ticket.getString("travel_id").equals(travelId) && ticket.getString("ticket_id").equals(ticketId)) {
				return ticket;
			}
		}
		throw new ApiError("invalid param");
	}

	/** An agency's ticket package; none of its areas is activated for anyone. */
	private JSONObject ticket(Req req) throws ApiError {
		data.caller(req);
		JSONObject ticket = ticketOf(req.get("travel_id"), req.get("ticket_id"));
		JSONObject content = new JSONObject(true);
		content.put("pic_name", Data.str(ticket, "pic_name"));
		content.put("price", Data.str(ticket, "price"));
		content.put("ticket_desc", Data.str(ticket, "ticket_desc"));
		List<JSONObject> scenics = new ArrayList<JSONObject>();
		for (Object id : ticket.getJSONArray("scenic_ids")) {
			JSONObject scenic = data.scenic(String.valueOf(id));
			JSONObject json = new JSONObject(true);
			json.put("scenic_id", scenic.getString("scenic_id"));
			json.put("scenic_name", scenic.getString("scenic_name"));
			json.put("scenic_price", Data.str(scenic, "activation_money"));
			json.put("act_status", "0");
			scenics.add(json);
		}
		content.put("scenics", scenics);
		return Backend.ok("content", content);
	}
}
