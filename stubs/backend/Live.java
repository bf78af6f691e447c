// Stand-in for the app's backend (which can't be had here): live room (rongcloud/*: chat room ids, chat history
// stored from sendchatmessage, timetable, tutor advices and news written from the server's own prices, trade
// types and the share-order list made of settled orders) and home pictures/banners (solid-colour PNGs and small
// HTML pages served by this same server).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.BackendServer.*;

final class Live {
    static final String ROOM = "1", TARGET = "chatroom_live_1", ACTION_ID = "A2016000000001";
    /** Courses of a day: {start, end, course, teacher, photo colour, description}. */
    static final String[][] COURSES = {
            {"00:00", "09:00", "隔夜外盘回顾", "王老师", "C0392B", "十年期货交易经验，擅长原油与贵金属。"},
            {"09:00", "12:00", "早盘策略", "李老师", "2980B9", "专注国内商品期货，擅长趋势交易。"},
            {"12:00", "18:00", "午后行情解读", "张老师", "27AE60", "擅长股指期货与日内短线。"},
            {"18:00", "24:00", "欧美盘实战", "王老师", "C0392B", "十年期货交易经验，擅长原油与贵金属。"}};
    static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    final BackendServer s;
    final Map<String, List<JSONObject>> chats = new HashMap<>();
    final List<JSONObject> advices = new ArrayList<>();
    final List<String> news = new ArrayList<>();
    final Map<String, String> pages = new LinkedHashMap<>();
    int nextAdvice = 1, nextNews = 1;

    String pageTitle(String name) { return pages.getOrDefault(name, name); }

    JSONObject banner(String title, String desc, String rgb, String page) {
        pages.put(page, title);
        return o("Title", title, "Link", s.pageUrl(page), "Desc", desc, "Url", s.img(rgb, 720, 300, page), "ActivityContent", desc);
    }

