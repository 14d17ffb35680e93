/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * Members and what is kept per member while the server runs: password, login token, check codes
 * sent by "SMS" (printed to stdout), collections in their order, notify settings, deleted and
 * system messages; and the comments on products.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.LongSupplier;
import java.util.regex.Pattern;

final class MemberData {
    static final String EXPIRED = "100101";
    static final long CODE_LIFE_MS = 120_000;
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final int[] LEVELS = {10, 20, 30, 60, 120, 240, 480, 960, 2560};

    static final class Member {
        int mid;
        String phone;
        String openId;
        String password;
        String uname;
        String face;
        String sex = "";
        String token;
        int exp;
        /** Subscribed product ids in the member's order (listed products and new issues). */
        final List<Long> collections = new ArrayList<>();
        final Map<String, String> notify = new LinkedHashMap<>();
        final Set<String> deletedMessages = new HashSet<>();
        /** Category 3 messages: {message_id, title, description, time (ms)}. */
        final List<Map<String, Object>> system = new ArrayList<>();

        int level() {
            int level = 1;
            for (int threshold : LEVELS) {
                level += exp >= threshold ? 1 : 0;
            }
            return level;
        }
    }

    static final class Code {
        final String code;
        final long sentMs;

        Code(String code, long sentMs) {
            this.code = code;
            this.sentMs = sentMs;
        }
    }

    static final class Comment {
        int id;
        long cid;
        int topid;
        Member by;
        String text;
        String device;
        long time;
    }

    private final LongSupplier clock;
    private final Random codes = new Random(MarketData.SEED);
    private final SecureRandom tokens = new SecureRandom();
    final Map<Integer, Member> byMid = new LinkedHashMap<>();
    final Map<String, Code> sentCodes = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private int nextMid = 10001;
    private int nextId = 1;
    private int nextComment = 1;

    MemberData(LongSupplier clock) {
        this.clock = clock;
    }

    static boolean validPhone(String phone) {
        return PHONE.matcher(phone).matches();
    }

    static boolean validPassword(String pwd) {
        return pwd.length() >= 6 && pwd.length() <= 16;
    }

    Member add(String phone, String password, String uname) {
        Member m = new Member();
        m.mid = nextMid++;
        m.phone = phone;
        m.password = password;
        m.uname = uname;
        m.face = "http://img.stampmarket.example/face/" + m.mid + ".png";
        m.token = newToken();
        for (String k : new String[] {"pb_warn_switch", "pb_alert_switch", "radar_switch", "dx_switch",
                "notice_switch"}) {
            m.notify.put(k, "1");
        }
        m.notify.put("notice_eid_list", "0");
        m.notify.put("dx_eid_list", "0");
        byMid.put(m.mid, m);
        system(m, "欢迎加入", "尊敬的" + uname + "，您的账号已开通，可在“自选”中添加关注的藏品。");
        return m;
    }

    Member byPhone(String phone) {
        for (Member m : byMid.values()) {
            if (phone.equals(m.phone)) {
                return m;
            }
        }
        return null;
    }

    Member byOpenId(String openId) {
        for (Member m : byMid.values()) {
            if (openId.equals(m.openId)) {
                return m;
            }
        }
        return null;
    }

    String newToken() {
        byte[] b = new byte[16];
        tokens.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The member a request names by mid, if its access_token is the one last issued. */
    Member auth(Req r) {
        Member m = byMid.get(r.integer("mid", -1));
        if (m == null || !m.token.equals(r.str("access_token"))) {
            throw Req.fail(EXPIRED, "登录已过期");
        }
        return m;
    }

    /** A login: a new token (older ones expire) and a point of experience. */
    Map<String, Object> login(Member m) {
        m.token = newToken();
        m.exp += 1;
        return info(m);
    }

    Map<String, Object> info(Member m) {
        return Req.obj("mid", m.mid, "uname", m.uname, "face", m.face, "phone", m.phone == null ? "" : m.phone,
                "sex", m.sex, "access_token", m.token, "exp", m.exp, "level", m.level());
    }

    void system(Member m, String title, String text) {
        m.system.add(0, Req.obj("message_id", 3_000_000 + nextId++, "title", title, "description", text,
                "time", clock.getAsLong(), "notice_type", 4, "info", 0));
    }

    // ---- check codes ----

    String sendCode(String phone) {
        String code = String.format("%06d", codes.nextInt(1_000_000));
        sentCodes.put(phone, new Code(code, clock.getAsLong()));
        System.out.println("[SMS " + phone + "] 您的验证码是" + code + "，120秒内有效。");
        return code;
    }

    /** Fails with the code's error unless `code` is the live code last sent to the phone. */
    void checkCode(String phone, String code) {
        Code c = sentCodes.get(phone);
        if (c == null) {
            throw Req.fail("100109", "未检测到验证码请求");
        }
        if (clock.getAsLong() - c.sentMs > CODE_LIFE_MS) {
            throw Req.fail("100111", "验证码有效期超时（120秒）");
        }
        if (!c.code.equals(code)) {
            throw Req.fail("100112", "验证码校验失败");
        }
    }

    // ---- comments ----

    Comment comment(long cid, Member by, int topid, String text, String device) {
        Comment c = new Comment();
        c.id = nextComment++;
        c.cid = cid;
        c.by = by;
        c.topid = topid;
        c.text = text;
        c.device = device;
        c.time = clock.getAsLong() / 1000;
        comments.add(c);
        return c;
    }

    Comment findComment(long cid, int id) {
        for (Comment c : comments) {
            if (c.cid == cid && c.id == id && c.topid == 0) {
                return c;
            }
        }
        return null;
    }

    static Map<String, Object> json(Comment c) {
        return Req.obj("comment_id", c.id, "topid", c.topid, "uname", c.by.uname, "face", c.by.face,
                "comment", c.text, "device", c.device, "time", c.time);
    }
}
