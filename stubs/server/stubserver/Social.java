/* Stand-in backend: cards, friends, groups. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.chat.EMGroupManager;

import stubserver.StubServer.Fail;

class Social {
	private final StubServer s;

	Social(StubServer s) {
		this.s = s;
		// ---- friends ----
		s.calls.put("user_app!addFriendById.action", f -> ask(f.get("userid"), f.get("id"), f.get("info")));
		s.calls.put("user_app!addNewFriend.action",
				f -> ask(f.get("userid"), (String) json(StubServer.need(f, "info")).get("userid"), ""));
		s.calls.put("user_app!newFriends.action", f -> {
			String me = StubServer.need(f, "userid");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : s.table("friendRequest")) {
				boolean toMe = me.equals(r.get("friendId"));
				if (toMe || me.equals(r.get("userId"))) {
					Map<String, Object> v = Accounts.view(s.get("user", (String) r.get(toMe ? "userId" : "friendId")));
					v.put("addMode", toMe ? "1" : "2");
					v.put("addStatus", r.get("status"));
					rows.add(0, v);
				}
			}
			return StubServer.row("friends", StubServer.page(rows, f));
		});
		s.calls.put("user_app!approveOrRefuseFriend.action", f -> {
			String me = StubServer.need(f, "userid"), other = StubServer.need(f, "id"), flg = StubServer.need(f, "flg");
			Map<String, Object> r = request(other, me);
			if (r == null || !"2".equals(r.get("status")))
				throw new Fail("1101", "没有待处理的好友请求");
			r.put("status", flg);
			if ("1".equals(flg)) {
				befriend(me, other);
				befriend(other, me);
			}
			return "1".equals(flg) ? "已同意" : "已拒绝";
		});
		s.calls.put("user_app!deleteMatchRecord.action", f -> {
			String me = StubServer.need(f, "userid"), other = StubServer.need(f, "id");
			if (!(s.table("friend").remove(friend(me, other)) | s.table("friend").remove(friend(other, me))))
				throw new Fail("1102", "对方不是您的好友");
			// The agreed request of a friendship that is gone goes back to "0", so 新的朋友 offers 添加 again.
			for (Map<String, Object> r : Arrays.asList(request(me, other), request(other, me)))
				if (r != null && "1".equals(r.get("status")))
					r.put("status", "0");
			return "删除成功";
		});
		s.calls.put("user_app!remarkCustomer.action", f -> {
			Map<String, Object> info = json(StubServer.need(f, "info"));
			Map<String, Object> r = friend(StubServer.need(f, "userid"), (String) info.get("friendId"));
			if (r == null)
				throw new Fail("1102", "对方不是您的好友");
			for (String k : new String[] { "customerFlag", "blockFlag" })
				if (info.containsKey(k))
					r.put(k, info.get(k));
			if (info.containsKey("memo"))
				r.put("remark", info.get("memo"));
			return "设置成功";
		});
		s.calls.put("user_app!matchAddressList.action", f -> {
			String me = StubServer.need(f, "userid");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Object o : StubServer.GSON.fromJson(StubServer.need(f, "info"), List.class)) {
				Map<?, ?> c = (Map<?, ?>) o;
				Map<String, Object> u = s.find("user", "username", c.get("phone"));
				Map<String, Object> v = u == null ? StubServer.row("name", "", "nickname", "", "corpname", "")
						: Accounts.view(u);
				v.put("content", c.get("content"));
				v.put("phone", c.get("phone"));
				v.put("corpname", v.get("corpName"));
				v.put("status", u == null ? "0" : friend(me, (String) u.get("id")) != null ? "2" : "1");
				rows.add(v);
			}
			return rows;
		});
		s.calls.put("user_app!invitFriends.action", f -> {
			s.get("user", StubServer.need(f, "userid"));
			s.table("invite").add(StubServer.row("userId", f.get("userid"), "phone", StubServer.need(f, "phone")));
			return "邀请已发送";
		});
		// ---- cards ----
		s.calls.put("user_app!userInfo.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid")), v = card(u);
			Map<String, Object> r = f.get("id") == null ? null : friend(f.get("id"), (String) u.get("id"));
			boolean mutual = r != null && friend((String) u.get("id"), f.get("id")) != null;
			v.put("status", !mutual ? "0" : "1".equals(r.get("customerFlag")) ? "2" : "1");
			v.put("blockFlag", mutual ? r.get("blockFlag") : "0");
			v.put("memo", mutual ? r.get("remark") : "");
			return v;
		});
		s.calls.put("user_app!userInfoUpdate.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid"));
			Map<String, Object> info = json(StubServer.need(f, "info"));
			for (Map.Entry<String, Object> e : info.entrySet()) {
				Object o = e.getValue();
				String k = e.getKey(), v = o instanceof Double ? String.valueOf(((Double) o).intValue()) : o == null ? "" : o.toString();
				if (k.equals("sex"))
					v = v.equals("1") || v.equals("女") ? "女" : "男";
				u.put(k.equals("mobileOpenFlag") ? "mobileOpenFlg" : k, v);
			}
			String img = f.get("imgs");
			if (img != null && !img.isEmpty() && !img.equals(u.get("logoPath"))) {
				u.put("logo", s.image(img));
				u.put("logoPath", u.get("logo"));
			}
			return card(u);
		});
		s.calls.put("circle!setAdmin.action", f -> {
			Map<String, Object> me = s.get("user", StubServer.need(f, "userid")), u = s.get("user", StubServer.need(f, "id"));
			String flg = StubServer.need(f, "flg");
			boolean creator = "1".equals(me.get("creatorFlg")), admin = "1".equals(me.get("adminFlg"));
			if ("".equals(me.get("corpId")) || !me.get("corpId").equals(u.get("corpId")))
				throw new Fail("1103", "对方不是本企业员工");
			if (!creator && (!flg.equals("2") || !admin || "1".equals(u.get("adminFlg"))))
				throw new Fail("1104", "您没有权限执行此操作");
			if (!flg.equals("2")) {
				u.put("adminFlg", flg);
				return flg.equals("1") ? "已设为管理员" : "已取消管理员";
			}
			for (String k : new String[] { "corpId", "corpName", "position", "departName" })
				u.put(k, "");
			u.put("adminFlg", "0");
			return "已从企业删除";
		});
		// ---- groups ----
		s.calls.put("group!createGroup.action", f -> {
			newGroup(s, s.get("user", StubServer.need(f, "userId")).get("id").toString(), StubServer.need(f, "name"),
					StubServer.need(f, "qzid"), "").putAll(StubServer.row("info", f.get("info"), "notice", f.get("notice")));
			return "创建成功";
		});
		s.calls.put("group!userInfoUpdate.action", f -> {
			Map<String, Object> g = owned(f.get("groupId"), f.get("userId"));
			g.putAll(StubServer.row("name", StubServer.need(f, "name"), "info", f.get("info"), "notice", f.get("notice")));
			return "修改成功";
		});
		// No position is kept for a group, so every group is as near as the others.
		s.calls.put("group!getGroupNearBy.action", f -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> g : s.table("group")) {
				Map<String, Object> v = group(g, f.get("userId"));
				out.add(StubServer.row("groupId", g.get("id"), "icon", g.get("icon"), "name", g.get("name"),
						"memberCount", v.get("count"), "info", g.get("info"), "distance", "0"));
			}
			Map<String, String> q = new HashMap<String, String>(f);
			q.put("num", f.get("psize"));
			return StubServer.page(out, q);
		});
		s.calls.put("group!getGroups.action", f -> {
			Map<String, Object> me = s.find("user", "id", f.get("userId"));
			List<Object> corp = new ArrayList<Object>(), mine = new ArrayList<Object>(), in = new ArrayList<Object>();
			for (Map<String, Object> m : s.table("groupMember")) {
				if (me == null || !me.get("id").equals(m.get("userId")))
					continue;
				Map<String, Object> g = s.get("group", (String) m.get("groupId"));
				Map<String, Object> c = s.find("circle", "id", g.get("circleId"));
				(c != null && c.get("corpId") != null && !"".equals(c.get("corpId")) ? corp
						: me.get("id").equals(g.get("ownerId")) ? mine : in).add(group(g, (String) me.get("id")));
			}
			return StubServer.row("data0", in, "data1", mine, "data2", corp);
		});
		s.calls.put("group!getGroup.action", f -> group(s.get("group", StubServer.need(f, "groupId")), f.get("userId")));
		s.calls.put("group!getJyzt.action", f -> {
			Map<String, Object> m = member(f.get("groupId"), f.get("userId"));
			return m != null && "1".equals(m.get("gag")) ? "1" : "0";
		});
		s.calls.put("group!add.action", f -> {
			Map<String, Object> g = s.get("group", StubServer.need(f, "groupId"));
			String id = s.get("user", StubServer.need(f, "memberId")).get("id").toString();
			if (member((String) g.get("id"), id) != null)
				throw new Fail("1105", "已在群组中");
			s.table("groupMember").add(StubServer.row("groupId", g.get("id"), "userId", id, "gag", "0"));
			EMGroupManager.getInstance().addUsersToGroup((String) g.get("qzid"), new String[] { chatName(id) });
			return "加入成功";
		});
		s.calls.put("group!del.action", f -> {
			Map<String, Object> g = s.get("group", StubServer.need(f, "groupId"));
			Map<String, Object> m = member((String) g.get("id"), f.get("memberId"));
			if (m == null)
				throw new Fail("1106", "您不在该群组中");
			if (!g.get("ownerId").equals(m.get("userId"))) {
				s.table("groupMember").remove(m);
				EMGroupManager.getInstance().removeUserFromGroup((String) g.get("qzid"), chatName((String) m.get("userId")));
				return "已退出群组";
			}
			s.table("group").remove(g);
			s.table("groupMember").removeIf(r -> g.get("id").equals(r.get("groupId")));
			EMGroupManager.getInstance().exitAndDeleteGroup((String) g.get("qzid"));
			return "群组已解散";
		});
		s.calls.put("group!getMem.action", f -> {
			Map<String, Object> g = s.get("group", StubServer.need(f, "groupId"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : s.table("groupMember"))
				if (g.get("id").equals(m.get("groupId"))) {
					Map<String, Object> u = s.get("user", (String) m.get("userId"));
					rows.add(StubServer.row("id", u.get("id"), "nickname", u.get("nickname"), "username", u.get("username"),
							"img", u.get("logo"), "sex", u.get("sex"), "flg", g.get("ownerId").equals(u.get("id")) ? "1" : "0",
							"status", m.get("gag")));
				}
			Map<String, String> p = new HashMap<String, String>(f);
			p.put("num", f.get("psize"));
			return StubServer.page(rows, p);
		});
		s.calls.put("group!tikUser.action", f -> {
			Map<String, Object> g = s.get("group", StubServer.need(f, "groupId"));
			Map<String, Object> m = member((String) g.get("id"), f.get("memberId"));
			if (m == null || g.get("ownerId").equals(m.get("userId")))
				throw new Fail("1107", "不能移除该成员");
			s.table("groupMember").remove(m);
			EMGroupManager.getInstance().removeUserFromGroup((String) g.get("qzid"), chatName((String) m.get("userId")));
			return "已移出群组";
		});
		s.calls.put("group!checkMute.action", f -> {
			Map<String, Object> g = owned(f.get("groupId"), f.get("userId"));
			Map<String, Object> m = member((String) g.get("id"), f.get("memberId"));
			if (m == null || g.get("ownerId").equals(m.get("userId")))
				throw new Fail("1107", "不能禁言该成员");
			m.put("gag", StubServer.need(f, "status"));
			return "1".equals(m.get("gag")) ? "已禁言" : "已解除禁言";
		});
	}

	/** Makes a group with its owner as first member (Circles makes the group of a circle with it). */
	static Map<String, Object> newGroup(StubServer s, String ownerId, String name, String qzid, String circleId) {
		Map<String, Object> g = s.insert("group", StubServer.row("qzid", qzid, "name", name, "ownerId", ownerId,
				"circleId", circleId, "icon", "", "categoryName", "", "info", "", "notice", "",
				"createdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		s.table("groupMember").add(StubServer.row("groupId", g.get("id"), "userId", ownerId, "gag", "0"));
		return g;
	}

	private Map<String, Object> group(Map<String, Object> g, String viewer) {
		Map<String, Object> v = new HashMap<String, Object>(g);
		int count = 0;
		for (Map<String, Object> m : s.table("groupMember"))
			count += g.get("id").equals(m.get("groupId")) ? 1 : 0;
		v.put("groupId", g.get("id"));
		v.put("count", String.valueOf(count));
		v.put("isAdmin", g.get("ownerId").equals(viewer) ? "1" : "0");
		v.put("inGroup", member((String) g.get("id"), viewer) != null ? "1" : "0");
		v.put("type", "".equals(g.get("circleId")) ? "1" : "0");
		return v;
	}

	private Map<String, Object> owned(String groupId, String userId) throws Fail {
		Map<String, Object> g = s.get("group", groupId);
		if (!g.get("ownerId").equals(userId))
			throw new Fail("1108", "只有群主可以执行此操作");
		return g;
	}

	/** The user's name in the chat, where the server does a group's part as the chat's own backend. */
	private String chatName(String userId) throws Fail {
		return (String) s.get("user", userId).get("username");
	}

	private Map<String, Object> member(String groupId, String userId) {
		for (Map<String, Object> m : s.table("groupMember"))
			if (m.get("groupId").equals(groupId) && m.get("userId").equals(userId))
				return m;
		return null;
	}

	/** A user as a card shows him: every field non-null. */
	private Map<String, Object> card(Map<String, Object> u) {
		Map<String, Object> v = Accounts.view(u);
		Map<String, Object> c = s.find("company", "id", u.get("corpId"));
		v.put("corpLogoPath", c == null || c.get("logo") == null ? "" : c.get("logo"));
		v.put("industry", c == null || c.get("category") == null ? "" : c.get("category"));
		v.put("stp", u.containsKey("stp") ? u.get("stp") : "0");
		return v;
	}

	private Object ask(String me, String other, String info) throws Fail {
		s.get("user", me);
		s.get("user", other);
		if (me.equals(other))
			throw new Fail("1109", "自己不能添加自己");
		if (friend(me, other) != null && friend(other, me) != null)
			throw new Fail("1110", "对方已是您的好友");
		Map<String, Object> r = request(me, other);
		if (r == null)
			s.table("friendRequest").add(r = StubServer.row("userId", me, "friendId", other));
		r.put("info", info);
		r.put("status", "2");
		return "好友请求已发送";
	}

	private Map<String, Object> request(String from, String to) {
		for (Map<String, Object> r : s.table("friendRequest"))
			if (from.equals(r.get("userId")) && to.equals(r.get("friendId")))
				return r;
		return null;
	}

	private Map<String, Object> friend(String userId, String friendId) {
		for (Map<String, Object> r : s.table("friend"))
			if (r.get("userId").equals(userId) && r.get("friendId").equals(friendId))
				return r;
		return null;
	}

	private void befriend(String userId, String friendId) {
		if (friend(userId, friendId) == null)
			s.table("friend").add(StubServer.row("userId", userId, "friendId", friendId, "remark", "",
					"customerFlag", "0", "blockFlag", "0"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(String text) {
		return StubServer.GSON.fromJson(text, Map.class);
	}
}
