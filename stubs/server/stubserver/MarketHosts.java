/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * Endpoints of api.quotes.example, api.market.example, api.cards.example and
 * api.tradeapp.example: quotes, rankings, exchanges, charts, comments and the radar. Each request
 * that hands out prices first moves the market one step (MarketData.advance); a list's later
 * pages don't, so paging goes on through the first page's order.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.MarketData.Exch;
import stubserver.MarketData.Prod;
import stubserver.MemberData.Comment;
import stubserver.MemberData.Member;

final class MarketHosts {
    private MarketHosts() {
    }

    static void register(StubServer s) {
        MarketData market = s.market;
        MemberData members = s.members;
        String q = "api.quotes.example";
        String m = "api.market.example";

        s.route(q, "/getMarketStatus.php", r -> {
            market.advance();
            return Req.ok(market.exchangeQuote(null));
        });
        StubServer.Endpoint exchanges = r -> {
            if (r.page() == 1) {
                market.advance(); // a later page goes on with the prices of the first
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Exch e : market.exchanges) {
                rows.add(market.exchangeQuote(e));
            }
            MarketData.sort(rows, r.str("sort"), r.str("order"));
            return r.okPage(rows, 20);
        };
        s.route(q, "/getExchangeList.php", exchanges);
        s.route("api.quotes-app.example", "/getExchangeList.php", exchanges);

        // method 1 rate ranking, 2 five-minute ranking, 3 fund flow ranking, 0 an exchange's products
        // (eid) or, with is_custom=1, the member's collections in the member's order.
        StubServer.Endpoint collections = r -> {
            List<Prod> ps = new ArrayList<>();
            if ("1".equals(r.str("is_custom"))) {
                for (Long cid : members.auth(r).collections) {
                    Prod p = market.products.get(cid);
                    if (p.listed) {
                        ps.add(p);
                    }
                }
            } else if (!r.str("eid").isEmpty()) {
                Exch e = market.exchange(r.str("eid"));
                ps = e == null ? new ArrayList<>() : e.listed;
            } else {
                ps = market.listed();
            }
            if (r.page() == 1) {
                market.advance(); // a later page goes on with the prices of the first
            }
            List<Map<String, Object>> rows = market.quotes(ps);
            String sort = r.str("sort");
            if (sort.isEmpty()) {
                sort = new String[] {"", "rate", "rate5m", "flow"}[Math.max(0, Math.min(3, r.integer("method", 0)))];
            }
            MarketData.sort(rows, sort, r.str("order"));
            return r.okPage(rows, 20);
        };
        s.route(q, "/getCollectionList.php", collections);
        s.route(m, "/getCollectionList.php", collections);

        s.route(q, "/getFlowPie.php", r -> Req.ok(market.flowPie(product(market, r, true))));
        s.route(q, "/getCollectionFlow.php", r -> Req.ok(market.fundFlow(product(market, r, true))));
        s.route(q, "/getCollectionInfo.php", r -> {
            Prod p = product(market, r, true);
            Map<String, Object> x = market.quote(p);
            int days = (Integer) x.get("continues");
            return Req.ok("<h3>" + p.cname + "（" + p.code + "）</h3><p>" + p.ex.ename + "挂牌品种，品类：" + p.kind
                    + "，发行总量" + p.tcount + "件，挂牌价" + MarketData.f2(p.base) + "元。</p><p>最新价" + x.get("price")
                    + "元，今日涨跌" + x.get("rate") + "%，成交" + x.get("count") + "件，换手率" + x.get("turnover")
                    + "%，已连续" + (days < 0 ? "下跌" : "上涨") + Math.abs(days) + "天。</p>");
        });

        s.route(m, "/updateCollectionList.php", r -> {
            market.advance();
            List<Prod> ps = new ArrayList<>();
            for (Long cid : r.ids("cid")) {
                Prod p = market.products.get(cid);
                if (p != null && p.listed) {
                    ps.add(p);
                }
            }
            return Req.ok(market.quotes(ps));
        });
        s.route(m, "/getExchangeDetail.php", r -> {
            Exch e = market.exchange(r.str("eid"));
            if (e == null) {
                throw Req.fail("100000", "交易所不存在");
            }
            market.advance();
            return Req.ok(market.exchangeQuote(e));
        });
        s.route(m, "/updateExchangeList.php", r -> {
            market.advance();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String eid : r.list("eid")) {
                Exch e = market.exchange(eid);
                if (e != null) {
                    rows.add(market.exchangeQuote(e));
                }
            }
            return Req.ok(rows);
        });
        s.route(m, "/searchCollections.php", r -> {
            String word = r.str("query").toLowerCase(Locale.ROOT);
            List<Prod> found = new ArrayList<>();
            for (Prod p : market.listed()) {
                String text = (p.cname + " " + p.code + " " + p.ex.sname + " " + p.ex.ename + " " + p.kind);
                if (!word.isEmpty() && text.toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(p);
                }
            }
            market.advance();
            return Req.ok(market.quotes(new ArrayList<>(found.subList(0, Math.min(found.size(), r.number(20))))));
        });
        s.route(m, "/getCollectionKLine.php", r -> {
            int type = r.integer("type", 1);
            return Req.ok(market.kline(product(market, r, true), type >= 1 && type <= 3 ? type : 1));
        });
        s.route(m, "/getCollectionComment.php", r -> {
            Prod p = product(market, r, false);
            int childnum = r.integer("childnum", 5);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = members.comments.size() - 1; i >= 0; i--) {
                Comment c = members.comments.get(i);
                if (c.cid == p.cid && c.topid == 0) {
                    List<Map<String, Object>> replies = new ArrayList<>();
                    for (int k = members.comments.size() - 1; k >= 0 && replies.size() < childnum; k--) {
                        if (members.comments.get(k).topid == c.id) {
                            replies.add(MemberData.json(members.comments.get(k)));
                        }
                    }
                    Map<String, Object> row = MemberData.json(c);
                    row.put("child_comment", replies);
                    rows.add(row);
                }
            }
            return r.okPage(rows, 10);
        });
        s.route(m, "/sendCollectionComment.php", r -> {
            Member me = members.auth(r);
            Prod p = product(market, r, false);
            if (r.str("comment").isEmpty()) {
                throw Req.fail("100000", "评论内容不能为空");
            }
            int topid = r.integer("topid", 0);
            Comment parent = topid == 0 ? null : members.findComment(p.cid, topid);
            if (topid != 0 && parent == null) {
                throw Req.fail("100000", "回复的评论不存在");
            }
            Comment c = members.comment(p.cid, me, topid, r.str("comment"), r.str("device"));
            me.exp += 1;
            if (parent != null && parent.by != me) {
                members.system(parent.by, "评论回复", me.uname + "回复了你在" + p.cname + "的评论：" + c.text);
            }
            return Req.ok(MemberData.json(c));
        });
        s.route(m, "/getRadarList.php", r -> {
            if (r.page() == 1) {
                market.advance(); // a later page goes on with the signals of the first
            }
            Set<String> eids = filter(r.list("exchanges"));
            Set<String> types = filter(r.list("types"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = market.radar.size() - 1; i >= 0; i--) {
                Map<String, Object> x = market.radar.get(i);
                if ((eids.isEmpty() || eids.contains(x.get("eid")))
                        && (types.isEmpty() || types.contains(String.valueOf(x.get("radar_type"))))) {
                    rows.add(x);
                }
            }
            return r.okPage(rows, 20);
        });
        s.route(m, "/getRadarType.php", r -> Req.ok(market.radarTypes()));
        s.route(m, "/getExchangeShortName.php", r -> {
            // type 1: exchanges that publish announcements; type 2: exchanges with listed products
            Set<Exch> with = new HashSet<>();
            if ("1".equals(r.str("type"))) {
                for (ContentData.Article a : s.content.articles) {
                    if (a.typeid == 8) {
                        with.add(a.ex);
                    }
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Exch e : market.exchanges) {
                if ("1".equals(r.str("type")) ? with.contains(e) : !e.listed.isEmpty()) {
                    rows.add(Req.obj("eid", String.valueOf(e.eid), "sname", e.sname));
                }
            }
            return Req.ok(rows);
        });

        s.route("api.cards.example", "/getCollectionDetail.php", r -> {
            Prod p = product(market, r, true);
            market.advance();
            return Req.ok(market.quote(p));
        });
        s.route("api.tradeapp.example", "/getCollectionTrend.php", r -> {
            Prod p = product(market, r, true);
            market.advance();
            return market.trend(p);
        });
        s.route("api.tradeapp.example", "/getCommissions.php", r -> {
            Prod p = product(market, r, true);
            market.advance();
            return market.book(p);
        });
    }

    /** The product the cid parameter names (a listed one if asked). */
    static Prod product(MarketData market, Req r, boolean listed) {
        Prod p = r.ids("cid").isEmpty() ? null : market.products.get(r.ids("cid").get(0));
        if (p == null || (listed && !p.listed)) {
            throw Req.fail("100000", "藏品不存在");
        }
        return p;
    }

    /** A filter list where "0" (or nothing) means all. */
    private static Set<String> filter(List<String> values) {
        Set<String> out = new HashSet<>(values);
        return out.contains("0") ? new HashSet<>() : out;
    }
}
