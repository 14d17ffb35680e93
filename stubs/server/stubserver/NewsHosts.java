/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * Endpoints of api.quotes-app.example (news, ads, messages, price offers) and
 * api.portal.example (announcements), and the web pages on www.* hosts that the app opens
 * (plus/view.php?aid=, offer.php?id=).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.ContentData.Article;
import stubserver.MarketData.Prod;
import stubserver.MemberData.Member;

final class NewsHosts {
    /** typeid 1 (the home page's latest news) is all of these. */
    private static final List<Integer> NEWS = Arrays.asList(121, 120, 69, 70, 74);
    private NewsHosts() {
    }

    static void register(StubServer s) {
        ContentData content = s.content;
        MemberData members = s.members;
        String h = "api.quotes-app.example";

        // typeid (1 = latest news, 8 = announcements, ...), eid, announceType (0 = all), paging
        StubServer.Endpoint articles = r -> {
            int typeid = r.integer("typeid", 0);
            int announceType = r.integer("announceType", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : content.published()) {
                if ((typeid == 0 || a.typeid == typeid || (typeid == 1 && NEWS.contains(a.typeid)))
                        && (r.str("eid").isEmpty() || (a.ex != null && r.str("eid").equals(String.valueOf(a.ex.eid))))
                        && (announceType == 0 || a.announceType == announceType)) {
                    rows.add(ContentData.json(a));
                }
            }
            return r.okPage(rows, 10);
        };
        s.route(h, "/getArticleList.php", articles);
        s.route("api.portal.example", "/getArticleList.php", articles);

        s.route(h, "/getAds.php", r -> {
            List<Map<String, Object>> banner = new ArrayList<>();
            for (Article a : content.published()) {
                if (a.typeid == 121 && banner.size() < 4) {
                    Map<String, Object> m = ContentData.json(a);
                    m.put("litpic", "http://img.quotes-app.example/ads/banner" + a.aid + ".png");
                    banner.add(m);
                }
            }
            return Req.ok(Req.obj("start", Req.obj("litpic", "http://img.quotes-app.example/ads/start.png"),
                    "banner", banner));
        });
        s.route(h, "/getMessageList.php", r -> {
            Member m = members.auth(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : messages(s, m, r.str("category"))) {
                if (!m.deletedMessages.contains(String.valueOf(x.get("message_id")))) {
                    rows.add(x);
                }
            }
            return r.okPage(rows, 10);
        });
        s.route(h, "/deleteMessage.php", r -> {
            Member m = members.byMid.get(r.integer("mid", -1));
            if (m == null || r.str("message_id").isEmpty()) {
                throw Req.fail("100000", "系统错误");
            }
            m.deletedMessages.add(r.str("message_id"));
            return Req.ok(null);
        });
        s.route(h, "/getOfferPriceList.php", r -> r.okPage(content.offers, 20));
        s.route(h, "/searchOfferPriceList.php", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : content.offers) {
                String text = o.get("offer_name") + " " + o.get("offer_location") + " " + o.get("collection_type") + " "
                        + o.get("collection_phase");
                if (text.contains(r.str("query"))) {
                    rows.add(o);
                }
            }
            return r.okPage(rows, 20);
        });
    }

    /**
     * A member's messages, newest first. Category 1: its new issues' subscription and allotment
     * days and suspensions of its listed products (info = cid); 2: announcements of the
     * exchanges in its notice settings (info = aid); 3: system messages kept for it.
     */
    static List<Map<String, Object>> messages(StubServer s, Member m, String category) {
        List<Map<String, Object>> out = new ArrayList<>();
        long now = s.now();
        if ("1".equals(category)) {
            for (Long cid : m.collections) {
                Prod p = s.market.products.get(cid);
                if (!p.listed && p.applyTime * 1000 <= now) {
                    out.add(message(1_000_000L + cid * 10 + 1, "申购提醒", p.cname + "（" + p.code + "）于"
                            + day(s, p.applyTime) + "开放申购，发行价" + MarketData.f2(p.originPrice) + "元。",
                            p.applyTime, 1, cid));
                }
                if (!p.listed && p.allocateTime * 1000 <= now) {
                    out.add(message(1_000_000L + cid * 10 + 2, "中签公布", p.cname + "申购中签结果已于"
                            + day(s, p.allocateTime) + "公布。", p.allocateTime, 2, cid));
                }
                for (Article a : s.content.published()) {
                    if (a.cid == cid && a.announceType == 3) {
                        out.add(message(1_000_000L + cid * 10 + 3, "停牌提醒", a.description, a.pubdate, 3, cid));
                    }
                }
            }
        } else if ("2".equals(category) && "1".equals(m.notify.get("notice_switch"))) {
            List<String> eids = Arrays.asList(m.notify.get("notice_eid_list").split(","));
            for (Article a : s.content.published()) {
                if (a.typeid == 8 && (eids.contains("0") || eids.contains(String.valueOf(a.ex.eid)))) {
                    out.add(message(2_000_000L + a.aid, a.ex.sname + "公告", a.title, a.pubdate, a.announceType, a.aid));
                }
            }
        } else if ("3".equals(category)) {
            out.addAll(m.system);
        }
        out.sort(Comparator.comparingLong(x -> -((Number) x.get("time")).longValue()));
        return out;
    }

    private static Map<String, Object> message(long id, String title, String text, long seconds, int type, long info) {
        return Req.obj("message_id", id, "title", title, "description", text, "time", seconds * 1000,
                "notice_type", type, "info", info);
    }

    private static String day(StubServer s, long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(s.market.zone).toLocalDate().toString();
    }

    /** The web pages the app opens in its WebView: an article, a price offer or the fund page. */
    static Object page(StubServer server, Req r) {
        String title;
        String text;
        if (r.path.endsWith("/plus/view.php")) {
            Article a = server.content.article(r.integer("aid", -1));
            if (a == null) {
                throw Req.fail("100000", "文章不存在");
            }
            title = a.title;
            text = day(server, a.pubdate) + "<br>" + a.description;
        } else if (r.path.endsWith("/offer.php") && r.integer("id", 0) >= 1
                && r.integer("id", 0) <= server.content.offers.size()) {
            Map<String, Object> o = server.content.offers.get(r.integer("id", 0) - 1);
            title = o.get("offer_name") + " " + ("0".equals(String.valueOf(o.get("trade_type"))) ? "求购" : "出售");
            text = "报价" + o.get("offer_price") + "元，" + o.get("trade_count") + "件，" + o.get("collection_phase") + "，"
                    + o.get("offer_location");
        } else if (r.path.endsWith("/templets/app/jijin.html")) { // the home page's 基金 entry
            title = "基金";
            text = day(server, System.currentTimeMillis() / 1000) + "<br>暂无基金产品";
        } else {
            throw Req.fail("100000", "页面不存在");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
        return new Req.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
