// Stand-in for the app's backend (which can't be had here): messages, task center and points, cash coupons
// (bought with points, got from the coupon codes below, used against trade fees), promotion (invite codes,
// commission of COMMISSION_RATE % of invited users' real trade fees), feedback and app logs.
// Coupon codes the server knows (each once per user): NEWUSER10 (10元), FUTURES20 (20元), VIP50 (50元).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;

final class Rewards {
    static final int REGISTER = 1, PORTRAIT = 2, REAL_NAME = 3, BANK_CARD = 4, FIRST_TRADE = 5, PAY_PASSWORD = 6,
            DAILY_LOGIN = 101, DAILY_TRADE = 102, DAILY_SHARE = 103;
    static final double COMMISSION_RATE = 10;
    /** Task id -> {title, points, detail}; ids above 100 are daily tasks (TaskType 2). */
    static final Map<Integer, String[]> TASKS = new LinkedHashMap<>();
    static final Map<String, Integer> CODES = new LinkedHashMap<>();
    /** Coupon types for points: {Id, CashName, CashProfile}, and their denominations {typeId, CashId, ChangeMoney, MaxCount, NeedGold}. */
    static final Object[][] TYPES = {{1, "交易现金券", "可抵扣实盘交易手续费"}, {2, "大额现金券", "可抵扣实盘交易手续费，适合多手交易"}};
    static final int[][] DENOMS = {{1, 101, 5, 10, 50}, {1, 102, 10, 10, 100}, {1, 103, 20, 5, 200}, {2, 201, 50, 3, 500}, {2, 202, 100, 2, 1000}};

    static {
        TASKS.put(REGISTER, new String[]{"完成注册", "100", "注册成为平台用户"});
        TASKS.put(PORTRAIT, new String[]{"上传头像", "50", "在个人资料中上传头像"});
        TASKS.put(REAL_NAME, new String[]{"实名认证", "100", "完成实名认证"});
        TASKS.put(BANK_CARD, new String[]{"绑定银行卡", "100", "绑定一张提现银行卡"});
        TASKS.put(FIRST_TRADE, new String[]{"首次实盘交易", "200", "完成第一笔实盘交易"});
        TASKS.put(PAY_PASSWORD, new String[]{"设置支付密码", "50", "设置提现支付密码"});
        TASKS.put(DAILY_LOGIN, new String[]{"每日登录", "10", "每天登录一次"});
        TASKS.put(DAILY_TRADE, new String[]{"每日交易", "20", "每天完成一笔实盘交易"});
        TASKS.put(DAILY_SHARE, new String[]{"分享到朋友圈", "10", "每天分享一次到微信朋友圈"});
        CODES.put("NEWUSER10", 10);
        CODES.put("FUTURES20", 20);
        CODES.put("VIP50", 50);
    }

    final BackendServer s;
    final List<JSONObject> feedback = new ArrayList<>(), appLogs = new ArrayList<>();
    int nextMessage = 1, nextCoupon = 1;

    static String today() { return fmt("yyyy-MM-dd", System.currentTimeMillis()); }

    /** 0 not done, 1 done and not received, 2 received; daily tasks start over each day. */
    static int state(User u, int task) {
        if (task > 100 && !today().equals(u.taskDay.get(task))) return 0;
        return u.tasks.getOrDefault(task, 0);
    }

    void done(User u, int task) {
        if (state(u, task) != 0) return;
        u.tasks.put(task, 1);
        u.taskDay.put(task, today());
    }

    void message(User u, String title, String content) {
        u.messages.add(0, o("Id", nextMessage++, "MessageName", title, "MessageDesc", content.length() > 30 ? content.substring(0, 30) + "…" : content,
                "MessageContent", content, "MessageStatus", 2, "MessageType", 1, "MessageTypeName", "系统消息", "SendTime", now()));
    }

    void welcome(User u) {
        message(u, "欢迎加入", "欢迎您注册成为平台用户！您的模拟账户已有" + (long) START_SIM_BALANCE
                + "元，去任务中心领取注册积分吧。");
        done(u, REGISTER);
    }

    void gold(User u, double amount, String why) {
        u.gold = r2(u.gold + amount);
        u.goldLog.add(0, o("CreateTime", now(), "GoldRemark", why, "GoldVariable", (long) amount + "积分", "ResidueGold", u.gold));
    }

    JSONObject coupon(User u, double money, String from) {
        long t = System.currentTimeMillis();
        JSONObject c = o("Id", nextCoupon++, "CashName", (long) money + "元现金券", "CouponProfile", "可抵扣实盘交易手续费", "CouponStatus", 1,
                "CreateDate", now(), "ExpiredTime", fmt("yyyy-MM-dd", t + 30L * 86400000), "Money", money, "Remark", from,
                "StopLoss", 0.0, "StopProfit", 0.0, "UseCondition", "实盘交易手续费抵扣", "Volume", 0);
        u.coupons.add(0, c);
        return c;
    }

