/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * Endpoints of api.stampmarket.example (accounts, check codes, collections, new-issue calendar)
 * and api.sample-app.example (notify settings).
 */
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.MarketData.Prod;
import stubserver.MemberData.Member;

final class AccountHosts {
    private static final String[] SWITCHES = {"pb_warn_switch", "pb_alert_switch", "radar_switch", "dx_switch",
            "notice_switch"};

    private AccountHosts() {
    }

    static void register(StubServer s) {
        MemberData members = s.members;
        MarketData market = s.market;
        String h = "api.stampmarket.example";

        s.route(h, "/login_phone.php", r -> {
            Member m = registered(members, r.str("phone"));
            if (!m.password.equals(r.str("password"))) {
                throw Req.fail("100105", "密码错误");
            }
            return Req.ok(members.login(m));
        });
        s.route(h, "/login_qq.php", r -> {
            if (r.str("open_id").isEmpty()) {
                throw Req.fail("100000", "缺少open_id");
            }
            Member m = members.byOpenId(r.str("open_id"));
            if (m == null) {
                m = members.add(null, null, r.str("uname").isEmpty() ? "QQ用户" : r.str("uname"));
                m.openId = r.str("open_id");
            }
            if (!r.str("face").isEmpty()) {
                m.face = r.str("face");
            }
            m.sex = r.str("sex");
            return Req.ok(members.login(m));
        });
        s.route(h, "/checkPhone.php", r -> {
            String phone = phone(r);
            if ("2".equals(r.str("action"))) {
                registered(members, phone);
            } else if (members.byPhone(phone) != null) {
                throw Req.fail("100107", "手机号已经被注册");
            }
            members.sendCode(phone);
            return Req.ok(null);
        });
        s.route(h, "/testCheckCode.php", r -> {
            members.checkCode(r.str("phone"), r.str("check_code"));
            return Req.ok(null);
        });
        s.route(h, "/register.php", r -> {
            String phone = phone(r);
            if (members.byPhone(phone) != null) {
                throw Req.fail("100107", "手机号已经被注册");
            }
            members.checkCode(phone, r.str("check_code"));
            String pwd = password(r.str("password"));
            String name = r.str("nickname").isEmpty() ? "用户" + phone.substring(7) : r.str("nickname");
            members.sentCodes.remove(phone);
            return Req.ok(members.info(members.add(phone, pwd, name)));
        });
        s.route(h, "/reset_pwd.php", r -> {
            Member m;
            if ("1".equals(r.str("type"))) {
                m = members.byMid.get(r.integer("mid", -1));
                if (m == null) {
                    throw Req.fail("100000", "系统错误");
                }
                if (m.password == null || !m.password.equals(r.str("old_pwd"))) {
                    throw Req.fail("100105", "原密码错误");
                }
                m.password = password(r.str("new_pwd"));
            } else if ("2".equals(r.str("type"))) {
                m = registered(members, r.str("phone"));
                members.checkCode(m.phone, r.str("check_code"));
                m.password = password(r.str("new_pwd"));
                members.sentCodes.remove(m.phone);
            } else {
                throw Req.fail("100000", "系统错误");
            }
            m.token = members.newToken(); // a new password ends the logins made with the old one
            members.system(m, "密码已修改", "您的登录密码已修改，请使用新密码登录。");
            return Req.ok(null);
        });
        s.route(h, "/setUname.php", r -> {
            Member m = members.auth(r);
            String name = r.str("uname");
            if (name.isEmpty() || name.length() > 20) {
                throw Req.fail("100000", "昵称格式不正确");
            }
            m.uname = name;
            return Req.ok(members.info(m));
        });
        s.route(h, "/feedback.php", r -> {
            if (r.str("message").isEmpty()) {
                throw Req.fail("100000", "反馈内容不能为空");
            }
            members.feedback.add(Req.obj("mid", r.integer("mid", 0), "message", r.str("message"),
                    "contact", r.str("contact"), "time", s.now() / 1000));
            System.out.println("[feedback] " + r.str("contact") + ": " + r.str("message"));
            Member m = members.byMid.get(r.integer("mid", -1));
            if (m != null) {
                members.system(m, "意见反馈已收到", "您的反馈“" + r.str("message") + "”已收到，感谢支持。");
            }
            return Req.ok(null);
        });
        s.route(h, "/subscribeCollection.php", r -> {
            Member m = members.auth(r);
            List<Long> ids = known(market, r.ids("cid"), false);
            if (ids.isEmpty()) {
                throw Req.fail("100000", "藏品不存在");
            }
            for (Long cid : ids) {
                if (!m.collections.contains(cid)) {
                    m.collections.add(cid);
                }
            }
            return Req.ok(m.collections);
        });
        s.route(h, "/unSubscribeCollection.php", r -> {
            Member m = members.auth(r);
            m.collections.removeAll(r.ids("cid"));
            return Req.ok(m.collections);
        });
        s.route(h, "/updateCollectionOrder.php", r -> {
            // The client's list of listed products becomes the member's; new-issue reminders stay.
            Member m = members.auth(r);
            List<Long> order = new ArrayList<>();
            for (Long cid : known(market, r.ids("cid"), true)) {
                if (!order.contains(cid)) {
                    order.add(cid);
                }
            }
            for (Long cid : m.collections) {
                if (!market.products.get(cid).listed) {
                    order.add(cid);
                }
            }
            m.collections.clear();
            m.collections.addAll(order);
            return Req.ok(m.collections);
        });
        s.route(h, "/getNewPurchaseList.php", r -> {
            // type 1: all new issues by apply day; type 2: the member's. Logged out is mid 0.
            Member m = r.str("mid").isEmpty() || "0".equals(r.str("mid")) ? null : members.auth(r);
            boolean mine = "2".equals(r.str("type"));
            Map<LocalDate, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Prod p : market.issues()) {
                boolean chosen = m != null && m.collections.contains(p.cid);
                if (chosen || !mine) {
                    LocalDate day = Instant.ofEpochSecond(p.applyTime).atZone(market.zone).toLocalDate();
                    groups.computeIfAbsent(day, d -> new ArrayList<>()).add(market.issue(p, chosen));
                }
            }
            return Req.ok(new ArrayList<>(groups.values()));
        });
        s.route(h, "/getNewPurchaseInfo.php", r -> {
            Prod p = MarketHosts.product(market, r, false);
            List<Object> one = new ArrayList<>();
            one.add(p.listed ? market.quote(p) : market.issue(p, false));
            return Req.ok(one);
        });

