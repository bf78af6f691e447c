// Stand-in for the app's backend (which can't be had here): contracts, quotes and trading, and the quote socket.
//
// Prices: once a second each contract's price makes a random walk step (about 0.015 %, pulled back towards and kept
// within 7 % of the previous close), rounded to the tick; the server keeps minute bars (last 24 h) and day bars
// (60 seeded days, then one per day), and limit orders, stop profit/loss (fixed amounts or a floating stop) and the
// closeTime auto-close are checked against the moving price. All contracts trade around the clock here (MinuteInterval "00:00,23:59").
//
// wqb/last rows `d` (24 comma-separated fields, the ContractBean constructor's order):
//   0 contract code, 1 last, 2 average, 3 previous close, 4 high, 5 low, 6 open, 7 bid, 8 bid volume, 9 ask,
//   10 ask volume, 11 time (national "HH:mm:ss", international "yyyy-MM-ddHH:mm:ss", no spaces), 12 open interest,
//   13 name, 14 amount (money per point per lot), 15 cell (tick), 16 commodity code, 17 trading hours,
//   18 contract type (0 national, >0 international), 19 minimum risk money per lot, 20 close time,
//   21 money rate (to yuan), 22 risk rate, 23 sort. Socket Method 200 rows carry fields 0-12.
// wqb/minute and wqb/day rows `d` (13 fields, read as the same ContractBean positions by MinuteKlineBuilder):
//   0 contract code, 1 close, 2 day average so far, 3 close, 4 high, 5 low, 6 open, 7 bid, 8 bid volume, 9 ask,
//   10 ask volume, 11 bar start time, 12 bar volume.
//   Row 0 is the day so far (open/high/low/last of today, time = now) and is dropped by the minute builder;
//   then the bars, oldest first, the last one being the bar in progress.
//   Minute times: national "HH:mm:ss" (today's bars only), international "yyyy-MM-dd HH:mm:ss" (last 240 bars).
//   Day times: "yyyy-MM-dd 00:00:00" (the 60 days before, then today's bar).
// Socket: JSON lines ending "\r\n" in (500 heartbeat, 200 quote subscription with comma-separated codes in Data,
// 300 positions with the plain token in Data); out "<len>;<json>" frames, ASCII only: Method 200 quotes each second
// for the subscribed codes, Method 300 {IsQuit:0, Success:1, Key, MoniKey} when that user's positions change.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.*;

import static backend.BackendServer.*;

final class Trade {
    static final long MIN = 60000;

    static final class Contract {
        final String code, cc, name, closeTime;
        final int type, sort, digits;
        final double tick, amount, rate, fee, minRisk, riskRate = 1;
        double prev, open, high, low, last, px, sum, comment;
        int n, bidVol, askVol, oi;
        long vol, day;
        double[] bar;
        final LinkedList<double[]> minutes = new LinkedList<>(), days = new LinkedList<>();

        Contract(String code, String name, int type, double price, double tick, double amount, double rate, double fee, double minRisk, String closeTime, int sort) {
            LocalDate m = LocalDate.now().plusMonths(1);
            this.code = code; this.cc = code + String.format("%02d%02d", m.getYear() % 100, m.getMonthValue()); this.name = name;
            this.type = type; this.last = this.px = price; this.tick = tick; this.amount = amount; this.rate = rate; this.fee = fee;
            this.minRisk = minRisk; this.closeTime = closeTime; this.sort = sort;
            this.digits = Math.max(0, BigDecimal.valueOf(tick).stripTrailingZeros().scale());
            this.oi = 20000 + rnd.nextInt(80000);
        }
    }

    static final class Order {
        int id, tradeType, isBuy, volume, opVolume, status = 1, lossType, floatUnit;
        String orderCode, settleTime = "", settleDesc = "", tradeMsg = "";
        long time;
        User u;
        Contract c;
        double price, opPrice, stopProfit, stopLoss, floatMarket, floatLoss, defaultLoss, cash, fee, margin, cpPrice, income;
        JSONObject coupon;
    }

