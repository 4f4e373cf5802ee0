/*
 * Part of the stand-in for the SDK's server: billing. It answers unpaid for every third-party
 * payment; only a test's own call (markPaid) marks an order paid. Coin payments are paid from the
 * balances it keeps.
 */
package com.norlatro.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Billing {

    /** One game order as the pay center shows it. */
    public static class Order {
        public final String orderNo;
        public final String userName;
        public final BigDecimal amount;
        public final String productName;
        public String paidWith;

        Order(String orderNo, String userName, BigDecimal amount, String productName) {
            this.orderNo = orderNo;
            this.userName = userName;
            this.amount = amount;
            this.productName = productName;
        }
    }

    /** How long a voucher can be used. */
    private static final long VOUCHER_DAYS = 30;

    private final StandInServer server;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Set<String> paidByTest = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** Platform coin (PTB) and gift coin (ZSB) balances by user name. */
    public final Map<String, BigDecimal> platformCoins = new ConcurrentHashMap<>();
    public final Map<String, BigDecimal> giftCoins = new ConcurrentHashMap<>();
    /** Vouchers by user name: id, type_amount, voucher_use_status ("1" usable), name. */
    public final Map<String, List<Map<String, String>>> vouchers = new ConcurrentHashMap<>();

    Billing(StandInServer server) {
        this.server = server;
    }

    public Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The billing service reports the third-party payment of orderNo as done. */
    public void markPaid(String orderNo) {
        paidByTest.add(orderNo);
    }

    /** Gives userName a usable voucher worth amount, for all servers, ending VOUCHER_DAYS from now. */
    public void addVoucher(String userName, String id, String amount) {
        Map<String, String> voucher = new LinkedHashMap<>();
        voucher.put("id", id);
        voucher.put("type_amount", amount);
        voucher.put("voucher_use_status", "1");
        voucher.put("type_name", amount + "元代金券");
        voucher.put("type_etime", String.valueOf(System.currentTimeMillis() / 1000 + VOUCHER_DAYS * 24 * 3600));
        voucher.put("type_sid", "全部区服");
        voucher.put("type_Minimum", "0");
        vouchers.computeIfAbsent(userName, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(voucher);
    }

    void register() {
        server.route("PRE_ORDER", "pay/preorder", p -> {
            Accounts.Account a = server.accounts.session(p);
            Order order = new Order(p.get("orderNo"), a.userName, new BigDecimal(p.get("amount")), p.get("productName"));
            orders.put(order.orderNo, order);
            Map<String, Object> pre = new LinkedHashMap<>();
            pre.put("orderNo", order.orderNo);
            pre.put("amount", order.amount);
            pre.put("productName", order.productName);
            pre.put("introductionDiscount", 0);
            pre.put("payList", Arrays.asList(payType(3, "平台币"), payType(1, "支付宝"), payType(2, "微信")));
            pre.put("voucherList", vouchers.getOrDefault(a.userName, new ArrayList<Map<String, String>>()));
            pre.put("pidVouBanned", "1");
            Map<String, Object> biData = new LinkedHashMap<>();
            biData.put("PTBNum", balance(platformCoins, a.userName));
            biData.put("PTBState", "1");
            biData.put("ZSBNum", balance(giftCoins, a.userName));
            biData.put("ZSBState", "1");
            pre.put("biData", biData);
            return pre;
        });
        server.route("PAY_ORDER", "pay/commit", p -> {
            Accounts.Account a = server.accounts.session(p);
            Order order = orders.get(String.valueOf(p.get("orderNo")));
            if (order == null || !order.userName.equals(a.userName)) {
                throw new StandInServer.Refusal("1", "订单不存在");
            }
            Map<String, String> voucher = usableVoucher(a.userName, p.get("voucherId"));
            BigDecimal due = order.amount;
            if (voucher != null) {
                due = due.subtract(new BigDecimal(voucher.get("type_amount"))).max(BigDecimal.ZERO);
            }
            Map<String, String> result = new LinkedHashMap<>();
            if ("3".equals(p.get("payType"))) {
                payWithCoins(a.userName, String.valueOf(p.get("coinBank")), due);
                order.paidWith = "coin";
                result.put("payWay", "coin");
                result.put("resultStatus", "9000");
            } else {
                result.put("payWay", "h5");
                result.put("payUrl", server.baseUrl() + "pay/page?orderNo=" + order.orderNo);
                result.put("h5Result", paidByTest.contains(order.orderNo) ? "h5_success" : "h5_paying");
                if (paidByTest.contains(order.orderNo)) {
                    order.paidWith = "third party";
                }
            }
            if (voucher != null && order.paidWith != null) {
                voucher.put("voucher_use_status", "0");
            }
            if (order.paidWith != null) {
                server.personal.addTrade(a.userName, p.get("pid"), order.orderNo, due, order.paidWith, false);
            }
            StandInServer.Envelope envelope = new StandInServer.Envelope();
            envelope.put("state", "OK");
            envelope.put("data", result);
            return envelope;
        });
        server.route("ADVERT_CLICK", "sdk/advert/click", p -> Collections.singletonMap("clicks",
                String.valueOf(server.requestsTo("sdk/advert/click").size())));
    }

    private static Map<String, Object> payType(int id, String name) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("id", id);
        type.put("name", name);
        type.put("isSelect", "0");
        return type;
    }

    private static BigDecimal balance(Map<String, BigDecimal> coins, String userName) {
        return coins.getOrDefault(userName, BigDecimal.ZERO);
    }

    private Map<String, String> usableVoucher(String userName, String id) {
        for (Map<String, String> voucher : vouchers.getOrDefault(userName, new ArrayList<Map<String, String>>())) {
            if (voucher.get("id").equals(id) && "1".equals(voucher.get("voucher_use_status"))) {
                return voucher;
            }
        }
        return null;
    }

    /** YLSDK spends platform coin, YLZS gift coin, NORLATRO platform coin then gift coin. */
    private void payWithCoins(String userName, String coinBank, BigDecimal due) throws StandInServer.Refusal {
        BigDecimal ptb = "YLZS".equals(coinBank) ? BigDecimal.ZERO : balance(platformCoins, userName);
        BigDecimal zsb = "YLSDK".equals(coinBank) ? BigDecimal.ZERO : balance(giftCoins, userName);
        if (ptb.add(zsb).compareTo(due) < 0) {
            throw new StandInServer.Refusal("1", "余额不足请先充值");
        }
        BigDecimal fromPtb = ptb.min(due);
        platformCoins.put(userName, balance(platformCoins, userName).subtract(fromPtb));
        giftCoins.put(userName, balance(giftCoins, userName).subtract(due.subtract(fromPtb)));
    }
}
