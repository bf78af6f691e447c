// Stand-in for the app's backend (which can't be had here): money methods - balances, bank cards, recharge
// (the billing SDK's stand-in answers unpaid, so a recharge only opens a pending trade: balance unchanged),
// withdrawals and the money, recharge and withdrawal logs. All lists are newest first.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.*;

final class Money {
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行", "中国邮政储蓄银行", "中信银行", "中国光大银行", "兴业银行"};
    /** Money-log categories as the detail filter sends them in TradeType. */
    static final int CASH = 1, TRADE = 2, COMMISSION = 3;
    final BackendServer s;
    int nextCard = 1, nextTrade = 1;

    static double balance(User u, int tradeType) { return tradeType == 2 ? u.simBalance : u.balance; }

    static void add(User u, int tradeType, double amount) {
        if (tradeType == 2) u.simBalance = r2(u.simBalance + amount);
        else u.balance = r2(u.balance + amount);
    }

    static void log(User u, int cat, String what, double amount) {
        u.moneyLog.add(0, o("CreateDate", now(), "TradeType", what, "Variable", String.valueOf(r2(amount)), "Category", cat));
    }

    JSONObject card(User u, String bank, String no) {
        for (JSONObject c : u.cards) if (c.getString("CardNo").equals(no)) return c;
        JSONObject c = o("Id", nextCard++, "BankName", bank, "CardNo", no, "CreateTime", now());
        u.cards.add(c);
        return c;
    }

    String recharge(User u, JSONObject d) {
        double amount = d.getDoubleValue("txn_amt");
        need(amount > 0, "充值金额有误");
        need(!str(d, "BankNo").isEmpty(), "请输入银行卡号");
        String no = "R" + fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + String.format("%04d", nextTrade++);
        u.rechargeLog.add(0, o("CreateTime", now(), "Reference", no, "TradeType", "待支付", "Variable", String.valueOf(r2(amount))));
        return no;
    }

    Money(BackendServer s) {
        this.s = s;
        s.on("User/QueryAccountBalance", true, (u, d) -> o("Balance", balance(u, d.getIntValue("TradeType"))));
        s.on("user/querybankinfo", true, (u, d) -> {
            List<JSONObject> l = new ArrayList<>();
            for (String b : BANKS) l.add(o("BankName", b));
            return l;
        });
        s.on("User/AddWqbUserBankCard", true, (u, d) -> {
            String name = str(d, "UserName"), no = str(d, "CardNo").replace(" ", ""), bank = str(d, "BankName");
            need(!bank.isEmpty(), "请选择开户银行");
            need(no.matches("\\d{12,19}"), "银行卡号格式有误");
            for (JSONObject c : u.cards) need(!c.getString("CardNo").equals(no), "该银行卡已绑定");
            if (u.checkStatus == 3) need(name.equals(u.realName), "持卡人须与实名认证信息一致");
            else s.realName(u, name, str(d, "IdCard"));
            card(u, bank, no);
            s.rewards.done(u, Rewards.BANK_CARD);
            return null;
        });
        s.on("User/QueryUserReChargeBankCardList", true, (u, d) -> o("List", u.cards));
        s.on("User/QueryUserFetchBankCardList", true, (u, d) -> o("List", u.cards));
        s.on("user/usertenderrecharge", true, (u, d) -> o("retCode", "0000", "retMsg", "下单成功，请完成支付", "tradeNo", recharge(u, d)));
        s.on("user/usertenderrechargenobank", true, (u, d) -> {
            if (u.checkStatus != 3) s.realName(u, str(d, "id_holder"), str(d, "id_card"));
            String no = recharge(u, d);
            card(u, str(d, "BankName"), str(d, "BankNo"));
            return o("retCode", "0000", "retMsg", "下单成功，请完成支付", "tradeNo", no);
        });
        s.on("User/UserWqbFetchMoney", true, (u, d) -> {
            double amount = d.getDoubleValue("Money");
            JSONObject card = null;
            for (JSONObject c : u.cards) if (c.getIntValue("Id") == d.getIntValue("Id")) card = c;
            need(card != null, "请选择提现银行卡");
            need(u.payPwd != null, "请先设置支付密码");
            need(amount > 0, "提现金额有误");
            need(amount <= u.balance, "提现金额不能大于可用余额");
            add(u, 1, -amount);
            String no = "T" + fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + String.format("%04d", nextTrade++);
            u.fetchLog.add(0, o("CreateTime", now(), "Reference", card.getString("CardNo"), "TradeType", "处理中", "Variable", String.valueOf(r2(amount))));
            log(u, CASH, "提现", -amount);
            s.rewards.message(u, "提现申请已受理", "您申请提现" + r2(amount) + "元到" + card.getString("BankName") + "，单号" + no + "，正在处理中。");
            return null;
        });
        s.on("User/QueryRechargeLog", true, (u, d) -> page(u.rechargeLog, d));
        s.on("user/queryfetchmoneyLog", true, (u, d) -> page(u.fetchLog, d));
        s.on("user/queryaccounttradelogalpha", true, (u, d) -> {
            int type = d.getIntValue("TradeType");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject x : u.moneyLog) if (type <= 0 || x.getIntValue("Category") == type) l.add(x);
            return page(l, d);
        });
    }
}
