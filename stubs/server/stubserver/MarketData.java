/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * The market: six exchanges, 36 listed products and 11 new issues (invented names), with prices
 * that move. Each listed product has a seeded random walk of one price and one volume per
 * session minute; the server stands at step FIRST_STEP + tick, and tick goes up by one with each
 * market request, so prices move between calls and are the same for the same call count. Every
 * figure handed out (quotes, exchange indexes, K-line, time-share trend, order book, trade
 * ticks, fund flow, radar signals) is computed from a product's own walk.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.LongSupplier;

final class MarketData {
    static final long SEED = 20151216L;
    /** Minutes of a session, 09:30-11:30 and 13:01-15:00 (one step each). */
    static final int DAY_STEPS = 241;
    /** The server starts an hour into a session, so charts and radar have history. */
    static final int FIRST_STEP = 60;
    static final String DURATION = "09:30-11:30|13:00-15:00";
    static final String[] RADAR_TYPES = {"大单买", "大单卖", "超大单买", "超大单卖", "低位反弹", "高位回落",
            "撑杆跳高", "平台跳水", "快速上涨", "快速下跌", "区间放量", "封涨停", "封跌停"};

    static final class Exch {
        final int eid;
        final String ename;
        final String sname;
        final List<Prod> listed = new ArrayList<>();

        Exch(int eid, String ename, String sname) {
            this.eid = eid;
            this.ename = ename;
            this.sname = sname;
        }
    }

    static final class Prod {
        long cid;
        String code;
        String cname;
        String kind;
        Exch ex;
        boolean listed;
        double base;
        long tcount;
        double baseVol;
        double[] w = new double[0];
        long[] v = new long[0];
        int n;
        // new issues only
        long applyTime;
        long addTime;
        long allocateTime;
        double originPrice;
        int aid;
    }

    /** One day's (or week's, month's) candle. */
    static final class Candle {
        LocalDate date;
        double open;
        double close;
        double high;
        double low;
        double last;
        long count;
        double money;
    }

    final ZoneId zone = ZoneId.systemDefault();
    final LongSupplier clock;
    final List<Exch> exchanges = new ArrayList<>();
    final Map<Long, Prod> products = new LinkedHashMap<>();
    /** Radar signals, oldest first. */
    final List<Map<String, Object>> radar = new ArrayList<>();
    int tick;

    MarketData(LongSupplier clock) {
        this.clock = clock;
        String[][] ex = {{"华东文化艺术品交易中心", "华东文交"}, {"南方邮币卡交易中心", "南方邮币"},
                {"北方文化产权交易所", "北方文产"}, {"西部收藏品交易中心", "西部收藏"},
                {"中原邮币卡交易中心", "中原邮币"}, {"江海文化产权交易所", "江海文产"}};
        String[] topics = {"长城", "黄山", "西湖", "故宫", "熊猫", "丹顶鹤", "牡丹", "梅花", "黄河", "泰山",
                "漓江", "敦煌", "京剧", "青花", "丝路", "孔子", "鼓浪屿", "庐山", "峨眉", "华山", "嵩山", "武夷",
                "九寨", "滕王阁", "岳阳楼", "黄鹤楼", "兵马俑", "天坛", "颐和园", "拙政园", "三峡", "洞庭",
                "太湖", "昆仑", "天山", "长白山", "荷花", "菊花", "桂林", "雁荡", "普陀", "五台", "乐山",
                "苏堤", "白鹭", "鸿雁", "骏马"};
        String[][] kinds = {{"小版", "邮票"}, {"大版", "邮票"}, {"小型张", "邮票"}, {"纪念币", "钱币"},
                {"纪念钞", "钱币"}, {"磁卡", "卡片"}};
        for (int i = 0; i < ex.length; i++) {
            exchanges.add(new Exch(i + 1, ex[i][0], ex[i][1]));
        }
        LocalDate today = today();
        int[] issueDays = {-8, -8, -5, -2, 0, 0, 1, 3, 3, 6, 10};
        for (int i = 0; i < topics.length; i++) {
            Prod p = new Prod();
            boolean listed = i < 36;
            p.cid = listed ? 2001 + i : 2801 + (i - 36);
            p.ex = exchanges.get(listed ? i / 6 : (i * 5) % 6);
            String[] kind = kinds[(i * 5 + p.ex.eid) % kinds.length];
            p.cname = topics[i] + kind[0];
            p.kind = kind[1];
            p.code = (listed ? "6" : "7") + p.ex.eid + String.format(Locale.US, "%04d", i + 1);
            p.listed = listed;
            Random r = rnd(p.cid, 0, 0);
            p.base = round2(2 + r.nextDouble() * 78);
            p.tcount = 2_000_000L + r.nextInt(48_000_000);
            p.baseVol = p.tcount * (0.0001 + r.nextDouble() * 0.0003);
            if (listed) {
                p.ex.listed.add(p);
            } else {
                LocalDate apply = today.plusDays(issueDays[i - 36]);
                p.applyTime = epoch(apply, LocalTime.MIDNIGHT);
                p.addTime = epoch(apply.minusDays(3), LocalTime.of(10, 0));
                p.allocateTime = epoch(apply.plusDays(2), LocalTime.MIDNIGHT);
                p.originPrice = round2(p.base / 4);
            }
            products.put(p.cid, p);
        }
        long start = clock.getAsLong() / 1000;
        for (int j = 1; j <= FIRST_STEP; j++) {
            for (Prod p : listed()) {
                radarCheck(p, j, start - (FIRST_STEP - j) * 60L);
            }
        }
    }

