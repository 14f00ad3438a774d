/* Stand-in backend: the Me tab's calls (points, my clients, my company state). */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;

class Me {
	private final StubServer s;

	Me(StubServer s) {
		this.s = s;
		s.calls.put("user_app!myPoint.action", f -> {
			int total = 0;
			for (Map<String, Object> p : points(StubServer.need(f, "userid"), null))
				total += ("1".equals(p.get("flg")) ? 1 : -1) * Integer.parseInt((String) p.get("count"));
			return String.valueOf(total);
		});
		s.calls.put("user_app!myPointList.action",
				f -> StubServer.page(points(StubServer.need(f, "userid"), StubServer.need(f, "flg")), f));
		s.calls.put("user_app!sharePoint.action", f -> {
			earn(s, s.get("user", StubServer.need(f, "userid")).get("id").toString(), "2", "分享");
			return "分享成功";
		});
		s.calls.put("user_app!myFriends.action", this::friends);
		s.calls.put("enterprise!getMyCompany.action", this::myCompany);
	}

	/** Adds income points to a user, e.g. for a share. */
	static void earn(StubServer s, String userId, String count, String content) {
		s.table("point").add(0, StubServer.row("userId", userId, "flg", "1", "count", count, "content", content,
				"createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	/** The user's point entries, newest first, of one direction (flg) or of both (null). */
	private List<Map<String, Object>> points(String userId, String flg) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.table("point"))
			if (userId.equals(p.get("userId")) && (flg == null || flg.equals(p.get("flg"))))
				out.add(p);
		return out;
	}

	/** The user's friends (both rows exist); info {"customerFlag":"1"} keeps only his clients. */
	private Object friends(Map<String, String> f) throws Fail {
		Map<String, Object> me = s.get("user", StubServer.need(f, "userid"));
		String customer = f.get("info") == null ? null
				: (String) StubServer.GSON.fromJson(f.get("info"), Map.class).get("customerFlag");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : s.table("friend")) {
			if (!me.get("id").equals(r.get("userId")) || customer != null && !customer.equals(r.get("customerFlag")))
				continue;
			Map<String, Object> u = s.find("user", "id", r.get("friendId"));
			if (u == null || back(r) == null)
				continue;
			Map<String, Object> v = Accounts.view(u);
			v.put("userid", u.get("id"));
			v.put("stp", u.containsKey("stp") ? u.get("stp") : "0");
			v.put("blockFlag", r.get("blockFlag"));
			v.put("memo", r.get("remark"));
			list.add(v);
		}
		return StubServer.row("corpId", me.get("corpId"), "corpName", me.get("corpName"), "friendslist",
				StubServer.page(list, f));
	}

	private Map<String, Object> back(Map<String, Object> r) {
		for (Map<String, Object> b : s.table("friend"))
			if (r.get("friendId").equals(b.get("userId")) && r.get("userId").equals(b.get("friendId")))
				return b;
		return null;
	}

	/** Status "1" member of a company, "2" an application pending (applyStatus 0) or refused (2), "3" none. */
	private Object myCompany(Map<String, String> f) throws Fail {
		Map<String, Object> me = s.get("user", StubServer.need(f, "userid"));
		String corpId = (String) me.get("corpId");
		if (corpId != null && !corpId.isEmpty()) {
			Map<String, Object> c = new java.util.LinkedHashMap<String, Object>(s.get("company", corpId));
			c.put("corpId", corpId);
			return StubServer.row("status", "1", "data", c);
		}
		Map<String, Object> apply = null;
		for (Map<String, Object> a : s.table("apply"))
			if (me.get("id").equals(a.get("userId")) && !"1".equals(a.get("status")))
				apply = a;
		if (apply == null)
			return StubServer.row("status", "3", "data", StubServer.row("corpId", "", "name", ""));
		Map<String, Object> c = s.get("company", (String) apply.get("corpId"));
		return StubServer.row("status", "2", "data", StubServer.row("corpId", c.get("id"), "corpName", c.get("name"),
				"logo", c.get("logo"), "applyStatus", Integer.parseInt((String) apply.get("status"))));
	}
}
