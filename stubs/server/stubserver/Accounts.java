/* Stand-in backend: the account calls (verification code, register, log in, change password). */
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Fail;

class Accounts {
	private final StubServer s;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	Accounts(StubServer s) {
		this.s = s;
		// The code a phone gets stays the same until the phone registers or changes its password with it.
		s.calls.put("public!getCode.action",
				f -> codes.computeIfAbsent(StubServer.need(f, "username"), k -> String.valueOf(100000 + random.nextInt(900000))));
		s.calls.put("user_app!register.action", this::register);
		s.calls.put("user_app!userLogin.action", f -> {
			Map<String, Object> u = s.find("user", "username", f.get("username"));
			if (u == null || !u.get("password").equals(f.get("password")))
				throw new Fail("1001", "用户名或密码错误");
			return view(u);
		});
		s.calls.put("user_app!changePass.action", f -> {
			Map<String, Object> u = s.find("user", "username", f.get("username"));
			if (u == null)
				throw new Fail("1001", "该手机号未注册");
			checkCode(f, (String) u.get("username"));
			u.put("password", StubServer.need(f, "password"));
			codes.remove(u.get("username"));
			return view(u);
		});
	}

	private Object register(Map<String, String> f) throws Fail {
		String name = StubServer.need(f, "username");
		if (s.find("user", "username", name) != null)
			throw new Fail("1002", "该手机号已注册");
		checkCode(f, name);
		Map<String, Object> u = StubServer.row("username", name, "password", StubServer.need(f, "password"),
				"mobile", name, "name", "", "nickname", "", "sex", "男", "logo", "", "logoPath", "", "email", "",
				"corpId", "", "corpName", "", "position", "", "departName", "", "signature", "", "mobileOpenFlg", "1",
				"adminFlg", "0", "creatorFlg", "0");
		s.insert("user", u);
		codes.remove(name);
		return view(u);
	}

	/** The request must carry the code that getCode gave the phone. */
	private void checkCode(Map<String, String> f, String phone) throws Fail {
		if (!codes.containsKey(phone) || !codes.get(phone).equals(f.get("code")))
			throw new Fail("1003", "验证码错误");
	}

	/** A user as the app sees it: every field but the password; createId is set for a company's creator. */
	static Map<String, Object> view(Map<String, Object> u) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(u);
		v.remove("password");
		v.put("createId", "1".equals(u.get("creatorFlg")) ? u.get("corpId") : "");
		return v;
	}
}
