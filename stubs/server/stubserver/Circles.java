/* Stand-in backend: circles, posts, comments and follows. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.chat.EMGroupManager;

import stubserver.StubServer.Fail;

class Circles {
	private final StubServer s;

	Circles(StubServer s) {
		this.s = s;
		s.calls.put("circle!getHotTopic.action", f -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : StubServer.page(live(), f)) {
				Map<String, Object> u = s.find("user", "id", p.get("userId")), c = s.find("circle", "id", p.get("circleId"));
				out.add(StubServer.row("tid", p.get("id"), "lx", p.get("typeSupDmd"), "name", who(u), "sex",
						u == null || "男".equals(u.get("sex")) ? "0" : "1", "tx", u == null ? "" : u.get("logo"), "bt",
						p.get("title"), "cname", c == null ? "" : c.get("name"), "pls", count("comment", "infoId", p.get("id")),
						"ms", p.get("description"), "fbsj", String.valueOf((Long) p.get("time") / 1000), "tp", p.get("picturePath")));
			}
			return out;
		});
		s.calls.put("circle!getHotCircleNew.action", f -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(s.table("circle")))
				all.add(view(c, f.get("userid")));
			Collections.sort(all, (a, b) -> Integer.parseInt((String) b.get("gzs")) - Integer.parseInt((String) a.get("gzs")));
			return StubServer.page(all, f);
		});
		s.calls.put("circle!allCircle.action", f -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(s.table("circle")))
				if (((String) c.get("name")).contains(f.get("circleName") == null ? "" : f.get("circleName")))
					all.add(view(c, f.get("userid")));
			return StubServer.page(all, f);
		});
		s.calls.put("circle!myCircle.action", f -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(s.table("circle"))) {
				Map<String, Object> v = view(c, f.get("userid"));
				if (!"0".equals(v.get("relation")))
					mine.add(v);
			}
			return StubServer.page(mine, f);
		});
		s.calls.put("user_app!userCircle.action", f -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(s.table("circle"))) {
				Map<String, Object> v = view(c, f.get("userid"));
				v.put("memeberCount", v.get("cys"));
				v.put("followCount", v.get("gzs"));
				v.put("sdCount", v.get("tzs"));
				all.add(v);
			}
			return StubServer.page(all, f);
		});
		s.calls.put("circle!getHotCorp.action", f -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : s.table("company"))
				all.add(StubServer.row("id", c.get("id"), "tx", str(c.get("logo")), "rzbz", "1".equals(c.get("certifiedFlag")) ? "1" : "0",
						"gzl", follows(c.get("id"), "2"), "name", c.get("name"), "cname", str(c.get("type")), "dz", str(c.get("address"))));
			Collections.sort(all, (a, b) -> Integer.parseInt((String) b.get("gzl")) - Integer.parseInt((String) a.get("gzl")));
			return StubServer.page(all, f);
		});
		s.calls.put("circle!createCircle.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid"));
			Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
			Map<String, Object> c = s.insert("circle", StubServer.row("name", str(info.get("name")).trim(), "description", str(info.get("description")),
					"logo", "", "type", "1", "creatorId", u.get("id"), "corpId", u.get("corpId")));
			s.insert("circleMember", StubServer.row("circleId", c.get("id"), "userId", u.get("id"), "signDate", ""));
			chat(c, u);
			return "创建成功";
		});
		s.calls.put("circle!publishSd.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid"));
			if (str(u.get("corpId")).isEmpty())
				throw new Fail("1004", "您还没有自己的企业，不能发布");
			Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
			String cId = str(f.get("cId"));
			if (!cId.isEmpty())
				s.get("circle", cId);
			Map<String, Object> cat = s.find("category", "id", info.get("industryId"));
			s.insert("post", StubServer.row("circleId", cId, "userId", u.get("id"), "typeSupDmd", num(info.get("typeSupDmd")),
					"title", str(info.get("title")), "description", str(info.get("description")), "costDes", str(info.get("costDes")),
					"validdate", str(info.get("validdate")), "industryId", str(info.get("industryId")),
					"industryName", cat == null ? "" : cat.get("name"), "corpId", u.get("corpId"), "picturePath", s.image(f.get("imgs")),
					"time", System.currentTimeMillis(), "browseCount", 0, "status", "1"));
			return "发布成功";
		});
		s.calls.put("circle!clooseSd.action", f -> {
			Map<String, Object> p = s.get("post", StubServer.need(f, "id"));
			if (!p.get("userId").equals(f.get("userid")))
				throw new Fail("1008", "只能操作自己的发布");
			String flg = StubServer.need(f, "flg");
			if (flg.equals("2"))
				s.table("post").remove(p);
			else
				p.put("status", flg.equals("1") ? "2" : "1");
			return flg.equals("2") ? "删除成功" : flg.equals("1") ? "关闭成功" : "已取消关闭";
		});
		s.calls.put("circle!onFollow.action", f -> {
			String uid = StubServer.need(f, "userid");
			Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
			String id = num(info.get("productId")), type = num(info.get("flType"));
			Map<String, Object> old = follow(uid, id, type);
			if ("1".equals(f.get("flg"))) {
				if (old == null)
					s.insert("follow", StubServer.row("userId", uid, "productId", id, "flType", type, "title", str(info.get("title"))));
				return "关注成功";
			}
			s.table("follow").remove(old);
			return "取消关注成功";
		});
		s.calls.put("circle!detailCircle.action", f -> {
			List<Object> out = new ArrayList<Object>();
			String type = str(f.get("type"));
			for (Map<String, Object> p : live())
				if (p.get("circleId").equals(f.get("id")) && (type.isEmpty() || type.equals(p.get("typeSupDmd"))))
					out.add(StubServer.row("id", p.get("id"), "bt", p.get("title"), "ms", p.get("description"), "tp",
							p.get("picturePath"), "fbsj", String.valueOf(p.get("time")), "lx", p.get("typeSupDmd"), "cId", p.get("circleId"),
							"pls", count("comment", "infoId", p.get("id")), "lls", String.valueOf(p.get("browseCount"))));
			return StubServer.page(out, f);
		});
		s.calls.put("circle!joinCircle.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid")), c = s.get("circle", StubServer.need(f, "cId"));
			if (member((String) c.get("id"), (String) u.get("id")) == null)
				s.insert("circleMember", StubServer.row("circleId", c.get("id"), "userId", u.get("id"), "signDate", ""));
			chat(c, u);
			return "加入成功";
		});
		s.calls.put("circle!signIn.action", f -> {
			Map<String, Object> m = member(StubServer.need(f, "cId"), StubServer.need(f, "userid"));
			if (m == null)
				throw new Fail("1005", "请先加入圈子");
			if (today().equals(m.get("signDate")))
				throw new Fail("1006", "今天已签到");
			m.put("signDate", today());
			return "签到成功";
		});
		s.calls.put("circle!circleMember.action", f -> {
			List<Object> members = new ArrayList<Object>();
			for (Map<String, Object> m : s.table("circleMember"))
				if (m.get("circleId").equals(f.get("id"))) {
					Map<String, Object> u = s.get("user", (String) m.get("userId"));
					members.add(StubServer.row("id", u.get("id"), "nickname", u.get("nickname"), "mobile", u.get("mobile"),
							"corpName", u.get("corpName"), "sex", u.get("sex"), "logo", u.get("logo")));
				}
			return StubServer.row("members", StubServer.page(members, f), "count", String.valueOf(members.size()));
		});
		s.calls.put("circle!supportAndDemand.action", f -> {
			String uid = str(f.get("userid")), flg = str(f.get("flg")), in = str(f.get("info"));
			Map<?, ?> info = in.startsWith("{") ? StubServer.GSON.fromJson(in, Map.class) : new HashMap<Object, Object>();
			String title = str(info.get("title")), circleId = str(info.get("circleId")), mine = str(info.get("id")),
					cat = str(info.get("categoryId"));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : newest(s.table("post"))) {
				boolean own = !mine.isEmpty();
				if (own ? !mine.equals(p.get("userId"))
						: !(flg.isEmpty() || flg.equals(p.get("typeSupDmd"))) || !"1".equals(status(p))
								|| "1".equals(f.get("status")) && follow(uid, (String) p.get("id"), "1") == null)
					continue;
				if (!((String) p.get("title")).contains(title) || !circleId.isEmpty() && !circleId.equals(p.get("circleId"))
						|| !cat.isEmpty() && !cat.equals(p.get("industryId")))
					continue;
				out.add(StubServer.row("id", p.get("id"), "typeSupDmd", p.get("typeSupDmd"), "isFollow",
						follow(uid, (String) p.get("id"), "1") == null ? "0" : "1", "title", p.get("title"), "description",
						p.get("description"), "publishdate", date(p, "yyyy-MM-dd"), "picturePath", p.get("picturePath"), "browseCount",
						String.valueOf(p.get("browseCount")), "followCount", follows(p.get("id"), "1"), "status", status(p)));
			}
			return StubServer.page(out, f);
		});
		s.calls.put("circle!sdDetail.action", f -> {
			Map<String, Object> p = s.get("post", StubServer.need(f, "id")), u = s.get("user", (String) p.get("userId"));
			String uid = str(f.get("userid"));
			p.put("browseCount", (Integer) p.get("browseCount") + 1);
			String v = str(p.get("validdate"));
			Map<String, Object> detail = StubServer.row("industryId", p.get("industryId"), "industryName", p.get("industryName"),
					"pdate", date(p, "yyyy-MM-dd"), "description", p.get("description"), "costDes", p.get("costDes"), "vdate",
					v.length() >= 10 ? v.substring(0, 10) : v, "isFollow", follow(uid, (String) p.get("id"), "1") == null ? "0" : "1",
					"corpId", p.get("corpId"), "picturePath", p.get("picturePath"));
			Map<String, Object> user = StubServer.row();
			for (String k : new String[] { "id", "username", "nickname", "name", "sex", "logo", "mobile", "mobileOpenFlg", "corpName",
					"departName", "position", "signature" })
				user.put(k, str(u.get(k)));
			boolean friends = friend(uid, (String) u.get("id")) && friend((String) u.get("id"), uid);
			return StubServer.row("friends", friends ? 1 : 0, "detail", detail, "user", user);
		});
		s.calls.put("circle!circleValues.action", f -> {
			List<Object> out = new ArrayList<Object>();
			String parent = str(f.get("commentId"));
			for (Map<String, Object> c : newest(s.table("comment")))
				if (c.get("infoId").equals(f.get("id")) && parent.equals(c.get("commentId"))) {
					Map<String, Object> u = s.get("user", (String) c.get("userId"));
					out.add(StubServer.row("id", c.get("id"), "infoId", c.get("infoId"), "userid", c.get("userId"), "nickname",
							c.get("nickname"), "logoPath", str(u.get("logo")), "sex", str(u.get("sex")), "time", date(c, "yyyy-MM-dd HH:mm"),
							"comments", c.get("comments"), "replyCount", count("comment", "commentId", c.get("id"))));
				}
			return StubServer.row("comments", StubServer.page(out, f));
		});
		s.calls.put("circle!evaluateCircle.action", f -> {
			Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid"));
			String text = str(info.get("comments")), parent = str(info.get("commentId"));
			if (text.trim().isEmpty())
				throw new Fail("1000", "请填写内容");
			s.get("post", str(info.get("infoId")));
			if (!parent.isEmpty())
				s.get("comment", parent);
			s.insert("comment", StubServer.row("infoId", str(info.get("infoId")), "userId", u.get("id"), "nickname",
					info.get("nickname") == null ? who(u) : info.get("nickname"), "comments", text, "commentId", parent, "relyto",
					str(info.get("relyto")), "time", System.currentTimeMillis()));
			return "评论成功";
		});
		s.calls.put("circle!deleteComment.action", f -> {
			Map<String, Object> c = s.get("comment", StubServer.need(f, "commentId"));
			if (!c.get("userId").equals(f.get("userid")))
				throw new Fail("1007", "只能删除自己的评论");
			s.table("comment").remove(c);
			s.table("comment").removeIf(r -> c.get("id").equals(r.get("commentId")));
			return "删除成功";
		});
		s.calls.put("circle!report.action", f -> {
			Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
			s.get("post", str(info.get("infoId")));
			s.insert("report", StubServer.row("infoId", str(info.get("infoId")), "reporterId", StubServer.need(f, "userid"),
					"reportRs", str(info.get("reportRs"))));
			return "举报成功";
		});
	}

	/** A circle as the lists show it, with the flags of user uid ("" or null: none). */
	private Map<String, Object> view(Map<String, Object> c, String uid) {
		String id = (String) c.get("id");
		Map<String, Object> m = member(id, uid), g = s.find("group", "circleId", id);
		// The creator counts as following his own circle: he can't follow it, and the app keeps it as followed.
		String gzs = String.valueOf(Integer.parseInt(follows(id, "4")) + 1);
		String followed = c.get("creatorId").equals(uid) || follow(uid, id, "4") != null ? "1" : "0";
		String relation = c.get("creatorId").equals(uid) ? "1" : m != null ? "2" : followed.equals("1") ? "3" : "0";
		boolean inGroup = false;
		for (Map<String, Object> gm : s.table("groupMember"))
			inGroup |= g != null && g.get("id").equals(gm.get("groupId")) && gm.get("userId").equals(uid);
		return StubServer.row("id", id, "name", c.get("name"), "tp", c.get("logo"), "gzs", gzs, "tzs", count("post", "circleId", id),
				"cys", count("circleMember", "circleId", id), "type", c.get("type"), "isJoin", m == null ? "0" : "1", "isSignIn",
				m != null && today().equals(m.get("signDate")) ? "1" : "0", "sfygz", followed, "sfrmgz",
				Integer.parseInt(gzs) > 1 ? "1" : "0", "isInGroup", inGroup ? "1" : "0", "qzid", g == null ? "" : g.get("qzid"),
				"groupId", g == null ? "" : g.get("id"), "groupName", g == null ? "" : g.get("name"), "groupPicture",
				g == null ? "" : str(g.get("icon")), "relation", relation);
	}

	/** A circle gets its group chat when the first member of a company is in it. */
	private void chat(Map<String, Object> c, Map<String, Object> u) {
		if (!str(u.get("corpId")).isEmpty() && s.find("group", "circleId", c.get("id")) == null) {
			Social.newGroup(s, (String) u.get("id"), (String) c.get("name"), "qz" + c.get("id"), (String) c.get("id"));
			EMGroupManager.getInstance().createGroup("qz" + c.get("id"), (String) u.get("username"), (String) c.get("name"), "");
		}
	}

	private Map<String, Object> member(String circleId, String uid) {
		for (Map<String, Object> m : s.table("circleMember"))
			if (m.get("circleId").equals(circleId) && m.get("userId").equals(uid))
				return m;
		return null;
	}

	private Map<String, Object> follow(String uid, String id, String type) {
		for (Map<String, Object> r : s.table("follow"))
			if (r.get("userId").equals(uid) && r.get("productId").equals(id) && r.get("flType").equals(type))
				return r;
		return null;
	}

	private boolean friend(String a, String b) {
		for (Map<String, Object> r : s.table("friend"))
			if (a.equals(r.get("userId")) && b.equals(r.get("friendId")))
				return true;
		return false;
	}

	private String follows(Object id, String type) {
		int n = 0;
		for (Map<String, Object> r : s.table("follow"))
			n += r.get("productId").equals(id) && r.get("flType").equals(type) ? 1 : 0;
		return String.valueOf(n);
	}

	private String count(String table, String key, Object value) {
		int n = 0;
		for (Map<String, Object> r : s.table(table))
			n += value != null && value.equals(r.get(key)) ? 1 : 0;
		return String.valueOf(n);
	}

	/** Published posts, newest first. */
	private List<Map<String, Object>> live() {
		List<Map<String, Object>> out = newest(s.table("post"));
		out.removeIf(p -> !"1".equals(status(p)));
		return out;
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(out);
		return out;
	}

	private static String who(Map<String, Object> u) {
		return u == null ? "" : !str(u.get("nickname")).isEmpty() ? str(u.get("nickname")) : !str(u.get("name")).isEmpty()
				? str(u.get("name")) : str(u.get("mobile"));
	}

	/** A JSON value as text: numbers Gson read as doubles lose their ".0". */
	private static String num(Object v) {
		return str(v).replaceAll("\\.0$", "");
	}

	private static String str(Object v) {
		return v == null ? "" : v.toString();
	}

	private static String date(Map<String, Object> row, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date((Long) row.get("time")));
	}

	/**
	 * A post's status as answered: a published supply or demand whose validity date (yyyy-MM-dd HH:mm:ss) has come is
	 * expired, "6"; a dynamic (3) has no validity.
	 */
	private static Object status(Map<String, Object> p) {
		String v = str(p.get("validdate"));
		return "1".equals(p.get("status")) && !"3".equals(p.get("typeSupDmd")) && !v.isEmpty()
				&& v.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) <= 0 ? "6" : p.get("status");
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
