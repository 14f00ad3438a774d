/*
 * Stand-in backend: the cloud warehouse and sales calls (saas_ck). A cloud (domain) belongs to a company; a user
 * binds the domain, then links one of its platform accounts. What the cloud provider decides or keeps in its own
 * console is not a call: the "cloud" row's status (0 applied, 1 opened, 2 refused) and domain, and the rows of
 * ckAccount (account, pwd and the permission flags below), ckWarehouse, ckGoods and ckCustomer, each with its
 * domain, are put into the store directly (StubServer.insert).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import stubserver.StubServer.Fail;

class Cloud {
	private static final String[] FLAGS = { "inAdd", "outAdd", "inCheck", "outCheck", "sofhAdd", "sofh", "sodd", "soddAdd",
			"xsbblist" };
	private final StubServer s;

	Cloud(StubServer s) {
		this.s = s;
		s.calls.put("saas_ck!accountVerify.action", this::verify);
		s.calls.put("saas_ck!openCk.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid"));
			if (str(u.get("corpId")).isEmpty())
				throw new Fail("1008", "您还没有加入企业");
			Map<String, Object> c = s.find("cloud", "corpId", u.get("corpId"));
			if (c != null && !"2".equals(c.get("status")))
				throw new Fail("1000", "1".equals(c.get("status")) ? "您的企业已开通企业云管理" : "您的企业已申请，正在处理");
			if (c == null)
				c = s.insert("cloud", StubServer.row("corpId", u.get("corpId"), "domain", ""));
			c.put("status", "0");
			c.put("userId", u.get("id"));
			return "申请已提交，请等待开通";
		});
		s.calls.put("saas_ck!bdym.action", f -> {
			Map<String, Object> u = s.get("user", StubServer.need(f, "userid"));
			String d = domain(f);
			if (!s.find("cloud", "domain", d).get("corpId").equals(u.get("corpId")))
				throw new Fail("1000", "该域名不属于您的企业");
			Map<String, Object> l = s.find("ckLink", "userId", u.get("id"));
			if (l == null)
				l = s.insert("ckLink", StubServer.row("userId", u.get("id")));
			l.putAll(StubServer.row("domain", d, "account", "", "unbound", ""));
			return "绑定成功";
		});
		s.calls.put("saas_ck!accountRelevance.action", f -> {
			Map<String, Object> u = s.find("user", "username", f.get("username"));
			if (u == null || !u.get("password").equals(f.get("password")))
				throw new Fail("1001", "用户名或密码错误");
			Map<String, Object> l = s.find("ckLink", "userId", u.get("id"));
			if (l == null)
				throw new Fail("1000", "请先绑定凌云域名");
			List<Map<String, Object>> a = where("ckAccount", "domain", l.get("domain"), "account", f.get("ckAccount"),
					"pwd", f.get("ckPwd"));
			if (a.isEmpty())
				throw new Fail("1000", "仓库管理平台账号或密码错误");
			l.putAll(StubServer.row("account", a.get(0).get("account"), "unbound", ""));
			u.putAll(StubServer.row("companyName", l.get("domain"), "ckUsername", l.get("account")));
			return StubServer.row("companyName", l.get("domain"));
		});
		s.calls.put("saas_ck!unbind.action", f -> {
			Map<String, Object> l = s.find("ckLink", "userId", StubServer.need(f, "userId"));
			if (l == null || str(l.get("account")).isEmpty())
				throw new Fail("1000", "您还没有关联仓库账号");
			l.putAll(StubServer.row("account", "", "unbound", "1"));
			s.get("user", f.get("userId")).put("ckUsername", "");
			return "解绑成功";
		});
		s.calls.put("saas_ck!ckList.action", f -> {
			String d = domain(f);
			account(d, f.get("ckAccount"));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : where("ckWarehouse", "domain", d))
				out.add(StubServer.row("ckId", w.get("id"), "ckName", w.get("ckName")));
			return out;
		});
		s.calls.put("saas_ck!itemSearch.action", f -> {
			String d = domain(f);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : search(d, f.get("item")))
				out.add(StubServer.row("id", g.get("id"), "itemCode", g.get("itemCode"), "name", g.get("name"), "des1",
						g.get("des1"), "dwdh", g.get("dwdh"), "price", g.get("price"), "count", num(qty(d, null, g))));
			return StubServer.page(out, f);
		});
		s.calls.put("saas_ck!goodsSearch.action", f -> {
			String d = domain(f), ck = warehouse(d, f.get("ckId")).get("id").toString();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : search(d, f.get("item")))
				for (Map<String, Object> k : where("ckStock", "domain", d, "ckId", ck, "itemCode", g.get("itemCode")))
					if (dbl(k.get("qty")) > 0)
						out.add(StubServer.row("id", g.get("id"), "itemCode", g.get("itemCode"), "name", g.get("name"), "des1",
								g.get("des1"), "dwdh", g.get("dwdh"), "price", g.get("price"), "location", k.get("location"),
								"chgQty", k.get("qty"), "count", k.get("qty")));
			return StubServer.page(out, f);
		});
		s.calls.put("saas_ck!queryItemByCode.action", f -> {
			String d = domain(f);
			List<Map<String, Object>> g = where("ckGoods", "domain", d, "itemCode", StubServer.need(f, "trxCode"));
			if (g.isEmpty())
				throw new Fail("1000", "没有找到该商品");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> k : where("ckStock", "domain", d, "itemCode", g.get(0).get("itemCode")))
				if (dbl(k.get("qty")) > 0)
					out.add(StubServer.row("name", g.get(0).get("name"), "qty", k.get("qty"), "des1", g.get(0).get("des1"), "unit",
							g.get(0).get("dwdh"), "ckName", s.find("ckWarehouse", "id", k.get("ckId")).get("ckName"), "location",
							k.get("location")));
			return out;
		});
		s.calls.put("saas_ck!billSubmit.action", f -> {
			String d = domain(f), type = StubServer.need(f, "type");
			account(d, f.get("ckAccount"));
			Map<String, Object> ck = warehouse(d, f.get("ckId"));
			if (!type.matches("[12]"))
				throw new Fail("1000", "单据类型错误");
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : list(f.get("orderDetail"))) {
				if (dbl(l.get("count")) <= 0)
					throw new Fail("1000", "请填写第" + (lines.size() + 1) + "个商品的数量");
				Map<String, Object> g = goods(d, l.get("itemCode"));
				lines.add(StubServer.row("itemCode", g.get("itemCode"), "name", g.get("name"), "des1", g.get("des1"), "unit",
						g.get("dwdh"), "price", l.get("price"), "location", str(l.get("location")), "count",
						num(dbl(l.get("count")))));
			}
			if (lines.isEmpty())
				throw new Fail("1000", "请先选择商品");
			Map<String, Object> b = s.insert("ckBill", StubServer.row("domain", d, "type", type, "ckId", ck.get("id"), "people",
					f.get("ckAccount"), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "remark",
					f.get("remark"), "status", "0", "lines", lines));
			b.put("trxCode", ("1".equals(type) ? "RK" : "CK") + b.get("id"));
			return "提交成功，等待审核";
		});
		s.calls.put("saas_ck!reviewList.action", f -> {
			String d = domain(f), t = f.get("type");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : where("ckBill", "domain", d, "status", "0", "type", "0".equals(t) ? null : t)) {
				double n = 0;
				StringBuilder names = new StringBuilder();
				for (Map<String, Object> l : lines(b)) {
					n += dbl(l.get("count"));
					names.append(names.length() == 0 ? "" : "、").append(l.get("name"));
				}
				out.add(StubServer.row("trxCode", b.get("trxCode"), "type", b.get("type"), "itemname", names.toString(),
						"chgQty", num(n), "ckname", s.find("ckWarehouse", "id", b.get("ckId")).get("ckName"), "people",
						b.get("people"), "date", b.get("date"), "locId", b.get("ckId")));
			}
			return StubServer.page(out, f);
		});
		s.calls.put("saas_ck!getDetail.action", f -> {
			String d = domain(f);
			Map<String, Object> b = one("ckBill", "domain", d, "trxCode", f.get("trxCode"));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : lines(b))
				out.add(StubServer.row("type", b.get("type"), "itemname", l.get("name"), "chgQty", l.get("count"), "location", l.get("location"),
						"des1", l.get("des1"), "qty", num(qty(d, b.get("ckId"), l)), "unit", l.get("unit")));
			return out;
		});
		s.calls.put("saas_ck!reviewDeal.action", f -> {
			String d = domain(f);
			Map<String, Object> b = one("ckBill", "domain", d, "trxCode", f.get("trxCode"), "status", "0");
			int sign = "1".equals(b.get("type")) ? 1 : -1;
			for (boolean apply : new boolean[] { false, true })
				for (Map<String, Object> l : lines(b))
					move(d, b.get("ckId"), l.get("itemCode"), str(l.get("location")), sign * dbl(l.get("count")), apply);
			b.put("status", "1");
			return "审核成功";
		});
		s.calls.put("saas_ck!delete.action", f -> {
			one("ckBill", "domain", domain(f), "trxCode", f.get("trxCode"), "status", "0").put("status", "2");
			return "已驳回";
		});
		s.calls.put("saas_ck!getCust.action", f -> {
			String text = str(f.get("customer")).trim();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : where("ckCustomer", "domain", domain(f)))
				if (c.get("id").equals(text) || str(c.get("longname")).contains(text))
					out.add(StubServer.row("id", c.get("id"), "longname", c.get("longname"), "description", c.get("description"),
							"address", c.get("address")));
			return StubServer.page(out, f);
		});
		s.calls.put("saas_ck!outXsdd.action", f -> {
			String d = domain(f);
			account(d, f.get("username"));
			Map<String, Object> c = one("ckCustomer", "domain", d, "id", f.get("custId"));
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : list(f.get("gridJson"))) {
				if (dbl(l.get("xsPrice")) <= 0 || dbl(l.get("qty")) <= 0)
					throw new Fail("1000", "请填写第" + (lines.size() + 1) + "个商品的价格和订单数量");
				Map<String, Object> g = goods(d, l.get("itemCode"));
				lines.add(StubServer.row("itemCode", g.get("itemCode"), "name", g.get("name"), "des1", g.get("des1"), "dw",
						g.get("dwdh"), "price", l.get("xsPrice"), "qty", num(dbl(l.get("qty"))), "sendDate", l.get("sendDate"),
						"receiveDate", l.get("receiveDate")));
			}
			so(d, "1", "XS", c, "", f, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), lines);
			return "订单提交成功";
		});
		s.calls.put("saas_ck!soCheck.action", f -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : where("ckSo", "domain", domain(f), "type", f.get("type"), "status", "0")) {
				Map<String, Object> w = s.find("ckWarehouse", "id", o.get("ckId"));
				out.add(StubServer.row("sonbr", o.get("sonbr"), "locname", w == null ? "" : w.get("ckName"), "custname",
						s.find("ckCustomer", "id", o.get("custId")).get("longname"), "indate", o.get("indate"), "remark",
						o.get("remark"), "zhiDanRen", o.get("zhiDanRen")));
			}
			return StubServer.page(out, f);
		});
		s.calls.put("saas_ck!soCheckDetail.action", f -> {
			String d = domain(f);
			Map<String, Object> o = one("ckSo", "domain", d, "sonbr", f.get("trxCode"));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : lines(o))
				out.add(StubServer.row("name", l.get("name"), "itemcode", l.get("itemCode"), "price", l.get("price"), "qty",
						l.get("qty"), "dangQianQty", num(qty(d, "1".equals(o.get("type")) ? null : o.get("ckId"), l))));
			return out;
		});
		s.calls.put("saas_ck!soCheckSubmit.action", f -> {
			String d = domain(f);
			Map<String, Object> o = one("ckSo", "domain", d, "sonbr", f.get("trxCode"), "type", f.get("type"), "status", "0");
			for (boolean apply : new boolean[] { false, true })
				for (Map<String, Object> l : "2".equals(o.get("type")) ? lines(o) : new ArrayList<Map<String, Object>>())
					move(d, o.get("ckId"), l.get("itemCode"), str(l.get("location")), -dbl(l.get("qty")), apply);
			o.put("status", "1");
			return "审核成功";
		});
		s.calls.put("saas_ck!salesOrderDelete.action", f -> {
			one("ckSo", "domain", domain(f), "sonbr", f.get("trxCode"), "type", f.get("type"), "status", "0").put("status", "9");
			return "删除成功";
		});
		s.calls.put("saas_ck!socgddList.action", f -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : where("ckSo", "domain", domain(f), "type", "1", "status", "1"))
				if (o.get("sonbr").toString().contains(str(f.get("trxCode"))) && !open(o).isEmpty())
					out.add(StubServer.row("sonbr", o.get("sonbr"), "custid", o.get("custId"), "custname",
							s.find("ckCustomer", "id", o.get("custId")).get("longname"), "remark", o.get("remark"), "indate",
							o.get("indate")));
			return StubServer.page(out, f);
		});
		s.calls.put("saas_ck!socgddListzi.action", f -> {
			List<Map<String, Object>> o = where("ckSo", "domain", domain(f), "type", "1", "status", "1", "sonbr", f.get("trxCode"));
			if (o.isEmpty())
				throw new Fail("1000", "没有找到该订单");
			return open(o.get(0));
		});
		s.calls.put("saas_ck!outXsfh.action", f -> {
			String d = domain(f);
			account(d, f.get("username"));
			Map<String, Object> ck = warehouse(d, f.get("ckId")), c = one("ckCustomer", "domain", d, "id", f.get("custId"));
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : list(f.get("gridJson"))) {
				double n = dbl(l.get("goodsCount"));
				Map<String, Object> left = StubServer.row("qty", "0");
				for (Map<String, Object> r : where("ckSo", "domain", d, "type", "1", "status", "1", "sonbr", str(l.get("soNbr"))))
					for (Map<String, Object> ol : open(r))
						if (str(l.get("itemCode")).equals(ol.get("itemcode")))
							left = ol;
				if (n <= 0 || n > dbl(left.get("qty")))
					throw new Fail("1000", "第" + (lines.size() + 1) + "商品的出库数量不能超过订单未出库数量");
				lines.add(StubServer.row("soNbr", l.get("soNbr"), "itemCode", l.get("itemCode"), "name", left.get("name"), "des1",
						left.get("des1"), "dw", left.get("dw"), "price", left.get("price"), "location", str(l.get("location")), "qty",
						num(n)));
			}
			if (lines.isEmpty())
				throw new Fail("1000", "请先选择商品");
			so(d, "2", "FH", c, ck.get("id"), f, StubServer.need(f, "indate"), lines);
			return "出库单提交成功";
		});
		s.calls.put("saas_ck!xsbb.action", f -> {
			String d = domain(f), from = StubServer.need(f, "startDate"), to = StubServer.need(f, "endDate");
			Map<String, Object> ck = warehouse(d, f.get("ckId"));
			Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
			double sum = 0;
			for (Map<String, Object> o : where("ckSo", "domain", d, "type", "2", "status", "1", "ckId", ck.get("id"), "custId",
					str(f.get("customerId")).isEmpty() ? null : f.get("customerId"))) {
				if (o.get("indate").toString().compareTo(from) < 0 || o.get("indate").toString().compareTo(to) > 0)
					continue;
				for (Map<String, Object> l : lines(o)) {
					Map<String, Object> r = rows.get(l.get("itemCode"));
					if (r == null)
						rows.put(l.get("itemCode").toString(), r = StubServer.row("id", rows.size() + 1, "itemCode",
								l.get("itemCode"), "name", l.get("name"), "des1", l.get("des1"), "ckname", ck.get("ckName"),
								"fhTotal", 0.0, "fhSum", 0.0, "thTotal", 0.0, "thSum", 0.0, "kcTotal", qty(d, ck.get("id"), l),
								"thl", "0.00%"));
					r.put("fhTotal", (Double) r.get("fhTotal") + dbl(l.get("qty")));
					r.put("fhSum", (Double) r.get("fhSum") + dbl(l.get("qty")) * dbl(l.get("price")));
					sum += dbl(l.get("qty")) * dbl(l.get("price"));
				}
			}
			return StubServer.row("total", rows.size(), "sumfh", sum, "sumth", 0.0, "data", new ArrayList<Object>(rows.values()));
		});
	}

	/** The user's cloud state: his account's permissions and the pending counts, or the code of what he lacks. */
	private Object verify(Map<String, String> f) throws Fail {
		Map<String, Object> u = s.get("user", StubServer.need(f, "userid"));
		Map<String, Object> c = s.find("cloud", "corpId", u.get("corpId")), l = s.find("ckLink", "userId", u.get("id"));
		if (str(u.get("corpId")).isEmpty())
			throw new Fail("1008", "您还没有加入企业");
		if (c == null)
			throw new Fail("1004", "您的企业还没有开通企业云管理");
		if ("0".equals(c.get("status")))
			throw u.get("id").equals(c.get("userId")) ? new Fail("1003", "您开通的企业云管理正在处理，请稍等")
					: new Fail("1006", "您的企业已申请企业云管理，正在处理");
		if ("2".equals(c.get("status")))
			throw new Fail("1011", "您的企业云管理申请未通过，请重新申请");
		if (l == null || !c.get("domain").equals(l.get("domain")))
			throw new Fail("1005", "您的企业已开通企业云管理，请绑定凌云域名");
		if (str(l.get("account")).isEmpty())
			throw "1".equals(l.get("unbound")) ? new Fail("1007", "您已解绑仓库账号，请重新关联")
					: new Fail("1001", "请关联仓库管理平台账号");
		Map<String, Object> a = account(l.get("domain").toString(), l.get("account")), role = new LinkedHashMap<String, Object>();
		for (String k : FLAGS)
			role.put(k, a.get(k));
		role.put("total", String.valueOf(where("ckBill", "domain", l.get("domain"), "status", "0").size()));
		role.put("totalso", String.valueOf(where("ckSo", "domain", l.get("domain"), "status", "0").size()));
		return role;
	}

	/** The rows of a table whose keys equal the given values (a null value matches any). */
	private List<Map<String, Object>> where(String table, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		next: for (Map<String, Object> r : s.table(table)) {
			for (int i = 0; i < kv.length; i += 2)
				if (kv[i + 1] != null && !kv[i + 1].toString().equals(String.valueOf(r.get(kv[i]))))
					continue next;
			out.add(r);
		}
		return out;
	}

	private Map<String, Object> one(String table, Object... kv) throws Fail {
		List<Map<String, Object>> l = where(table, kv);
		if (l.isEmpty())
			throw new Fail("1000", "记录不存在或已处理");
		return l.get(0);
	}

	/** The opened cloud named by the form's companyName. */
	private String domain(Map<String, String> f) throws Fail {
		String d = StubServer.need(f, "companyName");
		if (where("cloud", "domain", d, "status", "1").isEmpty())
			throw new Fail("1000", "企业云域名不存在");
		return d;
	}

	private Map<String, Object> account(String d, Object name) throws Fail {
		List<Map<String, Object>> a = where("ckAccount", "domain", d, "account", name);
		if (a.isEmpty())
			throw new Fail("1000", "仓库管理平台账号不存在");
		return a.get(0);
	}

	private Map<String, Object> warehouse(String d, Object id) throws Fail {
		List<Map<String, Object>> w = where("ckWarehouse", "domain", d, "id", id);
		if (w.isEmpty())
			throw new Fail("1000", "请先选择仓库");
		return w.get(0);
	}

	private Map<String, Object> goods(String d, Object code) throws Fail {
		List<Map<String, Object>> g = where("ckGoods", "domain", d, "itemCode", code);
		if (g.isEmpty())
			throw new Fail("1000", "商品 " + code + " 不存在");
		return g.get(0);
	}

	/** The cloud's goods whose code or name holds the text. */
	private List<Map<String, Object>> search(String d, String text) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : where("ckGoods", "domain", d))
			if (text == null || str(g.get("itemCode")).contains(text.trim()) || str(g.get("name")).contains(text.trim()))
				out.add(g);
		return out;
	}

	/** The stock of a line's (or goods') item in a warehouse, or in all when ck is null. */
	private double qty(String d, Object ck, Map<String, Object> item) {
		double q = 0;
		for (Map<String, Object> k : where("ckStock", "domain", d, "ckId", ck, "itemCode", item.get("itemCode")))
			q += dbl(k.get("qty"));
		return q;
	}

	/** Moves n of an item into (n > 0) or out of a warehouse, at the location (out: any location when none). */
	private void move(String d, Object ck, Object code, String loc, double n, boolean apply) throws Fail {
		List<Map<String, Object>> rows = where("ckStock", "domain", d, "ckId", ck, "itemCode", code, "location",
				n < 0 && loc.isEmpty() ? null : loc);
		double have = 0;
		for (Map<String, Object> r : rows)
			have += dbl(r.get("qty"));
		if (have + n < 0)
			throw new Fail("1000", "商品 " + code + " 库存不足");
		if (!apply)
			return;
		if (rows.isEmpty())
			rows.add(s.insert("ckStock", StubServer.row("domain", d, "ckId", ck, "itemCode", code, "location", loc, "qty", "0")));
		for (Map<String, Object> r : rows) {
			double q = dbl(r.get("qty")), t = n < 0 ? Math.max(n, -q) : n;
			r.put("qty", num(q + t));
			n -= t;
		}
	}

	/** The lines of an approved sales order still to ship, as SOCGDDLISTZI answers them. */
	private List<Map<String, Object>> open(Map<String, Object> order) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : lines(order)) {
			double left = dbl(l.get("qty"));
			for (Map<String, Object> o : s.table("ckSo"))
				if ("2".equals(o.get("type")) && !"9".equals(o.get("status")))
					for (Map<String, Object> ol : lines(o))
						if (order.get("sonbr").equals(ol.get("soNbr")) && l.get("itemCode").equals(ol.get("itemCode")))
							left -= dbl(ol.get("qty"));
			if (left > 0)
				out.add(StubServer.row("sonbr", order.get("sonbr"), "itemcode", l.get("itemCode"), "name", l.get("name"), "des1",
						l.get("des1"), "dw", l.get("dw"), "price", l.get("price"), "location", "", "qty", num(left), "custId",
						order.get("custId")));
		}
		return out;
	}

	private void so(String d, String type, String prefix, Map<String, Object> c, Object ck, Map<String, String> f, String date,
			List<Map<String, Object>> lines) {
		Map<String, Object> o = s.insert("ckSo", StubServer.row("domain", d, "type", type, "custId", c.get("id"), "ckId", ck,
				"remark", str(f.get("remark")), "indate", date, "zhiDanRen", f.get("username"), "status", "0", "lines", lines));
		o.put("sonbr", prefix + o.get("id"));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> lines(Map<String, Object> doc) {
		return (List<Map<String, Object>>) doc.get("lines");
	}

	private static List<Map<String, Object>> list(String json) {
		List<Map<String, Object>> l = StubServer.GSON.fromJson(json == null ? "[]" : json,
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());
		return l == null ? new ArrayList<Map<String, Object>>() : l;
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static double dbl(Object o) {
		try {
			return Double.parseDouble(str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