    /** Coupons with their status brought up to date (1 unused, 3 used, 4 expired). */
    static List<JSONObject> coupons(User u, int status) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : u.coupons) {
            if (c.getIntValue("CouponStatus") == 1 && c.getString("ExpiredTime").compareTo(today()) < 0) c.put("CouponStatus", 4);
            if (status <= 0 || c.getIntValue("CouponStatus") == status) l.add(c);
        }
        return l;
    }

    static JSONObject unused(User u, int id) {
        for (JSONObject c : coupons(u, 1)) if (c.getIntValue("Id") == id) return c;
        return null;
    }

    /** A real trade's fee pays the inviter's commission. */
    static void commission(User u, double fee) {
        if (u.inviter != null) u.inviter.commission = r2(u.inviter.commission + fee * COMMISSION_RATE / 100);
    }

    static JSONObject level(String name, double rate, String users) {
        return o("Level", name, "TradeRate", (long) rate + "%", "TradeUserCnt", users, "EffectiveDate", "一年");
    }

    /** "Skip" is the app's 1-based page number. */
    static List<JSONObject> skip(List<JSONObject> all, JSONObject d) {
        int from = Math.min(all.size(), Math.max(0, (d.getIntValue("Skip") - 1) * d.getIntValue("PageSize")));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, d.getIntValue("PageSize")))));
    }

    Rewards(BackendServer s) {
        this.s = s;
        s.on("User/QueryUserMessage", true, (u, d) -> {
            int st = d.getIntValue("MessageStatus");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : u.messages) if (st <= 0 || m.getIntValue("MessageStatus") == st) l.add(m);
            return page(l, d);
        });
        s.on("User/UserUpdateMessage", true, (u, d) -> {
            JSONObject hit = null;
            for (JSONObject m : u.messages) if (m.getIntValue("Id") == d.getIntValue("Id")) hit = m;
            need(hit != null, "消息不存在");
            hit.put("MessageStatus", 3);
            return null;
        });
        s.on("userpoints/querytaskcenter", true, (u, d) -> {
            boolean daily = d.getIntValue("TaskType") == 2;
            List<JSONObject> l = new ArrayList<>();
            for (Map.Entry<Integer, String[]> t : TASKS.entrySet())
                if ((t.getKey() > 100) == daily)
                    l.add(o("Id", t.getKey(), "Title", t.getValue()[0], "Detail", t.getValue()[2], "Point", "+" + t.getValue()[1],
                            "PointsStatus", state(u, t.getKey()), "ActionType", t.getKey()));
            return o("List", l);
        });
        s.on("userpoints/paypointsreceive", true, (u, d) -> {
            int id = d.getIntValue("Id");
            need(TASKS.containsKey(id), "任务不存在");
            need(state(u, id) == 1, state(u, id) == 2 ? "积分已领取" : "任务尚未完成");
            u.tasks.put(id, 2);
            gold(u, Double.parseDouble(TASKS.get(id)[1]), "完成任务：" + TASKS.get(id)[0]);
            return null;
        });
        s.on("userpoints/querygoldloglist", true, (u, d) -> {
            JSONObject p = page(u.goldLog, d);
            p.put("Gold", u.gold);
            p.put("GoldFrozen", 0);
            p.put("ResidueGold", u.gold);
            return p;
        });
        s.on("userpoints/querycashcoupontypelist", true, (u, d) -> {
            List<JSONObject> l = new ArrayList<>();
            for (Object[] t : TYPES) l.add(o("Id", t[0], "CashName", t[1], "CashProfile", t[2], "ExpiredTime", "兑换后30天内有效"));
            return o("Gold", u.gold, "GoldFrozen", 0, "List", l);
        });
        s.on("userpoints/querycashcoupontypedetaillist", true, (u, d) -> {
            List<JSONObject> l = new ArrayList<>();
            for (int[] x : DENOMS)
                if (x[0] == d.getIntValue("Id"))
                    l.add(o("ChangeMoney", x[2], "MaxCount", x[3], "NeedGold", x[4], "UserCondition", x[2] < 20 ? "所有实盘用户" : "充值" + x[2] * 10 + ".00元以上",
                            "CashId", x[1]));
            return o("List", l);
        });
        s.on("userpoints/paycashcoupon", true, (u, d) -> {
            int[] hit = null;
            for (int[] x : DENOMS) if (x[1] == d.getIntValue("CashId")) hit = x;
            need(hit != null, "现金券不存在");
            int count = d.getIntValue("Count");
            need(count >= 1 && count <= hit[3], "兑换数量有误");
            need(u.gold >= hit[4] * count, "积分不足");
            gold(u, -hit[4] * count, "兑换" + count + "张" + hit[2] + "元现金券");
            for (int i = 0; i < count; i++) coupon(u, hit[2], "积分兑换");
            return null;
        });
        s.on("userpoints/changecommandcash", true, (u, d) -> {
            String code = str(d, "commandcash").toUpperCase();
            need(CODES.containsKey(code), "兑换码不存在");
            need(u.usedCodes.add(code), "该兑换码已使用");
            coupon(u, CODES.get(code), "兑换码兑换");
            return null;
        });
        s.on("userpoints/querycashcouponlist", true, (u, d) -> page(coupons(u, d.getIntValue("CouponStatus")), d));
        s.on("userpoints/querynousecashcouponlist", true, (u, d) -> page(coupons(u, 1), d));
        s.on("userpoints/queryoptimalcashcoupon", true, (u, d) -> {
            JSONObject best = null;
            for (JSONObject c : coupons(u, 1)) if (best == null || c.getDoubleValue("Money") > best.getDoubleValue("Money")) best = c;
            if (best == null) return o("CashName", "", "CashId", -1, "CashStatus", 1, "Volume", 0, "CashCoupon", 0.0, "StopLoss", 0.0, "StopProfit", 0.0);
            return o("CashName", best.getString("CashName"), "CashId", best.getIntValue("Id"), "CashStatus", 0, "Volume", 0,
                    "CashCoupon", best.getDoubleValue("Money"), "StopLoss", 0.0, "StopProfit", 0.0);
        });
        s.on("wqb/promotedetail", true, (u, d) -> {
            int mine = 0, traded = 0;
            for (User x : s.users.values()) if (x.inviter == u) { mine++; if (x.lots > 0) traded++; }
            return o("CanWithdrawMoney", u.commission, "CommissionRate", COMMISSION_RATE, "InviteCode", u.inviteCode,
                    "InviteLink", s.pageUrl("invite") + "?code=" + u.inviteCode, "MyUser", String.valueOf(mine), "TradeUser", String.valueOf(traded),
                    "UserLevel", Arrays.asList(level("普通推广员", COMMISSION_RATE, "0-9"), level("黄金推广员", COMMISSION_RATE + 5, "10-49"),
                            level("钻石推广员", COMMISSION_RATE + 10, "50以上")));
        });
        s.on("wqb/myinviteuser", true, (u, d) -> {
            List<JSONObject> l = new ArrayList<>();
            for (User x : s.users.values())
                if (x.inviter == u)
                    l.add(o("UserID", String.valueOf(x.id), "UserName", x.phone.substring(0, 3) + "****" + x.phone.substring(7),
                            "RegTime", fmt("yyyy-MM-dd HH:mm:ss", x.regTime), "TradeVolume", x.lots));
            return l;
        });
        s.on("wqb/fetchreward", true, (u, d) -> {
            need(u.commission > 0, "暂无可提取的佣金");
            Money.add(u, 1, u.commission);
            Money.log(u, Money.COMMISSION, "推广佣金", u.commission);
            u.commission = 0;
            return null;
        });
        s.on("Core/AddFeedBack", false, (u, d) -> {
            need(!str(d, "FeedBackContent").isEmpty(), "反馈内容不能为空");
            feedback.add(0, o("AppInfo", str(d, "AppInfo"), "AppType", str(d, "AppType"), "ContactInfo", str(d, "ContactInfo"),
                    "CreateTime", now(), "DeviceInfo", str(d, "DeviceInfo"), "FeedBackContent", str(d, "FeedBackContent")));
            return null;
        });
        s.on("Core/QueryFeedbackDataAlpha", false, (u, d) -> o("Count", feedback.size(), "List", skip(feedback, d)));
        s.on("Core/AddAppLog", false, (u, d) -> {
            appLogs.add(0, o("AppInfo", str(d, "AppInfo"), "CrashInfo", str(d, "CrashInfo"), "CreateTime", now(),
                    "DeviceInfo", str(d, "DeviceInfo"), "LogType", str(d, "AppType").isEmpty() ? "Android" : str(d, "AppType")));
            return null;
        });
        s.on("Core/queryAppLog", false, (u, d) -> o("Count", appLogs.size(), "List", skip(appLogs, d)));
        s.on("core/addwinxinsharelog", true, (u, d) -> { done(u, DAILY_SHARE); return null; });
    }
}