    static final class Conn {
        final Socket so;
        final OutputStream out;
        volatile Set<String> codes = new HashSet<>();
        volatile User user;
        Conn(Socket so) throws IOException { this.so = so; out = so.getOutputStream(); }
    }

    final BackendServer s;
    final List<Contract> contracts = new ArrayList<>();
    final List<Order> all = new ArrayList<>();
    final ServerSocket socket;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    final Set<User> keysChanged = new LinkedHashSet<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "backend-quotes"));
    int nextOrder = 1;
    String lastMinute = "";

    static Thread daemon(Runnable r, String name) { Thread t = new Thread(r, name); t.setDaemon(true); return t; }

    static double round(Contract c, double v) { return BigDecimal.valueOf(Math.round(v / c.tick)).multiply(BigDecimal.valueOf(c.tick)).doubleValue(); }
    static String f(Contract c, double v) { return BigDecimal.valueOf(v).setScale(c.digits, RoundingMode.HALF_UP).toPlainString(); }
    static String num(double v) { return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString(); }
    static LocalDate date(long t) { return Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate(); }
    static long start(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    Contract find(String code) {
        for (Contract c : contracts) if (c.cc.equalsIgnoreCase(code) || c.code.equalsIgnoreCase(code)) return c;
        return null;
    }

    Contract contract(JSONObject d, String... keys) {
        for (String k : keys) { Contract c = find(str(d, k)); if (c != null) return c; }
        throw fail("合约不存在");
    }

    /** One step of the walk at time t (k scales the step for the seeded history), updating day and minute bars. */
    static void step(Contract c, long t, double k) {
        long day = date(t).toEpochDay();
        if (c.day != day) {
            if (c.day != 0) c.days.add(new double[]{start(LocalDate.ofEpochDay(c.day)), c.open, c.high, c.low, c.last, c.sum / Math.max(1, c.n), c.vol});
            if (c.days.size() > 400) c.days.removeFirst();
            c.day = day; c.prev = c.last; c.open = c.high = c.low = c.last; c.sum = 0; c.n = 0; c.vol = 0;
        }
        // The pull back to the previous close keeps the price within about 0.75% of it (one standard
        // deviation), well inside the 6% over the day's open that the app takes as its limit-up.
        c.px += c.px * rnd.nextGaussian() * 0.00015 * k - (c.px - c.prev) * 0.0002 * k * k;
        c.px = Math.max(c.prev * 0.93, Math.min(c.prev * 1.07, c.px));
        c.last = round(c, c.px);
        c.high = Math.max(c.high, c.last); c.low = Math.min(c.low, c.last); c.sum += c.last; c.n++;
        int v = 1 + rnd.nextInt(20);
        c.vol += v; c.oi += rnd.nextInt(11) - 5; c.bidVol = 1 + rnd.nextInt(300); c.askVol = 1 + rnd.nextInt(300);
        long m = t - t % MIN;
        if (c.bar == null || c.bar[0] != m) {
            if (c.bar != null) c.minutes.add(c.bar);
            if (c.minutes.size() > 1440) c.minutes.removeFirst();
            c.bar = new double[]{m, c.last, c.last, c.last, c.last, 0, 0};
        }
        c.bar[2] = Math.max(c.bar[2], c.last); c.bar[3] = Math.min(c.bar[3], c.last); c.bar[4] = c.last; c.bar[5] = c.sum / c.n; c.bar[6] += v;
    }

    /** 60 day bars before the seeded minutes, then 4 hours of steps (every 10 s) up to now. */
    static void seed(Contract c) {
        long now = System.currentTimeMillis(), from = now - 240 * MIN;
        LocalDate first = date(from);
        for (int i = 60; i >= 1; i--) {
            double o = c.last, cl = round(c, o * (1 + rnd.nextGaussian() * 0.012));
            c.days.add(new double[]{start(first.minusDays(i)), o, round(c, Math.max(o, cl) * (1 + Math.abs(rnd.nextGaussian()) * 0.004)),
                    round(c, Math.min(o, cl) * (1 - Math.abs(rnd.nextGaussian()) * 0.004)), cl, round(c, (o + cl) / 2), 5000 + rnd.nextInt(5000)});
            c.last = c.px = cl;
        }
        c.prev = c.last;
        for (long t = from - from % 10000; t <= now; t += 10000) step(c, t, Math.sqrt(10));
        c.comment = c.last;
    }

    String quoteTime(Contract c, long t) { return fmt(c.type == 0 ? "HH:mm:ss" : "yyyy-MM-ddHH:mm:ss", t); }

    String quote(Contract c, boolean full) {
        String q = c.cc + "," + f(c, c.last) + "," + f(c, c.sum / Math.max(1, c.n)) + "," + f(c, c.prev) + "," + f(c, c.high) + "," + f(c, c.low)
                + "," + f(c, c.open) + "," + f(c, c.last - c.tick) + "," + c.bidVol + "," + f(c, c.last + c.tick) + "," + c.askVol + ","
                + quoteTime(c, System.currentTimeMillis()) + "," + c.oi;
        return !full ? q : q + "," + c.name + "," + num(c.amount) + "," + num(c.tick) + "," + c.code + ",00:00-24:00," + c.type + ","
                + num(c.minRisk) + "," + c.closeTime + "," + num(c.rate) + "," + num(c.riskRate) + "," + c.sort;
    }

    static String bar(Contract c, double[] b, String time) {
        long v = (long) b[6];
        return c.cc + "," + f(c, b[4]) + "," + f(c, b[5]) + "," + f(c, b[4]) + "," + f(c, b[2]) + "," + f(c, b[3]) + "," + f(c, b[1]) + ","
                + f(c, b[4] - c.tick) + "," + v / 2 + "," + f(c, b[4] + c.tick) + "," + (v - v / 2) + "," + time + "," + v;
    }

    static List<JSONObject> rows(List<String> l) {
        List<JSONObject> r = new ArrayList<>();
        for (String d : l) r.add(o("d", d));
        return r;
    }

    double[] today(Contract c) { return new double[]{System.currentTimeMillis(), c.open, c.high, c.low, c.last, c.sum / Math.max(1, c.n), c.vol}; }

    // ---------------------------------------------------------------- orders

    static double income(Order o, double price) {
        return r2((price - o.opPrice) * (o.isBuy == 1 ? 1 : -1) * o.c.amount * o.opVolume * o.c.rate);
    }

    static String desc(int status) { return status == 1 ? "委托中" : status == 8 ? "持仓中" : status == 6 ? "已撤单" : "已结算"; }

    JSONObject json(Order o) {
        boolean held = o.status == 8;
        return o("id", o.id, "orderCode", o.orderCode, "commodity", o.c.name, "contCode", o.c.cc, "isBuy", o.isBuy, "opPrice", o.opPrice,
                "price", o.status == 1 || o.status == 6 ? o.price : held ? o.c.last : o.cpPrice, "opVolume", o.opVolume, "volume", o.volume, "tradeStatus", o.status,
                "statusDesc", desc(o.status), "stopProfit", o.stopProfit, "stopLoss", o.stopLoss, "time", String.valueOf(o.time),
                "settleTime", o.settleTime, "CashMoney", o.cash, "LossType", o.lossType, "FloatUnit", o.floatUnit, "FloatMarketPrice", o.floatMarket,
                "FloatLossPrice", o.floatLoss, "DefaultLossPrice", o.defaultLoss, "cpPrice", held ? o.c.last : o.cpPrice,
                "income", held ? income(o, o.c.last) : o.income, "settleDesc", o.settleDesc, "tradeMsg", o.tradeMsg, "fee", o.fee);
    }

    void changed(Order o) {
        if (o.tradeType == 2) o.u.moniKey++;
        else o.u.key++;
        synchronized (keysChanged) { keysChanged.add(o.u); }
    }

    void fill(Order o, double price) {
        o.opPrice = round(o.c, price);
        o.opVolume = o.volume;
        o.status = 8;
        o.defaultLoss = round(o.c, o.opPrice + (o.isBuy == 1 ? 1 : -1) * o.stopLoss / (o.c.amount * o.volume * o.c.rate));
        o.tradeMsg = "成交价" + f(o.c, o.opPrice);
        changed(o);
    }

    void settle(Order o, String why) {
        o.cpPrice = o.c.last;
        o.income = income(o, o.cpPrice);
        o.status = 14;
        o.settleTime = now();
        o.settleDesc = why;
        o.tradeMsg = "开仓价" + f(o.c, o.opPrice) + "，平仓价" + f(o.c, o.cpPrice);
        double back = r2(Math.max(0, o.margin + o.income));
        Money.add(o.u, o.tradeType, back);
        if (o.tradeType == 1) {
            Money.log(o.u, Money.TRADE, "平仓结算 " + o.c.name, back);
            s.rewards.message(o.u, "平仓通知", "您的订单" + o.orderCode + "（" + o.c.name + (o.isBuy == 1 ? "买涨" : "买跌") + o.opVolume + "手）已" + why
                    + "，盈亏" + o.income + "元。");
        }
        changed(o);
    }

    void revoke(Order o, String why) {
        o.status = 6;
        o.settleTime = now();
        o.settleDesc = why;
        o.tradeMsg = why;
        double back = r2(o.fee - o.cash + o.margin);
        Money.add(o.u, o.tradeType, back);
        if (o.coupon != null) o.coupon.put("CouponStatus", 1);
        if (o.tradeType == 1) Money.log(o.u, Money.TRADE, "撤单退回 " + o.c.name, back);
        changed(o);
    }

    /** Fills limit orders and fires stops against the current price. */
    void check(Order o) {
        Contract c = o.c;
        int dir = o.isBuy == 1 ? 1 : -1;
        if (o.status == 1) {
            if (dir == 1 ? c.last + c.tick <= o.price : c.last - c.tick >= o.price) fill(o, dir == 1 ? Math.min(o.price, c.last + c.tick) : Math.max(o.price, c.last - c.tick));
            return;
        }
        if (o.status != 8) return;
        double inc = income(o, c.last), step = o.floatUnit * c.tick;
        if (o.lossType == 1) {
            if (step > 0 && (c.last - o.floatMarket) * dir >= step) {
                int n = (int) Math.floor((c.last - o.floatMarket) * dir / step + 1e-9);
                o.floatMarket = round(c, o.floatMarket + dir * n * step);
                o.floatLoss = round(c, o.floatLoss + dir * n * step);
                changed(o);
            }
            if ((c.last - o.floatLoss) * dir <= 0) settle(o, "浮动止损平仓");
        } else if (o.stopProfit > 0 && inc >= o.stopProfit) settle(o, "止盈平仓");
        else if (inc <= o.stopLoss) settle(o, "止损平仓");
        if (o.status == 8 && inc <= -o.margin / c.riskRate) settle(o, "止损平仓");
    }

    Order order(User u, JSONObject d) {
        for (Order o : u.orders) if (o.id == d.getIntValue("OrderId")) return o;
        throw fail("订单不存在");
    }

    void tick() {
        List<Object[]> out = new ArrayList<>();
        synchronized (s) {
            long t = System.currentTimeMillis();
            String minute = fmt("HH:mm", t);
            for (Contract c : contracts) {
                step(c, t, 1);
                if (Math.abs(c.last - c.comment) >= c.comment * 0.003) { s.live.comment(c); c.comment = c.last; }
            }
            for (Order o : all) {
                if (o.status == 1 || o.status == 8) check(o);
                if (!minute.equals(lastMinute) && minute.equals(o.c.closeTime)) {
                    if (o.status == 8) settle(o, "到期自动平仓");
                    else if (o.status == 1) revoke(o, "到期自动撤单");
                }
            }
            lastMinute = minute;
            for (Conn k : conns) {
                List<String> l = new ArrayList<>();
                for (Contract c : contracts) if (k.codes.contains(c.cc.toUpperCase()) || k.codes.contains(c.code.toUpperCase())) l.add(quote(c, false));
                if (!l.isEmpty()) out.add(new Object[]{k, o("Method", "200", "IsQuit", 0, "Data", rows(l))});
            }
        }
        for (Object[] x : out) send((Conn) x[0], (JSONObject) x[1]);
        flushKeys();
    }

    // ---------------------------------------------------------------- socket

    void send(Conn k, JSONObject msg) {
        String j = JSON.toJSONString(msg, SerializerFeature.BrowserCompatible);
        byte[] b = (j.length() + ";" + j).getBytes(StandardCharsets.US_ASCII);
        try {
            synchronized (k) { k.out.write(b); k.out.flush(); }
        } catch (IOException e) {
            drop(k);
        }
    }

    void drop(Conn k) {
        conns.remove(k);
        try { k.so.close(); } catch (IOException ignored) { }
    }

    JSONObject keys(User u) { return o("Method", "300", "IsQuit", 0, "Success", 1, "Key", "K" + u.id + "-" + u.key, "MoniKey", "M" + u.id + "-" + u.moniKey); }

    void flushKeys() {
        List<User> l;
        synchronized (keysChanged) { l = new ArrayList<>(keysChanged); keysChanged.clear(); }
        for (User u : l) {
            JSONObject m;
            synchronized (s) { m = keys(u); }
            for (Conn k : conns) if (k.user == u) send(k, m);
        }
    }

    void read(Conn k) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(k.so.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                JSONObject m = JSON.parseObject(line.trim());
                String data = str(m, "Data");
                if (m.getIntValue("Method") == 200) {
                    Set<String> codes = new HashSet<>();
                    for (String c : data.split(",")) if (!c.trim().isEmpty()) codes.add(c.trim().toUpperCase());
                    k.codes = codes;
                    List<String> l = new ArrayList<>();
                    synchronized (s) { for (Contract c : contracts) if (codes.contains(c.cc.toUpperCase()) || codes.contains(c.code.toUpperCase())) l.add(quote(c, false)); }
                    if (!l.isEmpty()) send(k, o("Method", "200", "IsQuit", 0, "Data", rows(l)));
                } else if (m.getIntValue("Method") == 300) {
                    JSONObject reply;
                    synchronized (s) {
                        k.user = s.tokens.get(data);
                        reply = k.user == null ? o("Method", "300", "IsQuit", 0, "Success", 0) : keys(k.user);
                    }
                    send(k, reply);
                }
            }
        } catch (Exception ignored) {
            // a broken connection or a line that is not JSON ends this client
        }
        drop(k);
    }

    void stop() {
        timer.shutdownNow();
        try { socket.close(); } catch (IOException ignored) { }
        for (Conn k : conns) drop(k);
    }

    // ---------------------------------------------------------------- HTTP methods

    Trade(BackendServer s) throws IOException {
        this.s = s;
        contracts.add(new Contract("CL", "美原油", 1, 65.00, 0.01, 100, 7.0, 20, 300, "04:55", 1));
        contracts.add(new Contract("SI", "美白银", 1, 28.000, 0.005, 500, 7.0, 20, 300, "04:55", 2));
        contracts.add(new Contract("GC", "美黄金", 1, 2300.0, 0.1, 10, 7.0, 20, 300, "04:55", 3));
        contracts.add(new Contract("HSI", "恒生指数", 2, 18000, 1, 10, 0.9, 30, 500, "03:55", 4));
        contracts.add(new Contract("rb", "螺纹钢", 0, 3600, 1, 10, 1, 10, 300, "14:55", 5));
        contracts.add(new Contract("ag", "沪银", 0, 5200, 1, 15, 1, 10, 300, "02:25", 6));
        contracts.add(new Contract("au", "沪金", 0, 450.00, 0.02, 1000, 1, 15, 300, "02:25", 7));
        contracts.add(new Contract("cu", "沪铜", 0, 70000, 10, 5, 1, 15, 500, "00:55", 8));
        contracts.add(new Contract("IF", "沪深300", 0, 3500.0, 0.2, 300, 1, 30, 1000, "14:55", 9));
        for (Contract c : contracts) { seed(c); s.live.comment(c); }
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Conn k = new Conn(socket.accept());
                    conns.add(k);
                    daemon(() -> read(k), "backend-socket-client").start();
                } catch (IOException ignored) {
                    // closed by stop()
                }
            }
        }, "backend-socket").start();
        timer.scheduleAtFixedRate(() -> { try { tick(); } catch (RuntimeException e) { e.printStackTrace(); } }, 1, 1, TimeUnit.SECONDS);

        s.on("wqb/commodity", false, (u, d) -> {
            List<JSONObject> l = new ArrayList<>();
            for (Contract c : contracts) l.add(o("InstrumentName", c.name, "TradeStatus", 1, "InstrumentId", c.cc, "Cell", c.tick, "MinuteInterval", "00:00,23:59"));
            return l;
        });
        s.on("wqb/last", false, (u, d) -> {
            Set<String> want = new HashSet<>();
            for (String c : str(d, "Contract").split(",")) if (!c.trim().isEmpty()) want.add(c.trim().toUpperCase());
            List<String> l = new ArrayList<>();
            for (Contract c : contracts) if (want.isEmpty() || want.contains(c.cc.toUpperCase()) || want.contains(c.code.toUpperCase())) l.add(quote(c, true));
            return rows(l);
        });
        s.on("wqb/minute", false, (u, d) -> {
            Contract c = contract(d, "Contract");
            String pattern = c.type == 0 ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
            long midnight = start(LocalDate.now());
            List<double[]> bars = new ArrayList<>(c.minutes);
            bars.add(c.bar);
            if (c.type > 0) bars = bars.subList(Math.max(0, bars.size() - 240), bars.size());
            List<String> l = new ArrayList<>();
            l.add(bar(c, today(c), fmt(pattern, System.currentTimeMillis())));
            for (double[] b : bars) if (c.type > 0 || b[0] >= midnight) l.add(bar(c, b, fmt(pattern, (long) b[0])));
            return rows(l);
        });
        s.on("wqb/day", false, (u, d) -> {
            Contract c = contract(d, "Contract");
            List<double[]> bars = new ArrayList<>(c.days);
            double[] t = today(c);
            bars.add(t);
            List<String> l = new ArrayList<>();
            l.add(bar(c, t, now()));
            for (double[] b : bars) l.add(bar(c, b, fmt("yyyy-MM-dd", (long) b[0]) + " 00:00:00"));
            return rows(l);
        });
        s.on("wqb/commodityfee", true, (u, d) -> contract(d, "Contract").fee);
        s.on("wqb/profitloss", false, (u, d) -> {
            Contract c = contract(d, "Commodity");
            List<String> loss = new ArrayList<>(), profit = new ArrayList<>();
            for (int k : new int[]{1, 2, 3, 5}) { loss.add(num(-c.minRisk * k)); profit.add(num(c.minRisk * k * 2)); }
            return o("volume_list", Arrays.asList("1", "2", "3", "4", "5", "6", "8", "10"), "stop_loss_list", loss, "stop_profit_list", profit);
        });
        s.on("wqb/open", true, (u, d) -> {
            int tt = d.getIntValue("TradeType") == 2 ? 2 : 1, vol = d.getIntValue("Volume");
            Contract c = contract(d, "Contract", "Commodity");
            double sl = -Math.abs(d.getDoubleValue("StopLoss")), sp = Math.abs(d.getDoubleValue("StopProfit")), price = d.getDoubleValue("Price");
            need(vol >= 1 && vol <= 100, "交易手数有误");
            need(sl < 0, "请选择止损金额");
            need(price >= 0, "委托价格有误");
            Order o = new Order();
            o.fee = r2(c.fee * vol);
            o.margin = r2(-sl * c.riskRate);
            if (tt == 1 && d.containsKey("CouponId") && d.getIntValue("CouponId") > 0) {
                o.coupon = Rewards.unused(u, d.getIntValue("CouponId"));
                need(o.coupon != null, "优惠券不可用");
                o.cash = Math.min(o.fee, o.coupon.getDoubleValue("Money"));
            }
            double cost = r2(o.fee - o.cash + o.margin);
            if (cost > Money.balance(u, tt)) throw new Fail(tt == 1 ? NO_MONEY : ERR, tt == 1 ? "账户余额不足，请充值" : "模拟账户余额不足");
            Money.add(u, tt, -cost);
            if (o.coupon != null) o.coupon.put("CouponStatus", 3);
            o.id = nextOrder++;
            o.orderCode = "W" + fmt("yyyyMMdd", System.currentTimeMillis()) + String.format("%06d", o.id);
            o.tradeType = tt; o.u = u; o.c = c; o.isBuy = d.getIntValue("IsBuy") == 1 ? 1 : 0; o.volume = vol;
            o.stopLoss = sl; o.stopProfit = sp; o.time = System.currentTimeMillis();
            o.price = price > 0 ? round(c, price) : 0;
            o.tradeMsg = "委托价" + f(c, o.price);
            u.orders.add(o);
            all.add(o);
            if (price > 0) { changed(o); check(o); }
            else fill(o, o.isBuy == 1 ? c.last + c.tick : c.last - c.tick);
            if (o.price == 0) o.price = o.opPrice;
            if (tt == 1) {
                Money.log(u, Money.TRADE, "开仓 " + c.name, -cost);
                Rewards.commission(u, o.fee - o.cash);
                u.lots += vol;
                s.rewards.done(u, Rewards.FIRST_TRADE);
                s.rewards.done(u, Rewards.DAILY_TRADE);
            }
            return null;
        });
        s.on("wqb/spsl", true, (u, d) -> {
            Order o = order(u, d);
            Contract c = o.c;
            need(o.status == 8, "该订单当前不能设置止盈止损");
            if (d.getIntValue("LossType") == 0) {
                double sp = d.getDoubleValue("StopProfit"), sl = Math.abs(d.getDoubleValue("StopLoss")), max = o.margin / c.riskRate;
                need(sp > 0, "止盈金额必须大于0");
                need(sl > 0 && sl <= max + 1e-6, "止损金额须大于0且不超过" + num(max) + "元");
                o.lossType = 0; o.floatUnit = 0; o.floatLoss = 0; o.floatMarket = 0; o.stopProfit = sp; o.stopLoss = -sl;
            } else {
                int fu = d.getIntValue("FloatUnit");
                double lp = round(c, d.getDoubleValue("FloatLossPrice"));
                need(fu >= 5, "浮动点数最低不能小于5");
                if (o.isBuy == 1) need(lp < c.last && lp >= o.defaultLoss, "止损价格须小于当前价且不小于" + f(c, o.defaultLoss));
                else need(lp > c.last && lp <= o.defaultLoss, "止损价格须大于当前价且不大于" + f(c, o.defaultLoss));
                o.lossType = 1; o.floatUnit = fu; o.floatLoss = lp; o.floatMarket = c.last;
            }
            changed(o);
            return null;
        });
        s.on("wqb/close", true, (u, d) -> {
            Order o = order(u, d);
            need(o.status == 8, "该订单当前不能平仓");
            settle(o, "手动平仓");
            return null;
        });
        s.on("wqb/revoke", true, (u, d) -> {
            Order o = order(u, d);
            need(o.status == 1, "该订单已成交，不能撤单");
            revoke(o, "用户撤单");
            return null;
        });
        s.on("wqb/scheme", true, (u, d) -> {
            int tt = d.getIntValue("TradeType") == 2 ? 2 : 1, sort = d.getIntValue("SchemeSort");
            String want = str(d, "contract");
            List<JSONObject> l = new ArrayList<>();
            for (int i = u.orders.size() - 1; i >= 0; i--) {
                Order o = u.orders.get(i);
                boolean open = o.status == 1 || o.status == 8;
                if (o.tradeType == tt && open == (sort != 2) && (want.isEmpty() || want.equalsIgnoreCase(o.c.cc) || want.equalsIgnoreCase(o.c.code))) l.add(json(o));
            }
            if (sort != 2) return l;
            String begin = str(d, "BeginTime"), end = str(d, "EndTime");
            l.removeIf(o -> !begin.isEmpty() && o.getString("settleTime").substring(0, 10).compareTo(begin) < 0
                    || !end.isEmpty() && o.getString("settleTime").substring(0, 10).compareTo(end) > 0);
            l.sort((a, b) -> b.getString("settleTime").compareTo(a.getString("settleTime")));
            int size = Math.max(1, d.getIntValue("PageSize")), from = (Math.max(1, d.getIntValue("PageIndex")) - 1) * size;
            return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
        });
    }
}