    // ---- the walk ----

    static Random rnd(long cid, long k, int salt) {
        return new Random(SEED ^ cid * 0x9E3779B97F4A7C15L ^ k * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L);
    }

    static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static String f2(double x) {
        return String.format(Locale.US, "%.2f", x);
    }

    static int dayStart(int s) {
        return (Math.max(1, s) - 1) / DAY_STEPS * DAY_STEPS + 1;
    }

    int step() {
        return FIRST_STEP + tick;
    }

    /** One market request: every listed product moves one step, and the radar looks at it. */
    void advance() {
        tick++;
        long now = clock.getAsLong() / 1000;
        for (Prod p : listed()) {
            radarCheck(p, step(), now);
        }
    }

    double w(Prod p, int j) {
        ensure(p, j);
        return p.w[j];
    }

    long vol(Prod p, int j) {
        ensure(p, j);
        return p.v[j];
    }

    private void ensure(Prod p, int j) {
        if (j < p.n) {
            return;
        }
        if (j >= p.w.length) {
            p.w = Arrays.copyOf(p.w, j + 256);
            p.v = Arrays.copyOf(p.v, j + 256);
        }
        for (int k = p.n; k <= j; k++) {
            if (k == 0) {
                p.w[0] = p.base;
                continue;
            }
            Random r = rnd(p.cid, k, 1);
            double prev = p.w[k - 1];
            double close = p.w[dayStart(k) - 1];
            double up = round2(close * 1.1);
            double down = round2(close * 0.9);
            double g = r.nextGaussian() * 0.0025;
            if (r.nextDouble() < 0.02) {
                g += (r.nextBoolean() ? 1 : -1) * (0.012 + r.nextDouble() * 0.012);
            }
            double price = Math.max(0.01, Math.max(down, Math.min(up, round2(prev * (1 + g)))));
            double vol = p.baseVol * Math.exp(r.nextGaussian() * 0.5);
            if (r.nextDouble() < 0.05) {
                vol *= 3 + 4 * r.nextDouble();
            }
            if (price == prev && (price == up || price == down)) {
                vol /= 5;
            }
            p.w[k] = price;
            p.v[k] = Math.max(1, Math.round(vol));
        }
        p.n = j + 1;
    }

    // ---- time ----

    LocalDate today() {
        return Instant.ofEpochMilli(clock.getAsLong()).atZone(zone).toLocalDate();
    }

    long epoch(LocalDate d, LocalTime t) {
        return d.atTime(t).atZone(zone).toEpochSecond();
    }

