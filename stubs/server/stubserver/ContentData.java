/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * Articles, announcements and price offers, written when the server starts from the market's
 * own figures of the last 20 days (top movers, five-day changes, exchange turnover, sector
 * averages), and from the new issues' dates (subscription and allotment notices).
 */
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.MarketData.Candle;
import stubserver.MarketData.Exch;
import stubserver.MarketData.Prod;

final class ContentData {
    static final int NEWS_DAYS = 20;
    static final String VIEW = "http://www.portal.example//plus/view.php?aid=";

    static final class Article {
        int aid;
        int typeid;
        Exch ex;
        int announceType;
        long cid;
        String title;
        String description;
        long pubdate;
    }

    final List<Article> articles = new ArrayList<>();
    final List<Map<String, Object>> offers = new ArrayList<>();
    private final MarketData market;
    private final Map<Prod, List<Candle>> days = new HashMap<>();
    private int nextAid = 1001;

    ContentData(MarketData market) {
        this.market = market;
        List<Prod> listed = market.listed();
        for (Prod p : listed) {
            days.put(p, market.days(p, NEWS_DAYS + 5));
        }
        LocalDate today = market.today();
        for (int t = NEWS_DAYS; t >= 1; t--) {
            LocalDate d = today.minusDays(t);
            String date = d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
            Prod top = listed.get(0);
            for (Prod p : listed) {
                top = rate(p, t) > rate(top, t) ? p : top;
            }
            add(121, null, 0, top.cid, d, 8, date + "涨幅榜：" + top.cname + "领涨" + MarketData.f2(rate(top, t)) + "%",
                    date + "，" + top.ex.ename + top.cname + "（" + top.code + "）收于" + MarketData.f2(day(top, t).close)
                            + "元，上涨" + MarketData.f2(rate(top, t)) + "%，成交" + day(top, t).count + "件。");
            Prod p = listed.get(t * 7 % listed.size());
            double five = (day(p, t).close / day(p, t + 4).last - 1) * 100;
            add(120, null, 0, p.cid, d, 9, p.cname + "近五日累计" + updown(five) + MarketData.f2(Math.abs(five)) + "%",
                    "截至" + date + "，" + p.cname + "五个交易日" + updown(five) + MarketData.f2(Math.abs(five))
                            + "%，收于" + MarketData.f2(day(p, t).close) + "元。");
            Exch e = market.exchanges.get(t % market.exchanges.size());
            add(69, e, 0, 0, d, 10, e.sname + date + "成交" + wan(money(e.listed, t)) + "万元",
                    e.ename + date + "共" + e.listed.size() + "个品种交易，" + summary(e.listed, t) + "，成交额"
                            + wan(money(e.listed, t)) + "万元。");
            add(70, null, 0, 0, d, 11, date + "市场综述：" + summary(listed, t),
                    "全市场" + listed.size() + "个品种，平均涨幅" + MarketData.f2(average(listed, t)) + "%，成交额"
                            + wan(money(listed, t)) + "万元。");
            String kind = new String[] {"邮票", "钱币", "卡片"}[t % 3];
            List<Prod> sector = new ArrayList<>();
            for (Prod q : listed) {
                if (q.kind.equals(kind)) {
                    sector.add(q);
                }
            }
            double avg = average(sector, t);
            add(74, null, 0, 0, d, 13, kind + "板块" + date + "平均" + updown(avg) + MarketData.f2(Math.abs(avg)) + "%",
                    kind + "类" + sector.size() + "个品种" + date + summary(sector, t) + "，平均涨幅" + MarketData.f2(avg)
                            + "%。");
            for (Exch x : market.exchanges) {
                Prod best = x.listed.get(0);
                for (Prod q : x.listed) {
                    best = rate(q, t) > rate(best, t) ? q : best;
                }
                add(156, x, 0, best.cid, d, 16, x.sname + date + "行情解读", x.sname + date + summary(x.listed, t) + "，"
                        + best.cname + "表现最强，涨幅" + MarketData.f2(rate(best, t)) + "%。");
            }
        }
        for (Exch x : market.exchanges) {
            LocalDate d = today.minusDays(3);
            Prod wild = x.listed.get(0);
            for (Prod q : x.listed) {
                wild = Math.abs(rate(q, 3)) > Math.abs(rate(wild, 3)) ? q : wild;
            }
            add(8, x, 3, wild.cid, d, 15, "关于" + wild.cname + "临时停牌的公告", "因" + d + "价格波动" + MarketData.f2(rate(wild, 3))
                    + "%，" + wild.cname + "（" + wild.code + "）于" + d.plusDays(1) + "停牌一天。");
            d = today.minusDays(x.eid + 1);
            add(8, x, 4, 0, d, 17, "关于" + x.ename + d.getMonthValue() + "月交易时间安排的公告",
                    x.ename + "交易时间为每个交易日" + MarketData.DURATION.replace("|", "、") + "。");
        }
        for (Prod p : market.issues()) {
            LocalDate apply = Instant.ofEpochSecond(p.applyTime).atZone(market.zone).toLocalDate();
            p.aid = add(8, p.ex, 1, p.cid, apply.minusDays(3), 10, "关于" + p.cname + "（" + p.code + "）申购安排的公告",
                    p.ex.ename + "将于" + apply + "开放" + p.cname + "申购，发行价" + MarketData.f2(p.originPrice) + "元，发行"
                            + p.tcount + "件。").aid;
            double luck = 0.5 + MarketData.rnd(p.cid, 0, 6).nextDouble() * 4;
            add(8, p.ex, 2, p.cid, apply.plusDays(2), 9, "关于" + p.cname + "申购中签结果的公告",
                    p.cname + "申购配号已完成，中签率" + MarketData.f2(luck) + "%，发行" + p.tcount + "件。");
        }
        articles.sort(Comparator.comparingLong((Article a) -> -a.pubdate).thenComparingInt(a -> -a.aid));

        long now = market.clock.getAsLong() / 1000;
        String[] phases = {"全品", "上品", "美品", "普品"};
        String[] cities = {"北京", "上海", "广州", "深圳", "杭州", "南京", "成都", "武汉", "西安", "郑州", "天津", "重庆"};
        for (int k = 0; k < 60; k++) {
            Random r = MarketData.rnd(k, 0, 5);
            Prod p = listed.get(r.nextInt(listed.size()));
            double price = day(p, 1).close * (1 + r.nextGaussian() * 0.03);
            offers.add(Req.obj("offer_name", p.cname, "offer_price", MarketData.f2(price),
                    "collection_phase", phases[r.nextInt(phases.length)],
                    "offer_location", cities[r.nextInt(cities.length)], "offer_time", (int) (now - k * 2820L - r.nextInt(600)),
                    "collection_type", p.kind, "trade_type", r.nextInt(2), "trade_status", k > 8 && r.nextBoolean() ? 1 : 0,
                    "trade_count", 10 * (1 + r.nextInt(100)),
                    "offer_link", "http://www.quotes-app.example/offer.php?id=" + (k + 1)));
        }
    }