    JSONObject banners(Object... tdcp) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < tdcp.length; i += 4) l.add(banner((String) tdcp[i], (String) tdcp[i + 1], (String) tdcp[i + 2], (String) tdcp[i + 3]));
        return o("List", l);
    }

    static String[] course(long t) {
        String hm = fmt("HH:mm", t);
        for (String[] c : COURSES) if (hm.compareTo(c[0]) >= 0 && hm.compareTo(c[1]) < 0) return c;
        return null;
    }

    /** Called by the quote engine: a tutor advice and a news line written from a contract's current prices. */
    void comment(Trade.Contract c) {
        double pct = (c.last - c.prev) * 100 / c.prev;
        String[] who = course(System.currentTimeMillis());
        String trend = pct > 0.3 ? "偏强，回调可轻仓试多" : pct < -0.3 ? "偏弱，反弹可轻仓试空" : "窄幅震荡，观望为主";
        advices.add(0, o("ID", nextAdvice++, "Name", who == null ? "值班老师" : who[3], "Content", c.name + "现报" + Trade.f(c, c.last)
                + "，日内高" + Trade.f(c, c.high) + "低" + Trade.f(c, c.low) + "，走势" + trend + "。", "CreateTime", now()));
        news.add(0, nextNews++ + "#" + (Math.abs(pct) >= 1 ? 1 : 0) + "#" + fmt("HH:mm", System.currentTimeMillis()) + "#<b>" + c.name + "</b>最新报"
                + Trade.f(c, c.last) + "，较昨日" + (pct >= 0 ? "上涨" : "下跌") + String.format(Locale.US, "%.2f", Math.abs(pct)) + "%");
        if (advices.size() > 200) advices.remove(advices.size() - 1);
        if (news.size() > 200) news.remove(news.size() - 1);
    }

    Live(BackendServer s) {
        this.s = s;
        JSONObject start = banners("期货交易，轻松上手", "模拟交易免费体验", "1F3A5F", "start"),
                present = banners("新手注册送积分", "完成任务领积分换现金券", "C0392B", "newbie", "国际期货 T+0 双向交易",
                        "美原油、美黄金、恒指随时买涨买跌", "2C3E50", "international", "直播间名师在线", "每日实盘策略解读", "8E44AD", "live"),
                find = banners("推广赚佣金", "邀请好友交易得手续费返佣", "D35400", "promotion", "兑换码领现金券", "输入兑换码立得现金券", "16A085", "coupon"),
                left = banners("期货小游戏", "猜涨跌赢积分", "F39C12", "game");
        s.on("home/HomeAndroidStartPic", false, (u, d) -> start);
        s.on("home/HomeAndroidPresent", false, (u, d) -> present);
        s.on("home/QueryAndroidFindPic", false, (u, d) -> find);
        s.on("home/QueryAndroidFindLeftPic", false, (u, d) -> left);
        s.on("Home/HomeAbroadProduct", false, (u, d) -> {
            List<JSONObject> l = new ArrayList<>();
            for (Trade.Contract c : s.trade.contracts)
                if (c.type > 0) l.add(banner(c.name, c.cc + " " + Trade.f(c, c.last), "34495E", "product-" + c.code.toLowerCase()));
            return o("List", l);
        });
        s.on("home/getjinshidata", false, (u, d) -> {
            long max = d.getLongValue("MaxId");
            List<String> l = new ArrayList<>();
            for (String n : news) if (Long.parseLong(n.substring(0, n.indexOf('#'))) > max && l.size() < 20) l.add(n);
            return l;
        });
        s.on("rongcloud/getappkeyandtoken", false, (u, d) -> u == null
                ? o("token", UUID.randomUUID().toString(), "userId", "guest" + rnd.nextInt(100000), "userName", "游客")
                : o("token", UUID.randomUUID().toString(), "userId", "u" + u.id, "userName", u.nick));
        s.on("rongcloud/getchatroom", false, (u, d) -> o("Zhiboshi", ACTION_ID, "ID", ROOM, "RoomID", TARGET));
        s.on("rongcloud/getcurrentteacher", false, (u, d) -> {
            String[] c = course(System.currentTimeMillis());
            if (c == null) return new ArrayList<>();
            return o("Name", c[3], "Photo", s.img(c[4], 120, 120, "teacher"), "Description", c[5]);
        });
        s.on("rongcloud/sendchatmessage", false, (u, d) -> {
            need(!str(d, "Content").isEmpty(), "消息内容不能为空");
            chats.computeIfAbsent(str(d, "TargetID"), k -> new ArrayList<>()).add(o("Content", str(d, "Content"), "Name", str(d, "Name"),
                    "SentTime", now(), "TargetID", str(d, "TargetID"), "UserID", str(d, "UserID")));
            return null;
        });
        s.on("rongcloud/getchathistory", false, (u, d) -> {
            List<JSONObject> all = chats.getOrDefault(str(d, "TargetID"), new ArrayList<>());
            int size = Math.max(1, d.getIntValue("PageSize")), to = Math.max(0, all.size() - (Math.max(1, d.getIntValue("PageIndex")) - 1) * size);
            return new ArrayList<>(all.subList(Math.max(0, to - size), to));
        });
        s.on("rongcloud/gettimetable", false, (u, d) -> {
            int day = Math.max(1, Math.min(7, d.getIntValue("DayofWeek") == 0 ? 1 : d.getIntValue("DayofWeek")));
            List<JSONObject> l = new ArrayList<>();
            for (String[] c : COURSES) l.add(o("CourseName", DAYS[day - 1] + c[2], "Start_time", c[0], "End_time", c[1], "TeacherName", c[3]));
            return l;
        });
        s.on("rongcloud/gettutoradvices", false, (u, d) -> {
            long last = d.getLongValue("LastID");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : advices) if (a.getLongValue("ID") > last && l.size() < 20) l.add(a);
            return l;
        });
        s.on("rongcloud/gettradetype", false, (u, d) -> {
            List<JSONObject> l = new ArrayList<>();
            for (Trade.Contract c : s.trade.contracts) l.add(o("ID", c.sort, "Name", c.name));
            return l;
        });
        s.on("rongcloud/getshaidanlist", false, (u, d) -> {
            long last = d.getLongValue("LastID");
            int type = d.getIntValue("TradeType");
            List<JSONObject> l = new ArrayList<>();
            for (int i = s.trade.all.size() - 1; i >= 0 && (last > 0 || l.size() < 20); i--) {
                Trade.Order x = s.trade.all.get(i);
                if (x.status != 14 || (type > 0 && x.c.sort != type) || x.id < last) continue;
                int dir = x.isBuy == 1 ? 1 : -1;
                double unit = x.c.amount * x.opVolume * x.c.rate;
                l.add(o("ID", x.id, "Direction", x.isBuy == 1 ? "买涨" : "买跌", "Entry_point", Trade.f(x.c, x.opPrice),
                        "Entry_time", fmt("yyyy-MM-dd HH:mm:ss", x.time), "Close_position_point", Trade.f(x.c, x.cpPrice),
                        "Profit_and_loss", Trade.f(x.c, (x.cpPrice - x.opPrice) * dir), "Stop_loss_point", Trade.f(x.c, x.defaultLoss),
                        "Stop_profit_point", Trade.f(x.c, x.stopProfit > 0 ? x.opPrice + dir * x.stopProfit / unit : x.cpPrice)));
            }
            return l;
        });
    }
}
