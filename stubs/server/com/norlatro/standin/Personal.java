/*
 * Part of the stand-in for the SDK's server: the personal centre. Vouchers and the platform and
 * gift coin balances are Billing's; this keeps, by user name, the gift packs, the profile saved
 * through UPDATE_USER, exclusive coins of other games, trade records and the platform-coin
 * recharge orders of the recharge page. A recharge answers unpaid; only a test's own call
 * (payRecharge) pays it.
 */
package com.norlatro.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Personal {

    /** One platform-coin recharge ordered on the recharge page. */
    public static class Recharge {
        public final String orderNo;
        public final String userName;
        public final String pid;
        public final BigDecimal amount;
        public boolean paid;

        Recharge(String orderNo, String userName, String pid, BigDecimal amount) {
            this.orderNo = orderNo;
            this.userName = userName;
            this.pid = pid;
            this.amount = amount;
        }
    }

    private final StandInServer server;
    private final Gson gson = new Gson();
    private final AtomicInteger orderCount = new AtomicInteger();
    /** The amounts (yuan) the recharge page offers. */
    public final List<BigDecimal> rechargeOptions = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
            new BigDecimal("6"), new BigDecimal("30"), new BigDecimal("68"), new BigDecimal("128"),
            new BigDecimal("328"), new BigDecimal("648"))));
    /** Game names by pid; an unnamed game is "游戏" + pid. */
    public final Map<String, String> gameNames = new ConcurrentHashMap<>();
    /** Gift packs by user name: giftName, giftContent, giftCode, getTime. */
    public final Map<String, List<Map<String, String>>> gifts = new ConcurrentHashMap<>();
    /** Exclusive coins in games other than the one asking, by user name and then game name. */
    public final Map<String, Map<String, BigDecimal>> exclusiveCoins = new ConcurrentHashMap<>();
    /** Trade records by user name, newest first. */
    private final Map<String, List<Map<String, String>>> trades = new ConcurrentHashMap<>();
    private final Map<String, Recharge> recharges = new ConcurrentHashMap<>();
    /** The profile by user name, and the account's userMsg it was last merged from. */
    private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private final Map<String, String> mergedUserMsg = new ConcurrentHashMap<>();

    Personal(StandInServer server) {
        this.server = server;
    }

    public String gameName(String pid) {
        String name = pid == null ? null : gameNames.get(pid);
        return name != null ? name : "游戏" + pid;
    }

    /** Gives userName a gift pack, received now. */
    public void addGift(String userName, String giftName, String giftContent, String giftCode) {
        Map<String, String> gift = new LinkedHashMap<>();
        gift.put("giftName", giftName);
        gift.put("giftContent", giftContent);
        gift.put("giftCode", giftCode);
        gift.put("getTime", now());
        list(gifts, userName).add(0, gift);
    }

    /**
     * Records a finished trade: a platform-coin recharge (coinRecharge, shown as income) or a
     * game payment in the game pid, paid through bankName.
     */
    public void addTrade(String userName, String pid, String orderNo, BigDecimal amount, String bankName, boolean coinRecharge) {
        Map<String, String> trade = new LinkedHashMap<>();
        trade.put("rechargeOrder", orderNo);
        trade.put("bankName", bankName);
        trade.put("rechargeFinishTime", now());
        trade.put("isCoinRecharge", coinRecharge ? "1" : "0");
        trade.put("pidName", coinRecharge ? "平台币" : gameName(pid));
        trade.put("rechargeAmount", money(amount));
        list(trades, userName).add(0, trade);
    }

    public Recharge recharge(String orderNo) {
        return recharges.get(orderNo);
    }

    /** The payment service reports the recharge orderNo as paid: the coins are credited once. */
    public void payRecharge(String orderNo) {
        Recharge recharge = recharges.get(orderNo);
        if (recharge == null || recharge.paid) {
            return;
        }
        recharge.paid = true;
        server.billing.platformCoins.merge(recharge.userName, recharge.amount, BigDecimal::add);
        addTrade(recharge.userName, recharge.pid, recharge.orderNo, recharge.amount, "第三方支付", true);
    }

    /**
     * The personal-centre fields of USER_INFO for the account, asked from game pid: nikeName,
     * avatarPicture and email as last saved, gameName, giftNum, voucherNum (usable vouchers) and
     * the balances PTB {PTBNum} and ZSB {ZSBNum}.
     */
    public Map<String, Object> userFields(Accounts.Account a, String pid) {
        Map<String, String> profile = profile(a);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("nikeName", profile.getOrDefault("nikeName", ""));
        fields.put("avatarPicture", profile.getOrDefault("avatarPicture", ""));
        fields.put("email", profile.getOrDefault("email", ""));
        fields.put("gameName", gameName(pid));
        fields.put("giftNum", String.valueOf(list(gifts, a.userName).size()));
        fields.put("voucherNum", String.valueOf(unusedVouchers(a.userName).size()));
        fields.put("PTB", Collections.singletonMap("PTBNum", balance(server.billing.platformCoins, a.userName)));
        fields.put("ZSB", Collections.singletonMap("ZSBNum", balance(server.billing.giftCoins, a.userName)));
        return fields;
    }

    void register() {
        server.route("VOUCHER_UNUSED", "personal/vouchers/unused", p -> unusedVouchers(server.accounts.session(p).userName));
        server.route("VOUCHER_RECORDS", "personal/vouchers/records", p -> voucherRecords(server.accounts.session(p).userName));
        server.route("EXCLUSIVE_COINS", "personal/coins/exclusive", p -> {
            Accounts.Account a = server.accounts.session(p);
            List<Map<String, String>> coins = new ArrayList<>();
            coins.add(coin(gameName(p.get("pid")), balance(server.billing.giftCoins, a.userName)));
            for (Map.Entry<String, BigDecimal> entry : exclusiveCoins.getOrDefault(a.userName,
                    Collections.<String, BigDecimal>emptyMap()).entrySet()) {
                coins.add(coin(entry.getKey(), entry.getValue()));
            }
            return coins;
        });
        server.route("TRADE_RECORDS", "personal/trades", p -> {
            Accounts.Account a = server.accounts.session(p);
            int page = Integer.parseInt(p.get("page"));
            int size = Integer.parseInt(p.get("pageSize"));
            List<Map<String, String>> all = new ArrayList<>(list(trades, a.userName));
            List<Map<String, String>> pageList = new ArrayList<>();
            for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
                pageList.add(all.get(i));
            }
            return pageList;
        });
        server.route("MY_GIFTS", "personal/gifts", p -> new ArrayList<>(list(gifts, server.accounts.session(p).userName)));
        // The personal centre opens this page at the interface table's "PAY" address.
        server.route("PAY", "pay/recharge", (StandInServer.Page) this::rechargePage);
        server.route("pay/recharge/order", (StandInServer.Page) this::rechargeOrderPage);
    }

    /** The usable vouchers as PayVoucher fields (snake_case). */
    private List<Map<String, Object>> unusedVouchers(String userName) {
        List<Map<String, Object>> unused = new ArrayList<>();
        long nowSeconds = System.currentTimeMillis() / 1000;
        for (Map<String, String> voucher : vouchers(userName)) {
            if ("1".equals(voucher.get("voucher_use_status")) && Long.parseLong(voucher.get("type_etime")) >= nowSeconds) {
                Map<String, Object> item = new LinkedHashMap<String, Object>(voucher);
                item.put("voucher_status", 0);
                unused.add(item);
            }
        }
        return unused;
    }

    /** The used (voucherStatus 3) and expired (4) vouchers as VoucherInfo fields (camelCase). */
    private List<Map<String, Object>> voucherRecords(String userName) {
        List<Map<String, Object>> records = new ArrayList<>();
        long nowSeconds = System.currentTimeMillis() / 1000;
        for (Map<String, String> voucher : vouchers(userName)) {
            int status;
            if (!"1".equals(voucher.get("voucher_use_status"))) {
                status = 3;
            } else if (Long.parseLong(voucher.get("type_etime")) < nowSeconds) {
                status = 4;
            } else {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("voucherStatus", status);
            item.put("typeAmount", voucher.get("type_amount"));
            item.put("typeName", voucher.get("type_name"));
            item.put("typeEtime", voucher.get("type_etime"));
            item.put("typeSid", voucher.get("type_sid"));
            item.put("typeMinimum", voucher.get("type_Minimum"));
            records.add(item);
        }
        return records;
    }

    /** A copy of Billing's vouchers of userName. */
    private List<Map<String, String>> vouchers(String userName) {
        List<Map<String, String>> vouchers = server.billing.vouchers.get(userName);
        if (vouchers == null) {
            return Collections.emptyList();
        }
        synchronized (vouchers) {
            return new ArrayList<>(vouchers);
        }
    }

    /** The profile of the account, with the fields of a userMsg saved since the last look merged in. */
    private Map<String, String> profile(Accounts.Account a) {
        Map<String, String> profile = profiles.computeIfAbsent(a.userName, k -> new ConcurrentHashMap<String, String>());
        String userMsg = a.userMsg;
        if (userMsg != null && !userMsg.equals(mergedUserMsg.get(a.userName))) {
            Map<String, String> saved = gson.fromJson(userMsg, new TypeToken<Map<String, String>>() {
            }.getType());
            if (saved != null) {
                for (Map.Entry<String, String> entry : saved.entrySet()) {
                    if (entry.getValue() != null) {
                        profile.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            mergedUserMsg.put(a.userName, userMsg);
        }
        return profile;
    }

    private String rechargePage(Map<String, String> p) {
        String userName = p.get("username");
        Accounts.Account a = server.accounts.byUserName(userName);
        if (a == null) {
            return page("<p>账号不存在，请重新登录后再试</p>");
        }
        StringBuilder body = new StringBuilder();
        body.append("<p>账号：").append(escape(userName)).append("</p>");
        body.append("<p>平台币余额：").append(money(balance(server.billing.platformCoins, userName))).append("</p>");
        body.append("<p>请选择充值金额：</p><ul>");
        synchronized (rechargeOptions) {
            for (BigDecimal amount : rechargeOptions) {
                body.append("<li><a href='").append(server.baseUrl()).append("pay/recharge/order?username=")
                        .append(encode(userName)).append("&amp;pid=").append(encode(p.get("pid")))
                        .append("&amp;amount=").append(amount.toPlainString()).append("'>")
                        .append(amount.toPlainString()).append(" 元</a></li>");
            }
        }
        body.append("</ul>");
        return page(body.toString());
    }

    private String rechargeOrderPage(Map<String, String> p) {
        String userName = p.get("username");
        if (server.accounts.byUserName(userName) == null) {
            return page("<p>账号不存在，请重新登录后再试</p>");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(p.get("amount")));
        } catch (NumberFormatException e) {
            return page("<p>请选择充值金额</p>");
        }
        boolean offered = false;
        synchronized (rechargeOptions) {
            for (BigDecimal option : rechargeOptions) {
                offered |= option.compareTo(amount) == 0;
            }
        }
        if (!offered) {
            return page("<p>不支持该充值金额</p>");
        }
        String orderNo = "R" + System.currentTimeMillis() + orderCount.incrementAndGet();
        recharges.put(orderNo, new Recharge(orderNo, userName, p.get("pid"), amount));
        return page("<p>订单号：" + orderNo + "</p><p>充值金额：" + money(amount) + " 元</p><p>订单已提交，等待支付结果…</p>");
    }

    private static String page(String body) {
        return "<html><head><meta charset='utf-8'><title>平台币充值</title></head><body>" + body + "</body></html>";
    }

    private static Map<String, String> coin(String gameName, BigDecimal amount) {
        Map<String, String> coin = new LinkedHashMap<>();
        coin.put("pidName", gameName);
        coin.put("coinNum", money(amount));
        return coin;
    }

    private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> byUser, String userName) {
        return byUser.computeIfAbsent(userName, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    private static BigDecimal balance(Map<String, BigDecimal> coins, String userName) {
        return coins.getOrDefault(userName, BigDecimal.ZERO);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