    private Article add(int typeid, Exch ex, int announceType, long cid, LocalDate d, int hour, String title,
            String description) {
        Article a = new Article();
        a.aid = nextAid++;
        a.typeid = typeid;
        a.ex = ex;
        a.announceType = announceType;
        a.cid = cid;
        a.title = title;
        a.description = description;
        a.pubdate = market.epoch(d, LocalTime.of(hour, (a.aid * 7) % 60));
        articles.add(a);
        return a;
    }

    private Candle day(Prod p, int t) {
        List<Candle> list = days.get(p);
        return list.get(list.size() - 1 - t);
    }

    private double rate(Prod p, int t) {
        return (day(p, t).close / day(p, t).last - 1) * 100;
    }

    private double average(List<Prod> ps, int t) {
        double sum = 0;
        for (Prod p : ps) {
            sum += rate(p, t);
        }
        return ps.isEmpty() ? 0 : sum / ps.size();
    }

    private double money(List<Prod> ps, int t) {
        double sum = 0;
        for (Prod p : ps) {
            sum += day(p, t).money;
        }
        return sum;
    }

    private String summary(List<Prod> ps, int t) {
        int up = 0;
        int down = 0;
        for (Prod p : ps) {
            up += rate(p, t) > 0 ? 1 : 0;
            down += rate(p, t) < 0 ? 1 : 0;
        }
        return up + "家上涨、" + down + "家下跌";
    }

    private static String updown(double x) {
        return x >= 0 ? "上涨" : "下跌";
    }

    private static String wan(double money) {
        return MarketData.f2(money / 10000);
    }

    /** The articles published by now, newest first. */
    List<Article> published() {
        long now = market.clock.getAsLong() / 1000;
        List<Article> out = new ArrayList<>();
        for (Article a : articles) {
            if (a.pubdate <= now) {
                out.add(a);
            }
        }
        return out;
    }

    Article article(int aid) {
        for (Article a : articles) {
            if (a.aid == aid) {
                return a;
            }
        }
        return null;
    }

    /** An article as HomeNewsItem (and the announcement list) reads it. News pictures are paths
     * on the news portal, which the app completes with its host. */
    static Map<String, Object> json(Article a) {
        return Req.obj("aid", a.aid, "typeid", a.typeid, "title", a.title,
                "shorttitle", a.title.length() > 12 ? a.title.substring(0, 12) : a.title, "description", a.description,
                "writer", a.ex == null ? "行情中心" : a.ex.sname, "source",
                a.typeid == 8 && a.ex != null ? a.ex.sname : "本站", "litpic",
                a.typeid == 8 ? "" : "uploads/allimg/" + a.aid + ".png", "url", VIEW + a.aid, "pubdate", (int) a.pubdate,
                "click", 100 + MarketData.rnd(a.aid, 0, 7).nextInt(5000), "eid", a.ex == null ? "" : String.valueOf(a.ex.eid),
                "sname", a.ex == null ? "" : a.ex.sname, "announce_type", a.announceType, "cid", a.cid);
    }
}