        String n = "api.sample-app.example";
        s.route(n, "/getNotifyConfigration.php", r -> {
            Member m = members.auth(r);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : SWITCHES) {
                data.put(k, Integer.parseInt(m.notify.get(k)));
            }
            data.put("notice_eid_list", m.notify.get("notice_eid_list"));
            data.put("dx_eid_list", m.notify.get("dx_eid_list"));
            return Req.ok(data);
        });
        s.route(n, "/setNotifyConfigration.php", r -> {
            Member m = members.auth(r);
            for (String k : SWITCHES) {
                if (!r.str(k).isEmpty() && !r.str(k).matches("[01]")) {
                    throw Req.fail("100000", k + "取值错误");
                }
            }
            for (String k : SWITCHES) {
                if (!r.str(k).isEmpty()) {
                    m.notify.put(k, r.str(k));
                }
            }
            for (String k : new String[] {"notice_eid_list", "dx_eid_list"}) {
                if (!r.str(k).isEmpty()) {
                    m.notify.put(k, r.str(k));
                }
            }
            return Req.ok(null);
        });
    }

    private static String phone(Req r) {
        if (!MemberData.validPhone(r.str("phone"))) {
            throw Req.fail("100106", "手机号格式不正确");
        }
        return r.str("phone");
    }

    private static Member registered(MemberData members, String phone) {
        if (!MemberData.validPhone(phone)) {
            throw Req.fail("100106", "手机号格式不正确");
        }
        Member m = members.byPhone(phone);
        if (m == null) {
            throw Req.fail("100108", "手机号尚未注册");
        }
        return m;
    }

    private static String password(String pwd) {
        if (!MemberData.validPassword(pwd)) {
            throw Req.fail("100102", "密码格式不正确");
        }
        return pwd;
    }

    private static List<Long> known(MarketData market, List<Long> ids, boolean listedOnly) {
        List<Long> out = new ArrayList<>();
        for (Long cid : ids) {
            Prod p = market.products.get(cid);
            if (p != null && (p.listed || !listedOnly)) {
                out.add(cid);
            }
        }
        return out;
    }
}
