/* Stand-in backend: companies, staff, products, categories, versions. */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;

class Companies {
	private final StubServer s;

	Companies(StubServer s) throws IOException {
		this.s = s;
		List<Map<String, Object>> categories = load("categories.json", new TypeToken<List<Map<String, Object>>>() {
		}.getType());
		s.table("category").addAll(categories);
		final Map<String, Object> version = load("version.json", new TypeToken<Map<String, Object>>() {
		}.getType());
		s.calls.put("enterprise!saveCompany.action", this::saveCompany);
		s.calls.put("enterprise!companyDetail.action", f -> {
			Map<String, Object> c = s.get("company", StubServer.need(f, "id"));
			c.put("browseCount", String.valueOf(Integer.parseInt((String) c.get("browseCount")) + 1));
			return company(c, str(f.get("userid")));
		});
		s.calls.put("enterprise!companyList.action", f -> {
			String uid = str(f.get("userid")), in = str(f.get("info"));
			String name = in.startsWith("{") ? str(StubServer.GSON.fromJson(in, Map.class).get("name")) : "";
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : newest("company"))
				if ("1".equals(f.get("flg")) ? followed(uid, c.get("id"), "2") : ((String) c.get("name")).contains(name))
					out.add(company(c, uid));
			return StubServer.page(out, f);
		});
		s.calls.put("user_app!applyOrCancel.action", f -> {
			Map<String, Object> u = user(f);
			String corpId = (String) s.get("company", StubServer.need(f, "id")).get("id");
			boolean apply = "1".equals(f.get("flg"));
			if (apply && !str(u.get("corpId")).isEmpty())
				throw new Fail("1010", "您已加入企业");
			// an application replaces the user's open ones; a cancel drops the one to this company
			s.table("apply").removeIf(a -> u.get("id").equals(a.get("userId")) && !"1".equals(a.get("status"))
					&& (apply || corpId.equals(a.get("corpId"))));
			if (!apply)
				return "已取消申请";
			s.insert("apply", StubServer.row("userId", u.get("id"), "corpId", corpId, "status", "0"));
			return "申请已提交，请等待管理员审核";
		});
		s.calls.put("enterprise!applyList.action", f -> {
			admin(f, StubServer.need(f, "id"));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> a : s.table("apply"))
				if (a.get("corpId").equals(f.get("id")) && "0".equals(a.get("status"))) {
					Map<String, Object> u = s.get("user", (String) a.get("userId"));
					out.add(StubServer.row("applyId", a.get("id"), "name", u.get("name"), "sex", u.get("sex"), "mobile",
							u.get("mobile"), "logoPath", u.get("logo")));
				}
			return StubServer.page(out, f);
		});
		s.calls.put("enterprise!approveOrRefuse.action", f -> {
			Map<String, Object> a = s.get("apply", StubServer.need(f, "id"));
			Map<String, Object> c = admin(f, (String) a.get("corpId"));
			if (!"0".equals(a.get("status")))
				throw new Fail("1011", "该申请已处理");
			if (!"1".equals(f.get("flg"))) {
				a.put("status", "2");
				return "已拒绝该申请";
			}
			Map<String, Object> u = s.get("user", (String) a.get("userId"));
			if (!str(u.get("corpId")).isEmpty())
				throw new Fail("1010", "该用户已加入企业");
			a.put("status", "1");
			join(u, c, StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class));
			return "已同意该申请";
		});
		s.calls.put("enterprise!addStaff.action", f -> {
			Map<String, Object> c = admin(f, StubServer.need(f, "corpId")), u = s.get("user", StubServer.need(f, "id"));
			if (!str(u.get("corpId")).isEmpty())
				throw new Fail("1010", "该用户已加入企业");
			join(u, c, StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class));
			return "添加成功";
		});
		s.calls.put("enterprise!enterpriseMembers.action", f -> {
			List<Object> members = new ArrayList<Object>();
			for (Map<String, Object> u : staff(StubServer.need(f, "id")))
				members.add(Accounts.view(u));
			return StubServer.row("count", String.valueOf(members.size()), "members", StubServer.page(members, f));
		});
		s.calls.put("enterprise!modifyStaff.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "id"));
			admin(f, (String) u.get("corpId"));
			Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
			u.put("adminFlg", "1".equals(u.get("creatorFlg")) || "1".equals(info.get("adminFlag")) ? "1" : "0");
			u.put("departName", str(info.get("departName")));
			u.put("position", str(info.get("position")));
			return "修改成功";
		});
		s.calls.put("user_app!modifyCreator.action", f -> {
			Map<String, Object> u = user(f), to = s.get("user", StubServer.need(f, "createrid"));
			if (!"1".equals(u.get("creatorFlg")) || !u.get("corpId").equals(f.get("corpId")))
				throw new Fail("1012", "只有企业创建者才能移交企业");
			if (!u.get("corpId").equals(to.get("corpId")) || u == to)
				throw new Fail("1013", "只能移交给本企业的其他员工");
			u.put("creatorFlg", "0");
			to.put("creatorFlg", "1");
			to.put("adminFlg", "1");
			s.get("company", (String) u.get("corpId")).put("creatorId", to.get("id"));
			return "移交成功";
		});
		s.calls.put("user_app!quitEnterprise.action", f -> {
			Map<String, Object> u = user(f);
			if ("1".equals(u.get("creatorFlg")) && staff((String) u.get("corpId")).size() > 1)
				throw new Fail("1014", "请先将企业移交给其他员工");
			for (String k : new String[] { "corpId", "corpName", "position", "departName" })
				u.put(k, "");
			u.put("adminFlg", "0");
			u.put("creatorFlg", "0");
			return "已退出企业";
		});
		s.calls.put("enterprise!companyAuthorize.action", f -> {
			Map<String, Object> c = admin(f, StubServer.need(f, "id"));
			c.put("licenseImg", s.image(StubServer.need(f, "imgs")));
			c.put("certifiedFlag", "2"); // pending: a review sets 1 (passed) or 3 (failed) in the store
			return "认证申请已提交";
		});
		s.calls.put("enterprise!saveProduct.action", f -> {
			Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
			String id = str(f.get("id"));
			Map<String, Object> p = id.isEmpty() ? StubServer.row("logo", "", "browseCount", "0") : s.get("product", id);
			Map<String, Object> c = admin(f, id.isEmpty() ? str(info.get("corpId")) : (String) p.get("corpId"));
			if (!"1".equals(c.get("certifiedFlag")))
				throw new Fail("1015", "已认证的企业才能发布产品");
			Map<String, Object> cat = s.find("category", "id", info.get("typeId"));
			for (String k : new String[] { "name", "typeId", "number", "price", "unit", "model", "amout", "brief", "descript" })
				p.put(k, str(info.get(k)));
			p.put("type", cat == null ? "" : cat.get("name"));
			p.put("status_sale", "0".equals(info.get("statusSale")) ? "0" : "1");
			p.put("corpId", c.get("id"));
			if (!str(f.get("imgs")).isEmpty())
				p.put("logo", s.image(f.get("imgs")));
			if (id.isEmpty())
				s.insert("product", p);
			return "保存成功";
		});
		s.calls.put("enterprise!productList.action", f -> {
			String uid = str(f.get("userid"));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : newest("product"))
				if ("1".equals(f.get("flg")) ? followed(uid, p.get("id"), "3") : p.get("corpId").equals(f.get("id")))
					out.add(product(p, uid));
			return StubServer.page(out, f);
		});
		s.calls.put("enterprise!productDetail.action", f -> {
			Map<String, Object> p = s.get("product", StubServer.need(f, "id"));
			p.put("browseCount", String.valueOf(Integer.parseInt((String) p.get("browseCount")) + 1));
			return product(p, str(f.get("userid")));
		});
		s.calls.put("user_app!invitCorpList.action", f -> {
			user(f);
			List<Object> out = new ArrayList<Object>();
			for (Map<?, ?> m : StubServer.GSON.fromJson(StubServer.need(f, "info"), Map[].class)) {
				Map<String, Object> u = s.find("user", "username", m.get("phone"));
				out.add(u == null ? StubServer.row("status", "0", "content", m.get("content"), "phone", m.get("phone"))
						: StubServer.row("id", u.get("id"), "status", str(u.get("corpId")).isEmpty() ? "1" : "2", "content",
								m.get("content"), "phone", m.get("phone"), "corpname", u.get("corpName"), "nickname",
								u.get("nickname"), "name", u.get("name"), "logoPath", u.get("logo"), "sex", u.get("sex")));
			}
			return out;
		});
		s.calls.put("user_app!myFriendsBlock.action", f -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> r : s.table("friend"))
				if (r.get("userId").equals(f.get("userid")) && "1".equals(r.get("blockFlag"))) {
					Map<String, Object> u = s.get("user", (String) r.get("friendId"));
					out.add(StubServer.row("id", r.get("id"), "friendId", u.get("id"), "nickname", u.get("nickname"), "mobile",
							u.get("mobile"), "corpName", u.get("corpName"), "sex", u.get("sex"), "logo", u.get("logo")));
				}
			return StubServer.page(out, f);
		});
		// id "" with flg 1: the hot categories; otherwise the children of id (the top level's parent is "1")
		s.calls.put("public!findCategory.action", f -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : s.table("category"))
				if (str(f.get("id")).isEmpty() ? "1".equals(c.get("hot")) : c.get("parentId").equals(f.get("id")))
					out.add(StubServer.row("id", c.get("id"), "name", c.get("name")));
			return out;
		});
		s.calls.put("public!versionUp.action", f -> {
			Map<String, Object> v = new java.util.LinkedHashMap<String, Object>(version);
			v.put("url", s.url((String) version.get("url")));
			return v;
		});
		// The circles of circle!allCircle.action (Circles) with a distance: the stand-in keeps no positions, all are here.
		// No position is kept for a company either: every company is as near as the others.
		s.calls.put("enterprise!nearbyCompany.action", f -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : s.table("company"))
				out.add(StubServer.row("id", c.get("id"), "logo", str(c.get("logo")), "name", c.get("name"), "type",
						str(c.get("type")), "address", str(c.get("address")), "distance", "0"));
			return StubServer.page(out, f);
		});
		s.calls.put("circle!getCircleNearBy.action", f -> {
			Map<String, String> q = new HashMap<String, String>(f);
			q.put("circleName", str(f.get("name")));
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> near = (List<Map<String, Object>>) s.calls.get("circle!allCircle.action").answer(q);
			for (Map<String, Object> c : near)
				c.put("distance", "0");
			return near;
		});
	}

	/** SAVECOMPANY: id "" creates the user's company with him as creator and admin, else an admin edits it. */
	private Object saveCompany(Map<String, String> f) throws Fail {
		Map<?, ?> info = StubServer.GSON.fromJson(StubServer.need(f, "info"), Map.class);
		if (str(info.get("name")).trim().isEmpty())
			throw new Fail("1000", "请输入企业名称");
		String id = str(f.get("id"));
		Map<String, Object> c;
		if (id.isEmpty()) {
			Map<String, Object> u = user(f);
			if (!str(u.get("corpId")).isEmpty())
				throw new Fail("1010", "您已加入企业");
			c = s.insert("company", StubServer.row("creatorId", u.get("id"), "logo", "", "licenseImg", "", "certifiedFlag", "0",
					"areaId", "", "browseCount", "0"));
			join(u, c, StubServer.row("adminFlag", "1"));
			u.put("creatorFlg", "1");
		} else
			c = admin(f, id);
		for (String k : new String[] { "name", "type", "address", "postcode", "tel", "fax", "siteurl", "introduction" })
			c.put(k, str(info.get(k)).trim());
		for (Map<String, Object> u : staff((String) c.get("id")))
			u.put("corpName", c.get("name"));
		return "保存成功";
	}

	/** Makes u a staff member of company c with info's adminFlag, departName and position. */
	private static void join(Map<String, Object> u, Map<String, Object> c, Map<?, ?> info) {
		u.put("corpId", c.get("id"));
		u.put("corpName", str(c.get("name")));
		u.put("adminFlg", "1".equals(info.get("adminFlag")) ? "1" : "0");
		u.put("creatorFlg", "0");
		u.put("departName", str(info.get("departName")));
		u.put("position", str(info.get("position")));
	}

	private Map<String, Object> user(Map<String, String> f) throws Fail {
		return s.get("user", StubServer.need(f, "userid"));
	}

	/** The company corpId, if the caller (userid) is one of its admins. */
	private Map<String, Object> admin(Map<String, String> f, String corpId) throws Fail {
		Map<String, Object> u = user(f), c = s.get("company", corpId);
		if (!c.get("id").equals(u.get("corpId")) || !"1".equals(u.get("adminFlg")))
			throw new Fail("1016", "您不是管理员");
		return c;
	}

	private List<Map<String, Object>> staff(String corpId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : s.table("user"))
			if (corpId.equals(u.get("corpId")))
				out.add(u);
		return out;
	}

	/** A company as uid sees it. */
	private Map<String, Object> company(Map<String, Object> c, String uid) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(c), u = s.find("user", "id", uid);
		boolean own = u != null && c.get("id").equals(u.get("corpId"));
		v.put("adminFlag", own && "1".equals(u.get("adminFlg")) ? "1" : "0");
		v.put("creatorFlag", own && "1".equals(u.get("creatorFlg")) ? "1" : "0");
		v.put("staffNum", String.valueOf(staff((String) c.get("id")).size()));
		v.put("followCount", follows(c.get("id"), "2"));
		v.put("ifFollow", followed(uid, c.get("id"), "2") ? "1" : "0");
		return v;
	}

	/** A product as uid sees it. */
	private Map<String, Object> product(Map<String, Object> p, String uid) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		v.put("corp", s.find("company", "id", p.get("corpId")).get("name"));
		v.put("followCount", follows(p.get("id"), "3"));
		v.put("isFollow", followed(uid, p.get("id"), "3") ? "1" : "0");
		return v;
	}

	/** The follow table's flType is the app's value as text ("2", not 2.0). */
	private boolean followed(String uid, Object id, String type) {
		for (Map<String, Object> r : s.table("follow"))
			if (r.get("userId").equals(uid) && r.get("productId").equals(id) && str(r.get("flType")).replaceAll("\\.0$", "").equals(type))
				return true;
		return false;
	}

	private String follows(Object id, String type) {
		int n = 0;
		for (Map<String, Object> r : s.table("follow"))
			n += r.get("productId").equals(id) && str(r.get("flType")).replaceAll("\\.0$", "").equals(type) ? 1 : 0;
		return String.valueOf(n);
	}

	private List<Map<String, Object>> newest(String table) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(s.table(table));
		Collections.reverse(out);
		return out;
	}

	private static String str(Object v) {
		return v == null ? "" : v.toString();
	}

	/** A data file shipped beside this class: from the class path, else from the source tree. */
	private static <T> T load(String name, Type type) throws IOException {
		InputStream in = Companies.class.getResourceAsStream(name);
		try (InputStream i = in != null ? in : new FileInputStream("stubs/server/stubserver/" + name)) {
			return StubServer.GSON.fromJson(new InputStreamReader(i, StandardCharsets.UTF_8), type);
		}
	}
}