    /** The wall time (epoch seconds) of a step of today's session. */
    long minuteTime(int j) {
        int i = j - dayStart(j);
        LocalTime t = i <= 120 ? LocalTime.of(9, 30).plusMinutes(i) : LocalTime.of(13, 0).plusMinutes(i - 120);
        return epoch(today(), t);
    }

    // ---- lists ----

    List<Prod> listed() {
        List<Prod> out = new ArrayList<>();
        for (Exch e : exchanges) {
            out.addAll(e.listed);
        }
        return out;
    }

    List<Prod> issues() {
        List<Prod> out = new ArrayList<>();
        for (Prod p : products.values()) {
            if (!p.listed) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Prod p) -> p.applyTime).thenComparingLong(p -> p.cid));
        return out;
    }

    Exch exchange(String eid) {
        for (Exch e : exchanges) {
            if (String.valueOf(e.eid).equals(eid)) {
                return e;
            }
        }
        return null;
    }

    /** Sorts rows by one of their fields (numbers or numeric strings) as the request asks. */
    static void sort(List<Map<String, Object>> rows, String field, String order) {
        if (field.isEmpty() || rows.isEmpty() || !rows.get(0).containsKey(field)) {
            return;
        }
        Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> num(m.get(field)));
        rows.sort("ASC".equalsIgnoreCase(order) ? c : c.reversed());
    }

    static double num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- products ----

    Map<String, Object> head(Prod p) {
        return Req.obj("cid", p.cid, "cname", p.cname, "code", p.code, "sname", p.ex.sname, "ename", p.ex.ename,
                "eid", String.valueOf(p.ex.eid));
    }

    /** A new issue as the calendar and its detail page read it. */
    Map<String, Object> issue(Prod p, boolean chosen) {
        Map<String, Object> m = head(p);
        m.putAll(Req.obj("origin_price", f2(p.originPrice), "apply_time", p.applyTime, "add_time", p.addTime,
                "allocate_time", p.allocateTime, "tcount", p.tcount, "fund_allocate", round2(p.tcount * 0.6 / 10000),
                "value_allocate", round2(p.tcount * 0.4 / 10000), "aid", p.aid, "choose", chosen ? 1 : 0));
        return m;
    }

    /** A product's quote at the current step. */
    Map<String, Object> quote(Prod p) {
        if (!p.listed) {
            return issue(p, false);
        }
        int s = step();
        int ds = dayStart(s);
        double close = w(p, ds - 1);
        double price = w(p, s);
        double open = w(p, ds);
        double high = open;
        double low = open;
        long count = 0;
        double money = 0;
        double in = 0;
        double out = 0;
        for (int j = ds; j <= s; j++) {
            double pj = w(p, j);
            high = Math.max(high, pj);
            low = Math.min(low, pj);
            double mj = vol(p, j) * pj;
            count += vol(p, j);
            money += mj;
            if (pj > w(p, j - 1)) {
                in += mj;
            } else if (pj < w(p, j - 1)) {
                out += mj;
            }
        }
        Map<String, Object> m = head(p);
        m.putAll(Req.obj("price", f2(price), "diff", f2(price - close), "rate", f2((price / close - 1) * 100),
                "last", close, "open", open, "high", high, "low", low, "count", count, "money", round2(money),
                "tcount", p.tcount, "tvalue", f2(p.tcount * price), "turnover", f2(count * 100.0 / p.tcount),
                "amp", f2((high - low) / close * 100), "rate1m", f2((price / w(p, s - 1) - 1) * 100),
                "rate5m", f2((price / w(p, Math.max(0, s - 5)) - 1) * 100), "flow", f2(in - out),
                "flow_in", f2(in), "flow_out", f2(out), "flow_rate", f2(money > 0 ? (in - out) / money * 100 : 0),
                "activity", round2(count * 100.0 / (p.baseVol * (s - ds + 1))), "continues", continues(p),
                "time", clock.getAsLong() / 1000));
        return m;
    }

    List<Map<String, Object>> quotes(List<Prod> ps) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Prod p : ps) {
            out.add(quote(p));
        }
        return out;
    }

    /** Days in a row that closed up (positive) or down (negative), today included. */
    int continues(Prod p) {
        List<Candle> days = days(p, 30);
        int n = 0;
        for (int i = days.size() - 1; i >= 0; i--) {
            Candle c = days.get(i);
            int sign = Double.compare(c.close, c.last);
            if (sign == 0 || (n != 0 && Integer.signum(n) != sign)) {
                break;
            }
            n += sign;
        }
        return n;
    }

    /** Daily candles, oldest first: `back` past days (seeded per date, ending at today's previous
     * close) and today's session so far. */
    List<Candle> days(Prod p, int back) {
        int s = step();
        int ds = dayStart(s);
        LocalDate today = today();
        Candle[] out = new Candle[back + 1];
        Candle t = new Candle();
        t.date = today;
        t.last = w(p, ds - 1);
        t.open = w(p, ds);
        t.close = w(p, s);
        t.high = t.open;
        t.low = t.open;
        for (int j = ds; j <= s; j++) {
            t.high = Math.max(t.high, w(p, j));
            t.low = Math.min(t.low, w(p, j));
            t.count += vol(p, j);
            t.money += vol(p, j) * w(p, j);
        }
        out[back] = t;
        for (int i = back - 1; i >= 0; i--) {
            Candle c = new Candle();
            c.date = today.minusDays(back - i);
            c.close = out[i + 1].last;
            Random r = rnd(p.cid, c.date.toEpochDay(), 2);
            double ret = Math.max(-0.1, Math.min(0.1, r.nextGaussian() * 0.025));
            c.last = round2(c.close / (1 + ret));
            c.open = round2(c.last * (1 + Math.max(-0.05, Math.min(0.05, r.nextGaussian() * 0.008))));
            c.high = round2(Math.max(c.open, c.close) * (1 + Math.abs(r.nextGaussian()) * 0.012));
            c.low = round2(Math.min(c.open, c.close) * (1 - Math.abs(r.nextGaussian()) * 0.012));
            c.count = Math.round(p.baseVol * DAY_STEPS * Math.exp(r.nextGaussian() * 0.4));
            c.money = c.count * (c.open + c.close + c.high + c.low) / 4;
            out[i] = c;
        }
        return Arrays.asList(out);
    }

    /** K-line: type 1 day, 2 week, 3 month; oldest first. */
    List<Map<String, Object>> kline(Prod p, int type) {
        List<Candle> days = days(p, type == 3 ? 1100 : type == 2 ? 700 : 150);
        List<Candle> groups = new ArrayList<>();
        for (Candle d : days) {
            LocalDate key = type == 3 ? d.date.withDayOfMonth(1) : type == 2 ? d.date.with(DayOfWeek.MONDAY) : d.date;
            Candle g = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (g == null || !g.date.equals(key)) {
                g = new Candle();
                g.date = key;
                g.open = d.open;
                g.last = d.last;
                g.high = d.high;
                g.low = d.low;
                groups.add(g);
            }
            g.close = d.close;
            g.high = Math.max(g.high, d.high);
            g.low = Math.min(g.low, d.low);
            g.count += d.count;
            g.money += d.money;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Candle g : groups) {
            String time = type == 3 ? g.date.toString().substring(0, 7) : g.date.toString();
            out.add(Req.obj("time", time, "open", round2(g.open), "close", round2(g.close), "high", round2(g.high),
                    "low", round2(g.low), "last", round2(g.last), "count", g.count, "money", round2(g.money)));
        }
        return out;
    }

    /** Today's time-share trend: one point a minute up to now, with the session's param. */
    Map<String, Object> trend(Prod p) {
        int s = step();
        int ds = dayStart(s);
        double close = w(p, ds - 1);
        long count = 0;
        double money = 0;
        List<Map<String, Object>> points = new ArrayList<>();
        for (int j = ds; j <= s; j++) {
            double pj = w(p, j);
            count += vol(p, j);
            money += vol(p, j) * pj;
            points.add(Req.obj("time", minuteTime(j), "price", pj, "rate", round2((pj / close - 1) * 100),
                    "count", vol(p, j), "money", round2(vol(p, j) * pj), "average", round2(money / count)));
        }
        Map<String, Object> m = Req.ok(points);
        m.put("param", Req.obj("duration", DURATION, "last", close, "until", minuteTime(s)));
        return m;
    }

    /** Order book (three levels a side) and the last ten trade ticks. */
    Map<String, Object> book(Prod p) {
        int s = step();
        int ds = dayStart(s);
        double close = w(p, ds - 1);
        double price = w(p, s);
        double up = round2(close * 1.1);
        double down = round2(close * 0.9);
        Random r = rnd(p.cid, s, 3);
        Map<String, Object> data = new LinkedHashMap<>();
        double sell = price;
        double buy = price + 0.01;
        for (int level = 1; level <= 3; level++) {
            sell = round2(sell + 0.01 * (1 + r.nextInt(2)));
            buy = round2(buy - 0.01 * (1 + r.nextInt(2)));
            data.put("sell" + level + "p", sell <= up ? sell : 0.0);
            data.put("sell" + level + "c", sell <= up ? Math.round(p.baseVol * (0.2 + r.nextDouble())) : 0);
            data.put("buy" + level + "p", buy >= down ? buy : 0.0);
            data.put("buy" + level + "c", buy >= down ? Math.round(p.baseVol * (0.2 + r.nextDouble())) : 0);
        }
        data.put("collection_id", (int) p.cid);
        List<Map<String, Object>> ticks = new ArrayList<>();
        for (int j = s; j >= Math.max(ds, s - 9); j--) {
            Instant at = Instant.ofEpochSecond(minuteTime(j) + rnd(p.cid, j, 4).nextInt(60));
            String time = at.atZone(zone).toLocalTime().withNano(0).toString();
            ticks.add(Req.obj("time", time.length() == 5 ? time + ":00" : time, "price", w(p, j),
                    "count", vol(p, j), "state", w(p, j) >= w(p, j - 1) ? 1 : 2));
        }
        data.put("single", ticks);
        Map<String, Object> m = Req.ok(data);
        m.put("param", Req.obj("last", close, "duration", DURATION, "length", DAY_STEPS + 1, "until", false));
        return m;
    }

    /** Today's money in and out by trade size (size against the product's usual minute volume). */
    Map<String, Object> flowPie(Prod p) {
        int s = step();
        double[] in = new double[4];
        double[] out = new double[4];
        for (int j = dayStart(s); j <= s; j++) {
            double ratio = vol(p, j) / p.baseVol;
            int size = ratio >= 4 ? 0 : ratio >= 2 ? 1 : ratio >= 1 ? 2 : 3;
            double money = vol(p, j) * w(p, j);
            if (w(p, j) > w(p, j - 1)) {
                in[size] += money;
            } else if (w(p, j) < w(p, j - 1)) {
                out[size] += money;
            }
        }
        String[] names = {"super", "big", "middle", "small"};
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) {
            m.put("flow_in_" + names[i], round2(in[i]));
        }
        // Outflows go negative: the app adds all eight amounts for the net.
        for (int i = 0; i < 4; i++) {
            m.put("flow_out_" + names[i], round2(-out[i]));
        }
        return m;
    }

    /** Today's net money flow (in minus out) by trade size, summed up to each minute: the series
     * that flowPie totals. */
    List<Map<String, Object>> fundFlow(Prod p) {
        int s = step();
        double[] net = new double[4];
        List<Map<String, Object>> out = new ArrayList<>();
        for (int j = dayStart(s); j <= s; j++) {
            double ratio = vol(p, j) / p.baseVol;
            int size = ratio >= 4 ? 0 : ratio >= 2 ? 1 : ratio >= 1 ? 2 : 3;
            double money = vol(p, j) * w(p, j);
            net[size] += Double.compare(w(p, j), w(p, j - 1)) * money;
            out.add(Req.obj("time", minuteTime(j), "flow_super", Math.round(net[0]), "flow_big", Math.round(net[1]),
                    "flow_middle", Math.round(net[2]), "flow_small", Math.round(net[3])));
        }
        return out;
    }

    // ---- exchanges ----

    /** An exchange's index (1000 at the products' first prices, weighted by issue size) and
     * counts; null stands for the whole market. */
    Map<String, Object> exchangeQuote(Exch e) {
        List<Prod> ps = e == null ? listed() : e.listed;
        int s = step();
        int ds = dayStart(s);
        double now = 0;
        double before = 0;
        double base = 0;
        long count = 0;
        double money = 0;
        int up = 0;
        int down = 0;
        for (Prod p : ps) {
            now += w(p, s) * p.tcount;
            before += w(p, ds - 1) * p.tcount;
            base += p.base * p.tcount;
            for (int j = ds; j <= s; j++) {
                count += vol(p, j);
                money += vol(p, j) * w(p, j);
            }
            int c = Double.compare(w(p, s), w(p, ds - 1));
            up += c > 0 ? 1 : 0;
            down += c < 0 ? 1 : 0;
        }
        double index = 1000 * now / base;
        double last = 1000 * before / base;
        return Req.obj("eid", e == null ? 0 : e.eid, "ename", e == null ? "全部市场" : e.ename,
                "sname", e == null ? "全部" : e.sname, "price", f2(index), "diff", f2(index - last),
                "rate", f2((index / last - 1) * 100), "up", up, "down", down, "flat", ps.size() - up - down,
                "money", f2(money), "count", count, "number", ps.size());
    }

    // ---- radar ----

    /** Looks at step j of a product and records at most one radar signal for it. */
    void radarCheck(Prod p, int j, long time) {
        int ds = dayStart(j);
        if (j <= ds) {
            return;
        }
        double close = w(p, ds - 1);
        double price = w(p, j);
        double prev = w(p, j - 1);
        double up = round2(close * 1.1);
        double down = round2(close * 0.9);
        double b = p.baseVol;
        long v = vol(p, j);
        double r1 = (price / prev - 1) * 100;
        double r5 = (price / w(p, Math.max(ds - 1, j - 5)) - 1) * 100;
        double high = prev;
        double low = prev;
        long v5 = 0;
        for (int k = ds; k < j; k++) {
            high = Math.max(high, w(p, k));
            low = Math.min(low, w(p, k));
        }
        for (int k = Math.max(ds, j - 4); k <= j; k++) {
            v5 += vol(p, k);
        }
        int type;
        String info;
        if (price >= up && prev < up) {
            type = 12;
            info = "涨停价 " + f2(price);
        } else if (price <= down && prev > down) {
            type = 13;
            info = "跌停价 " + f2(price);
        } else if (v >= 3 * b) {
            type = (v >= 5 * b ? 3 : 1) + (price >= prev ? 0 : 1);
            info = v + "件 @" + f2(price);
        } else if (j - 1 > ds && prev <= low && r1 >= 0.5) {
            type = 5;
            info = "自低点+" + f2(r1) + "%";
        } else if (j - 1 > ds && prev >= high && r1 <= -0.5) {
            type = 6;
            info = "自高点" + f2(r1) + "%";
        } else if (Math.abs(r1) >= 1.5) {
            type = r1 > 0 ? 9 : 10;
            info = "1分钟" + (r1 > 0 ? "+" : "") + f2(r1) + "%";
        } else if (Math.abs(r5) >= 3) {
            type = r5 > 0 ? 7 : 8;
            info = "5分钟" + (r5 > 0 ? "+" : "") + f2(r5) + "%";
        } else if (v5 >= 16 * b) {
            type = 11;
            info = "5分钟成交" + v5 + "件";
        } else {
            return;
        }
        boolean red = type == 11 ? price >= prev : type == 12 || (type != 13 && type % 2 == 1);
        Map<String, Object> m = head(p);
        m.putAll(Req.obj("price", f2(price), "rate", f2((price / close - 1) * 100), "radar_type", type,
                "radar_info", info, "time", time, "color", red ? 1 : 0));
        radar.add(m);
        if (radar.size() > 3000) {
            radar.remove(0);
        }
    }

    List<Map<String, Object>> radarTypes() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < RADAR_TYPES.length; i++) {
            out.add(Req.obj("type_id", i + 1, "type_name", RADAR_TYPES[i]));
        }
        return out;
    }
}
