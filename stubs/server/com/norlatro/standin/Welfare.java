/*
 * Part of the stand-in for the SDK's server: the welfare centre, in memory. It keeps the welfare
 * activities with their gears and exchange items, and per user the applications, collected and
 * exchanged rewards (records whose items move through the issue states), name applications and
 * points accounts. A player's roles are the ones the game reported (sdk/role).
 */
package com.norlatro.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Welfare {
    /** Issue states of a reward item. */
    public static final int PENDING = 1;
    public static final int ISSUING = 2;
    public static final int ISSUED = 3;
    public static final int FAILED = 4;
    /** Activity types with their own pages: custom title, server name, points exchange. */
    public static final int TYPE_TITLE = 21;
    public static final int TYPE_SERVER_NAME = 22;
    public static final int TYPE_POINTS = 31;

    /** One welfare activity; status 5 is running, 10 expired. */
    public static class Activity {
        public final int activeId;
        public final String activeName;
        public final int activeType;
        public final String activeTypeName;
        public int activeBeginStatus = 5;
        public String activeTimeType = "永久有效";
        public String redemptionTimeRange = "永久有效";
        public String pointsName = "积分";
        public String rule = "";
        /** What a new points account of a points activity starts with. */
        public BigDecimal startPoints = BigDecimal.ZERO;
        public final List<Gear> gears = Collections.synchronizedList(new ArrayList<Gear>());
        public final List<ExchangeItem> items = Collections.synchronizedList(new ArrayList<ExchangeItem>());

        Activity(int activeId, String activeName, int activeType, String activeTypeName) {
            this.activeId = activeId;
            this.activeName = activeName;
            this.activeType = activeType;
            this.activeTypeName = activeTypeName;
        }
    }

    /**
     * One reward tier. A gear is applied for (applyLimit times per role) or, when collect is set,
     * collected once; a role may act on it when open or when marked as having reached it.
     */
    public static class Gear {
        public final int gearId;
        public final Activity activity;
        /** The amount to reach, "-1" when the gear has none (its type name shows instead). */
        public String gearAmount = "-1";
        /** A cumulative amount, "" for none. */
        public String gearCumulateAmount = "";
        /** For titles and server names: the shortest and longest name allowed. */
        public int numDown;
        public int numUp;
        public int applyLimit = 1;
        public boolean collect;
        public boolean open = true;
        /** "user|server|role" keys of roles that reached a gear that is not open. */
        public final Set<String> reachedBy = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        public final List<Prop> props = Collections.synchronizedList(new ArrayList<Prop>());
        /** Title styles of a custom-title gear: titleId, titleName, titlePicture. */
        public final List<Map<String, Object>> titles = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

        Gear(int gearId, Activity activity) {
            this.gearId = gearId;
            this.activity = activity;
        }
    }

    /** A reward prop of a gear; issueType 3 is an activation code. */
    public static class Prop {
        public final String name;
        public final int num;
        public final String group;
        public final String groupDetail;
        public final int issueType;

        public Prop(String name, int num, String group, String groupDetail, int issueType) {
            this.name = name;
            this.num = num;
            this.group = group;
            this.groupDetail = groupDetail;
            this.issueType = issueType;
        }
    }

    /** An item points buy; limitQuantity 0 is no limit per account. */
    public static class ExchangeItem {
        public final int propId;
        public final String name;
        public final String type;
        public final BigDecimal points;
        public final int limitQuantity;
        public final String group;
        public final String groupDetail;
        public final int issueType;

        public ExchangeItem(int propId, String name, String type, BigDecimal points, int limitQuantity,
                            String group, String groupDetail, int issueType) {
            this.propId = propId;
            this.name = name;
            this.type = type;
            this.points = points;
            this.limitQuantity = limitQuantity;
            this.group = group;
            this.groupDetail = groupDetail;
            this.issueType = issueType;
        }
    }

    /** An application, a collection or an exchange (totalPoints set) with the items it brings. */
    public static class Record {
        public final int changeId;
        public final String userName;
        public final String roleId;
        public final String serverId;
        public final int activeId;
        /** The gear, or for an exchange the points activity. */
        public final int gearId;
        public final String time;
        public final BigDecimal totalPoints;
        public final String remark;
        public final List<Issue> issues = Collections.synchronizedList(new ArrayList<Issue>());

        Record(int changeId, String userName, String roleId, String serverId, int activeId, int gearId,
               BigDecimal totalPoints, String remark) {
            this.changeId = changeId;
            this.userName = userName;
            this.roleId = roleId;
            this.serverId = serverId;
            this.activeId = activeId;
            this.gearId = gearId;
            this.time = now();
            this.totalPoints = totalPoints;
            this.remark = remark;
        }
    }

    /** One reward item of a record and its issue state. */
    public static class Issue {
        public final int issueId;
        public final Record record;
        public final int propId;
        public final String name;
        public final String type;
        public final int num;
        public final BigDecimal unitPoints;
        public final String group;
        public final String groupDetail;
        public final int issueType;
        public volatile int state;
        public volatile String remark;
        public volatile String updateTime;
        public volatile String codes = "";

        Issue(int issueId, Record record, int propId, String name, String type, int num, BigDecimal unitPoints,
              String group, String groupDetail, int issueType, int state, String remark) {
            this.issueId = issueId;
            this.record = record;
            this.propId = propId;
            this.name = name;
            this.type = type;
            this.num = num;
            this.unitPoints = unitPoints;
            this.group = group;
            this.groupDetail = groupDetail;
            this.issueType = issueType;
            this.state = state;
            this.remark = remark;
            this.updateTime = record.time;
        }
    }

    /** A custom-title or server-name application; status 0 pending, 1 passed, 2 rejected, 3 issued. */
    public static class Application {
        public final int applyId;
        public final boolean title;
        public final String userName;
        public final String roleId;
        public final String serverId;
        public final int gearId;
        public final String name;
        public final int titleId;
        public final String time = now();
        public volatile int status;
        public volatile String remark = "";

        Application(int applyId, boolean title, String userName, String roleId, String serverId, int gearId,
                    String name, int titleId) {
            this.applyId = applyId;
            this.title = title;
            this.userName = userName;
            this.roleId = roleId;
            this.serverId = serverId;
            this.gearId = gearId;
            this.name = name;
            this.titleId = titleId;
        }
    }

    /** A role's points in one points activity. */
    public static class PointsAccount {
        public final int id;
        public final String userName;
        public final int activeId;
        public final String roleId;
        public final String serverId;
        public volatile BigDecimal points;

        PointsAccount(int id, String userName, int activeId, String roleId, String serverId, BigDecimal points) {
            this.id = id;
            this.userName = userName;
            this.activeId = activeId;
            this.roleId = roleId;
            this.serverId = serverId;
            this.points = points;
        }
    }

    private final StandInServer server;
    private final AtomicInteger ids = new AtomicInteger(5000);
    public final List<Activity> activities = Collections.synchronizedList(new ArrayList<Activity>());
    public final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());
    public final List<Application> applications = Collections.synchronizedList(new ArrayList<Application>());
    public final List<PointsAccount> pointsAccounts = Collections.synchronizedList(new ArrayList<PointsAccount>());

    Welfare(StandInServer server) {
        this.server = server;
        seed();
    }

    /** The activities a fresh server offers. */
    private void seed() {
        Activity rebate = addActivity("首充返利", 1, "充值返利");
        rebate.rule = "活动期间角色充值达到档位金额即可申请对应奖励，奖励在审核后发放。";
        Gear first = addGear(rebate, "6");
        first.props.add(new Prop("元宝", 60, null, null, 1));
        Gear total = addGear(rebate, "30");
        total.gearCumulateAmount = "30";
        total.collect = true;
        total.props.add(new Prop("新手礼包", 1, "新手礼包", "铜钱×1000，体力药水×5", 1));

        Activity title = addActivity("专属称号", TYPE_TITLE, "自定义称号");
        title.rule = "选择称号样式并填写称号，审核通过后发放到角色。";
        Gear titleGear = addGear(title, "-1");
        titleGear.numDown = 2;
        titleGear.numUp = 6;
        addTitle(titleGear, "金色传说");
        addTitle(titleGear, "烈焰之心");
        addTitle(titleGear, "星辰大海");
        addTitle(titleGear, "疾风之影");

        Activity serverName = addActivity("区服冠名", TYPE_SERVER_NAME, "区服冠名");
        serverName.rule = "为所在区服申请冠名，同一区服的冠名不可重复。";
        Gear nameGear = addGear(serverName, "-1");
        nameGear.numDown = 2;
        nameGear.numUp = 8;

        Activity points = addActivity("积分兑换", TYPE_POINTS, "积分兑换");
        points.pointsName = "福利积分";
        points.startPoints = new BigDecimal("100.00");
        points.rule = "使用福利积分兑换道具，兑换码类道具在发放中领取。";
        addExchangeItem(points, "元宝礼包", "游戏道具", new BigDecimal("12.5"), 3, null, null, 1);
        addExchangeItem(points, "限定兑换码", "兑换码", new BigDecimal("10"), 0, "限定礼包", "坐骑×1，称号卡×1", 3);
    }

    public Activity addActivity(String name, int type, String typeName) {
        Activity activity = new Activity(ids.incrementAndGet(), name, type, typeName);
        activities.add(activity);
        return activity;
    }

    public Gear addGear(Activity activity, String gearAmount) {
        Gear gear = new Gear(ids.incrementAndGet(), activity);
        gear.gearAmount = gearAmount;
        activity.gears.add(gear);
        return gear;
    }

    public void addTitle(Gear gear, String titleName) {
        Map<String, Object> style = new LinkedHashMap<>();
        style.put("titleId", ids.incrementAndGet());
        style.put("titleName", titleName);
        // The stand-in serves no images; the style is told by its name.
        style.put("titlePicture", "");
        gear.titles.add(style);
    }

    public ExchangeItem addExchangeItem(Activity activity, String name, String type, BigDecimal points, int limitQuantity,
                                        String group, String groupDetail, int issueType) {
        ExchangeItem item = new ExchangeItem(ids.incrementAndGet(), name, type, points, limitQuantity, group,
                groupDetail, issueType);
        activity.items.add(item);
        return item;
    }

    public Activity activity(int activeId) {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (activity.activeId == activeId) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Marks that a role reached a gear that is not open. */
    public void markReached(Gear gear, String userName, String serverId, String roleId) {
        gear.reachedBy.add(userName + "|" + serverId + "|" + roleId);
    }

    /** The issue service moves an item to another state (e.g. ISSUED or FAILED with a reason). */
    public void setIssueState(int issueId, int state, String remark) {
        Issue issue = issue(issueId);
        if (issue != null) {
            issue.state = state;
            issue.remark = remark;
            issue.updateTime = now();
        }
    }

    /** The reviewer decides an application (1 passed, 2 rejected with the reason, 3 issued). */
    public void reviewApplication(int applyId, int status, String remark) {
        synchronized (applications) {
            for (Application application : applications) {
                if (application.applyId == applyId) {
                    application.status = status;
                    application.remark = remark;
                }
            }
        }
    }

    /** The records of userName, oldest first. */
    public List<Record> recordsOf(String userName) {
        List<Record> found = new ArrayList<>();
        synchronized (records) {
            for (Record record : records) {
                if (record.userName.equals(userName)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    void register() {
        server.route("WELFARE_LIST", "welfare/list", p -> {
            Accounts.Account a = server.accounts.session(p);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Activity activity : snapshot(activities)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("activeId", activity.activeId);
                item.put("activeType", activity.activeType);
                item.put("activeName", activity.activeName);
                item.put("activeTimeType", activity.activeTimeType);
                item.put("activeBeginStatus", activity.activeBeginStatus);
                item.put("applyFlag", hasActionWaiting(activity, a.userName) ? 1 : 0);
                list.add(item);
            }
            return page(list, p);
        });
        server.route("WELFARE_DETAIL", "welfare/detail", p -> {
            server.accounts.session(p);
            Activity activity = requireActivity(p.get("activeId"));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("activeId", activity.activeId);
            detail.put("activeName", activity.activeName);
            detail.put("pointsName", activity.pointsName);
            detail.put("activeBeginStatus", activity.activeBeginStatus);
            detail.put("activeType", activity.activeType);
            detail.put("activeTimeType", activity.activeTimeType);
            detail.put("redemptionTimeRange", activity.redemptionTimeRange);
            detail.put("activeRuleUrl", server.baseUrl() + "welfare/rule?activeId=" + activity.activeId);
            return detail;
        });
        server.route("welfare/rule", (StandInServer.Page) p -> {
            Activity activity = activity(toInt(p.get("activeId")));
            if (activity == null) {
                return "<html><body><p>活动不存在</p></body></html>";
            }
            return "<html><head><meta charset='utf-8'><title>" + activity.activeName + "规则</title></head><body><h3>"
                    + activity.activeName + "</h3><p>" + activity.rule + "</p></body></html>";
        });
        server.route("WELFARE_ROLES", "welfare/roles", p -> roles(server.accounts.session(p).userName));
        server.route("WELFARE_GEARS", "welfare/gears", p -> {
            Accounts.Account a = server.accounts.session(p);
            String account = p.get("playerAccount");
            if (account != null && !account.equals(a.userName)) {
                throw new StandInServer.Refusal("1", "账号信息不一致");
            }
            Activity activity = requireActivity(p.get("activeId"));
            requireRole(a.userName, p.get("serverId"), p.get("roleId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Gear gear : snapshot(activity.gears)) {
                list.add(gearState(gear, a.userName, p.get("serverId"), p.get("roleId")));
            }
            return page(list, p);
        });
        server.route("WELFARE_TITLES", "welfare/titles", p -> {
            server.accounts.session(p);
            Gear gear = requireGear(p.get("gearId"), TYPE_TITLE);
            requireRunning(gear.activity);
            if (gear.titles.isEmpty()) {
                throw new StandInServer.Refusal("1", "暂无可申请的称号");
            }
            return page(new ArrayList<Object>(snapshot(gear.titles)), p);
        });
        server.route("WELFARE_TITLE_APPLY", "welfare/title/apply", p -> {
            Accounts.Account a = server.accounts.session(p);
            Gear gear = requireGear(p.get("gearId"), TYPE_TITLE);
            String name = p.get("titleName");
            int titleId = toInt(p.get("titleId"));
            boolean known = false;
            for (Map<String, Object> style : snapshot(gear.titles)) {
                known |= Integer.valueOf(titleId).equals(style.get("titleId"));
            }
            if (!known) {
                throw new StandInServer.Refusal("1", "称号样式不存在");
            }
            return applicationAnswer(apply(a.userName, gear, p, name, titleId, true));
        });
        server.route("WELFARE_TITLE_RECORDS", "welfare/title/records", p ->
                applicationList(server.accounts.session(p).userName, p, true));
        server.route("WELFARE_NAME_APPLY", "welfare/servername/apply", p -> {
            Accounts.Account a = server.accounts.session(p);
            if (!a.userName.equals(p.get("playerAccount"))) {
                throw new StandInServer.Refusal("1", "账号信息不一致");
            }
            Gear gear = requireGear(p.get("gearId"), TYPE_SERVER_NAME);
            String name = p.get("aliasName");
            synchronized (applications) {
                for (Application other : applications) {
                    if (!other.title && other.status != 2 && other.serverId.equals(p.get("serverId"))
                            && other.name.equals(name)) {
                        throw new StandInServer.Refusal("1", "该冠名已被申请");
                    }
                }
            }
            return applicationAnswer(apply(a.userName, gear, p, name, 0, false));
        });
        server.route("WELFARE_NAME_RECORDS", "welfare/servername/records", p ->
                applicationList(server.accounts.session(p).userName, p, false));
        server.route("WELFARE_APPLY", "welfare/apply", p -> {
            Accounts.Account a = server.accounts.session(p);
            Gear gear = requireGear(p.get("gearId"), 0);
            String serverId = p.get("serverId");
            String roleId = p.get("roleId");
            requireRole(a.userName, serverId, roleId);
            requireRunning(gear.activity);
            if (gear.collect || gear.activity.activeType == TYPE_POINTS) {
                throw new StandInServer.Refusal("1", "该档位无需申请");
            }
            if (!reached(gear, a.userName, serverId, roleId)) {
                throw new StandInServer.Refusal("1", "尚未达到该档位");
            }
            if (gearRecords(gear, a.userName, serverId, roleId).size() >= gear.applyLimit) {
                throw new StandInServer.Refusal("1", "申请次数已用完");
            }
            Record record = newRecord(a.userName, roleId, serverId, gear.activity.activeId, gear.gearId, null, p.get("remark"));
            for (Prop prop : snapshot(gear.props)) {
                addIssue(record, 0, prop.name, "奖励", prop.num, null, prop.group, prop.groupDetail, prop.issueType,
                        PENDING, "等待发放");
            }
            return Collections.singletonMap("changeId", record.changeId);
        });
        server.route("WELFARE_COLLECT", "welfare/collect", p -> {
            Accounts.Account a = server.accounts.session(p);
            Activity activity = requireActivity(p.get("activeId"));
            String serverId = p.get("serverId");
            String roleId = p.get("roleId");
            requireRole(a.userName, serverId, roleId);
            requireRunning(activity);
            List<Integer> collected = new ArrayList<>();
            for (Gear gear : snapshot(activity.gears)) {
                if (gear.collect && reached(gear, a.userName, serverId, roleId)
                        && gearRecords(gear, a.userName, serverId, roleId).isEmpty()) {
                    Record record = newRecord(a.userName, roleId, serverId, activity.activeId, gear.gearId, null, null);
                    for (Prop prop : snapshot(gear.props)) {
                        addIssue(record, 0, prop.name, "奖励", prop.num, null, prop.group, prop.groupDetail,
                                prop.issueType, ISSUED, "已发放至角色邮箱");
                    }
                    collected.add(gear.gearId);
                }
            }
            if (collected.isEmpty()) {
                throw new StandInServer.Refusal("1", "暂无可领取的奖励");
            }
            return Collections.singletonMap("gearIds", collected);
        });
        server.route("WELFARE_INTEGRAL", "welfare/integral", p -> {
            Accounts.Account a = server.accounts.session(p);
            PointsAccount account = account(a.userName, p);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", account.id);
            info.put("integral", account.points);
            int[] counts = new int[5];
            boolean hasApply = false;
            for (Record record : exchanges(account)) {
                hasApply = true;
                for (Issue issue : snapshot(record.issues)) {
                    counts[issue.state]++;
                }
            }
            info.put("hasApply", hasApply);
            info.put("ingIssueCount", counts[ISSUING] + counts[PENDING]);
            info.put("successIssueCount", counts[ISSUED]);
            info.put("failIssueCount", counts[FAILED]);
            return info;
        });
        server.route("WELFARE_EXCHANGE_ITEMS", "welfare/exchange/items", p -> {
            Accounts.Account a = server.accounts.session(p);
            List<Map<String, Object>> list = new ArrayList<>();
            int rebateApplyId = toInt(p.get("rebateApplyId"));
            if (rebateApplyId > 0) {
                Record record = requireRecord(a.userName, rebateApplyId);
                for (Issue issue : snapshot(record.issues)) {
                    list.add(exchangeItem(issue.propId, issue.name, issue.type, issue.unitPoints, 0, issue.num,
                            0, issue.group, issue.groupDetail, issue.num));
                }
                return list;
            }
            PointsAccount account = account(a.userName, p);
            Activity activity = activity(account.activeId);
            for (ExchangeItem item : snapshot(activity.items)) {
                int limitType = item.limitQuantity == 0 ? 1 : 0;
                int left = limitType == 1 ? 0 : Math.max(0, item.limitQuantity - taken(account, item.propId));
                list.add(exchangeItem(item.propId, item.name, item.type, item.points, limitType, left,
                        item.limitQuantity, item.group, item.groupDetail, 0));
            }
            return list;
        });
        server.route("WELFARE_EXCHANGE", "welfare/exchange", this::exchange);
        server.route("WELFARE_EXCHANGE_RECORDS", "welfare/exchange/records", p -> {
            Accounts.Account a = server.accounts.session(p);
            int gearId = toInt(p.get("gearId"));
            List<Map<String, Object>> list = new ArrayList<>();
            List<Record> mine = recordsOf(a.userName);
            Collections.reverse(mine);
            for (Record record : mine) {
                if (record.totalPoints != null && record.gearId == gearId && record.roleId.equals(p.get("roleId"))
                        && sameServer(record, p.get("serverId"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("changeId", record.changeId);
                    item.put("changeTime", record.time);
                    item.put("propSummary", summary(record));
                    item.put("totalPoints", record.totalPoints);
                    item.put("issueStatusName", statusName(record));
                    list.add(item);
                }
            }
            return page(list, p);
        });
        server.route("WELFARE_ISSUE_RECORDS", "welfare/issue/records", p -> {
            Accounts.Account a = server.accounts.session(p);
            int gearId = toInt(p.get("gearId"));
            int rebateApplyId = toInt(p.get("rebateApplyId"));
            int state = toInt(p.get("issueState"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Record record : recordsOf(a.userName)) {
                boolean mine = rebateApplyId > 0 ? record.changeId == rebateApplyId
                        : (gearId <= 0 || record.gearId == gearId)
                        && record.roleId.equals(p.get("roleId")) && sameServer(record, p.get("serverId"));
                if (!mine) {
                    continue;
                }
                for (Issue issue : snapshot(record.issues)) {
                    if (issue.state == state) {
                        list.add(issueAnswer(issue));
                    }
                }
            }
            return list;
        });
        server.route("WELFARE_ISSUE_RECEIVE", "welfare/issue/receive", p -> {
            Accounts.Account a = server.accounts.session(p);
            Issue issue = issue(toInt(p.get("issueId")));
            if (issue == null || !issue.record.userName.equals(a.userName)) {
                throw new StandInServer.Refusal("1", "奖励不存在");
            }
            if (issue.issueType != 3 || issue.state != ISSUING) {
                throw new StandInServer.Refusal("1", "该奖励无需领取");
            }
            issue.codes = "WF" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase(Locale.ROOT);
            issue.state = ISSUED;
            issue.remark = "兑换码已发放";
            issue.updateTime = now();
            return issueAnswer(issue);
        });
    }

    /**
     * Spends points on "propId:count" pairs. The total the client sends must be the server's own
     * total, rounded half up to two decimals.
     */
    private Object exchange(Map<String, String> p) throws StandInServer.Refusal {
        Accounts.Account a = server.accounts.session(p);
        PointsAccount account = account(a.userName, p);
        if (account.id != toInt(p.get("accountId"))) {
            throw new StandInServer.Refusal("1", "积分账户不一致");
        }
        Activity activity = activity(account.activeId);
        requireRunning(activity);
        Map<ExchangeItem, Integer> chosen = new LinkedHashMap<>();
        for (String pair : String.valueOf(p.get("items")).split(",")) {
            String[] parts = pair.split(":");
            ExchangeItem item = parts.length == 2 ? exchangeItem(activity, toInt(parts[0])) : null;
            int count = parts.length == 2 ? toInt(parts[1]) : 0;
            if (item == null || count <= 0) {
                throw new StandInServer.Refusal("1", "兑换物品有误");
            }
            if (item.limitQuantity > 0 && taken(account, item.propId) + count > item.limitQuantity) {
                throw new StandInServer.Refusal("1", item.name + "超出可兑换次数");
            }
            chosen.put(item, count);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<ExchangeItem, Integer> entry : chosen.entrySet()) {
            total = total.add(entry.getKey().points.multiply(new BigDecimal(entry.getValue())));
        }
        total = total.setScale(2, RoundingMode.HALF_UP);
        BigDecimal sent;
        try {
            sent = new BigDecimal(String.valueOf(p.get("totalPoints")));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal("1", "兑换积分有误");
        }
        if (sent.scale() > 2 || sent.compareTo(total) != 0) {
            throw new StandInServer.Refusal("1", "兑换积分有误");
        }
        synchronized (account) {
            if (account.points.compareTo(total) < 0) {
                throw new StandInServer.Refusal("1", activity.pointsName + "不足");
            }
            account.points = account.points.subtract(total);
        }
        Record record = newRecord(a.userName, account.roleId, account.serverId, activity.activeId, activity.activeId,
                total, null);
        for (Map.Entry<ExchangeItem, Integer> entry : chosen.entrySet()) {
            ExchangeItem item = entry.getKey();
            addIssue(record, item.propId, item.name, item.type, entry.getValue(), item.points, item.group,
                    item.groupDetail, item.issueType, ISSUING, item.issueType == 3 ? "点击获取兑换码" : "预计24小时内发放");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("changeId", record.changeId);
        result.put("integral", account.points);
        return result;
    }

    /** The roles the game reported for userName, the last report of a role winning. */
    public List<Map<String, String>> roles(String userName) {
        Map<String, Map<String, String>> byKey = new LinkedHashMap<>();
        for (Map<String, String> report : server.requestsTo("sdk/role")) {
            String roleId = report.get("roleId");
            if (!userName.equals(report.get("userName")) || roleId == null || roleId.isEmpty()) {
                continue;
            }
            Map<String, String> role = new LinkedHashMap<>();
            role.put("role_id", roleId);
            role.put("role_name", report.get("roleName"));
            role.put("server_num", report.get("serverId"));
            role.put("server_name", report.get("serverName"));
            byKey.put(report.get("serverId") + "|" + roleId, role);
        }
        return new ArrayList<>(byKey.values());
    }

    private void requireRole(String userName, String serverId, String roleId) throws StandInServer.Refusal {
        for (Map<String, String> role : roles(userName)) {
            if (role.get("role_id").equals(roleId) && String.valueOf(role.get("server_num")).equals(serverId)) {
                return;
            }
        }
        throw new StandInServer.Refusal("1", "区服角色不存在");
    }

    private Activity requireActivity(String activeId) throws StandInServer.Refusal {
        Activity activity = activity(toInt(activeId));
        if (activity == null) {
            throw new StandInServer.Refusal("1", "活动不存在");
        }
        return activity;
    }

    private static void requireRunning(Activity activity) throws StandInServer.Refusal {
        if (activity.activeBeginStatus == 10) {
            throw new StandInServer.Refusal("1", "活动已结束");
        }
    }

    /** The gear of that id; with type > 0 its activity must be of that type. */
    private Gear requireGear(String gearId, int type) throws StandInServer.Refusal {
        int id = toInt(gearId);
        for (Activity activity : snapshot(activities)) {
            for (Gear gear : snapshot(activity.gears)) {
                if (gear.gearId == id && (type == 0 || activity.activeType == type)) {
                    return gear;
                }
            }
        }
        throw new StandInServer.Refusal("1", "档位不存在");
    }

    private Record requireRecord(String userName, int changeId) throws StandInServer.Refusal {
        for (Record record : recordsOf(userName)) {
            if (record.changeId == changeId) {
                return record;
            }
        }
        throw new StandInServer.Refusal("1", "兑换记录不存在");
    }

    /** The role's points account in the points activity of p, made on first use. */
    private PointsAccount account(String userName, Map<String, String> p) throws StandInServer.Refusal {
        Activity activity = requireActivity(p.get("activeId"));
        if (activity.activeType != TYPE_POINTS) {
            throw new StandInServer.Refusal("1", "该活动没有积分");
        }
        String serverId = p.get("serverId");
        String roleId = p.get("roleId");
        requireRole(userName, serverId, roleId);
        synchronized (pointsAccounts) {
            for (PointsAccount account : pointsAccounts) {
                if (account.userName.equals(userName) && account.activeId == activity.activeId
                        && account.roleId.equals(roleId) && account.serverId.equals(serverId)) {
                    return account;
                }
            }
            PointsAccount account = new PointsAccount(ids.incrementAndGet(), userName, activity.activeId, roleId,
                    serverId, activity.startPoints);
            pointsAccounts.add(account);
            return account;
        }
    }

    /** Sets a role's points, making its account when needed. */
    public void setPoints(String userName, Activity activity, String serverId, String roleId, BigDecimal points)
            throws StandInServer.Refusal {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("activeId", String.valueOf(activity.activeId));
        p.put("serverId", serverId);
        p.put("roleId", roleId);
        account(userName, p).points = points;
    }

    private List<Record> exchanges(PointsAccount account) {
        List<Record> found = new ArrayList<>();
        for (Record record : recordsOf(account.userName)) {
            if (record.totalPoints != null && record.activeId == account.activeId
                    && record.roleId.equals(account.roleId) && record.serverId.equals(account.serverId)) {
                found.add(record);
            }
        }
        return found;
    }

    private int taken(PointsAccount account, int propId) {
        int n = 0;
        for (Record record : exchanges(account)) {
            for (Issue issue : snapshot(record.issues)) {
                if (issue.propId == propId) {
                    n += issue.num;
                }
            }
        }
        return n;
    }

    private static ExchangeItem exchangeItem(Activity activity, int propId) {
        for (ExchangeItem item : snapshot(activity.items)) {
            if (item.propId == propId) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> exchangeItem(int propId, String name, String type, BigDecimal points,
                                                    int limitType, int redeemCount, int limitQuantity, String group,
                                                    String groupDetail, int selectNum) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("propId", propId);
        item.put("propName", name);
        item.put("propType", type);
        item.put("requiredPoints", points);
        item.put("limitType", limitType);
        item.put("redeemCount", redeemCount);
        item.put("limitQuantity", limitQuantity);
        item.put("propGroupFlag", group != null);
        item.put("propGroupDetail", groupDetail);
        item.put("selectNum", selectNum);
        return item;
    }

    private static boolean reached(Gear gear, String userName, String serverId, String roleId) {
        return gear.open || gear.reachedBy.contains(userName + "|" + serverId + "|" + roleId);
    }

    private List<Record> gearRecords(Gear gear, String userName, String serverId, String roleId) {
        List<Record> found = new ArrayList<>();
        for (Record record : recordsOf(userName)) {
            if (record.gearId == gear.gearId && record.roleId.equals(roleId) && record.serverId.equals(serverId)) {
                found.add(record);
            }
        }
        return found;
    }

    private List<Application> gearApplications(Gear gear, String userName, String serverId, String roleId) {
        List<Application> found = new ArrayList<>();
        synchronized (applications) {
            for (Application application : applications) {
                if (application.gearId == gear.gearId && application.userName.equals(userName)
                        && application.roleId.equals(roleId) && application.serverId.equals(serverId)) {
                    found.add(application);
                }
            }
        }
        return found;
    }

    /**
     * A gear as the role sees it. Row layout: 2 for server names; cumulative gears 3, or 4 once
     * rewards exist; others 0, or 1 once rewards exist. Action: 0 not reached, 1 apply, 2 view,
     * 3 view and apply again, 4 done, 5 none, 6 collect.
     */
    private Map<String, Object> gearState(Gear gear, String userName, String serverId, String roleId) {
        Activity activity = gear.activity;
        boolean named = activity.activeType == TYPE_TITLE || activity.activeType == TYPE_SERVER_NAME;
        List<Record> gearRecords = gearRecords(gear, userName, serverId, roleId);
        List<Application> apps = gearApplications(gear, userName, serverId, roleId);
        int used = gearRecords.size();
        int passed = 0;
        int rejected = 0;
        for (Application application : apps) {
            if (application.status == 2) {
                rejected++;
            } else {
                used++;
                if (application.status == 1 || application.status == 3) {
                    passed++;
                }
            }
        }
        boolean anything = !gearRecords.isEmpty() || !apps.isEmpty();
        int remaining = Math.max(0, gear.applyLimit - used);
        int optType;
        if (activity.activeBeginStatus == 10) {
            optType = anything ? 2 : 5;
        } else if (!reached(gear, userName, serverId, roleId)) {
            optType = 0;
        } else if (gear.collect) {
            optType = anything ? 4 : 6;
        } else if (!anything) {
            optType = 1;
        } else {
            optType = remaining > 0 ? 3 : 2;
        }
        int[] counts = new int[5];
        for (Record record : gearRecords) {
            for (Issue issue : snapshot(record.issues)) {
                counts[issue.state]++;
            }
        }
        boolean cumulative = !gear.gearCumulateAmount.isEmpty() || activity.activeType == 30;
        int itemType;
        if (activity.activeType == TYPE_SERVER_NAME) {
            itemType = 2;
        } else if (cumulative) {
            itemType = gearRecords.isEmpty() ? 3 : 4;
        } else {
            itemType = gearRecords.isEmpty() ? 0 : 1;
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("gearId", gear.gearId);
        state.put("activeType", activity.activeType);
        state.put("activeTypeName", activity.activeTypeName);
        state.put("adapterItemType", itemType);
        state.put("gearAmount", gear.gearAmount);
        state.put("gearCumulateAmount", gear.gearCumulateAmount);
        state.put("numUp", gear.numUp);
        state.put("numDown", gear.numDown);
        state.put("optType", optType);
        state.put("unApplyCount", named || !gear.collect ? remaining : 0);
        state.put("unIssueCount", counts[PENDING]);
        state.put("ingIssueCount", counts[ISSUING]);
        state.put("successIssueCount", counts[ISSUED]);
        state.put("failIssueCount", counts[FAILED]);
        state.put("checkSuccessCount", passed);
        state.put("checkFailCount", rejected);
        return state;
    }

    /** Something waits for the user in the activity: a gear to apply for or collect. */
    private boolean hasActionWaiting(Activity activity, String userName) {
        if (activity.activeBeginStatus == 10) {
            return false;
        }
        for (Map<String, String> role : roles(userName)) {
            for (Gear gear : snapshot(activity.gears)) {
                Object optType = gearState(gear, userName, role.get("server_num"), role.get("role_id")).get("optType");
                if (Integer.valueOf(1).equals(optType) || Integer.valueOf(6).equals(optType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Application apply(String userName, Gear gear, Map<String, String> p, String name, int titleId,
                              boolean title) throws StandInServer.Refusal {
        String serverId = p.get("serverId");
        String roleId = p.get("roleId");
        requireRole(userName, serverId, roleId);
        requireRunning(gear.activity);
        if (!reached(gear, userName, serverId, roleId)) {
            throw new StandInServer.Refusal("1", "尚未达到该档位");
        }
        if (name == null || name.length() < gear.numDown || name.length() > gear.numUp) {
            throw new StandInServer.Refusal("1", String.format("名称需为%d-%d个字", gear.numDown, gear.numUp));
        }
        int used = 0;
        for (Application application : gearApplications(gear, userName, serverId, roleId)) {
            if (application.status != 2) {
                used++;
            }
        }
        if (used >= gear.applyLimit) {
            throw new StandInServer.Refusal("1", "申请次数已用完");
        }
        Application application = new Application(ids.incrementAndGet(), title, userName, roleId, serverId,
                gear.gearId, name, titleId);
        applications.add(application);
        return application;
    }

    private List<Map<String, Object>> applicationList(String userName, Map<String, String> p, boolean title)
            throws StandInServer.Refusal {
        Gear gear = requireGear(p.get("gearId"), title ? TYPE_TITLE : TYPE_SERVER_NAME);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Application> apps = gearApplications(gear, userName, p.get("serverId"), p.get("roleId"));
        Collections.reverse(apps);
        for (Application application : apps) {
            list.add(applicationAnswer(application));
        }
        return list;
    }

    private static Map<String, Object> applicationAnswer(Application application) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("applyId", application.applyId);
        item.put("aliasServerName", application.name);
        item.put("applyTime", application.time);
        item.put("remark", application.remark);
        item.put("status", application.status);
        return item;
    }

    private Record newRecord(String userName, String roleId, String serverId, int activeId, int gearId,
                             BigDecimal totalPoints, String remark) {
        Record record = new Record(ids.incrementAndGet(), userName, roleId, serverId, activeId, gearId, totalPoints, remark);
        records.add(record);
        return record;
    }

    private void addIssue(Record record, int propId, String name, String type, int num, BigDecimal unitPoints,
                          String group, String groupDetail, int issueType, int state, String remark) {
        record.issues.add(new Issue(ids.incrementAndGet(), record, propId, name, type, num, unitPoints, group,
                groupDetail, issueType, state, remark));
    }

    private Issue issue(int issueId) {
        synchronized (records) {
            for (Record record : records) {
                for (Issue issue : snapshot(record.issues)) {
                    if (issue.issueId == issueId) {
                        return issue;
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, Object> issueAnswer(Issue issue) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("issueId", issue.issueId);
        item.put("propName", issue.name);
        item.put("propNum", issue.num);
        item.put("belongPropGroupName", issue.group);
        item.put("propGroupDetail", issue.groupDetail);
        item.put("issueType", issue.issueType);
        item.put("remark", issue.remark);
        item.put("updateTime", issue.updateTime);
        item.put("activationCodes", issue.codes);
        return item;
    }

    /** "A×2，B×1" */
    private static String summary(Record record) {
        StringBuilder text = new StringBuilder();
        for (Issue issue : snapshot(record.issues)) {
            if (text.length() > 0) {
                text.append('，');
            }
            text.append(issue.name).append('×').append(issue.num);
        }
        return text.toString();
    }

    private static String statusName(Record record) {
        boolean open = false;
        boolean failed = false;
        for (Issue issue : snapshot(record.issues)) {
            open |= issue.state == PENDING || issue.state == ISSUING;
            failed |= issue.state == FAILED;
        }
        return open ? "发放中" : failed ? "发放失败" : "发放成功";
    }

    /** A request without a server matches every server. */
    private static boolean sameServer(Record record, String serverId) {
        return serverId == null || record.serverId.equals(serverId);
    }

    /** One page of list by currentPage (from 1) and pageSize, with the total. */
    private static Map<String, Object> page(List<?> list, Map<String, String> p) {
        int size = Math.max(1, toInt(p.get("pageSize")));
        int from = Math.max(0, (Math.max(1, toInt(p.get("currentPage"))) - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
        page.put("count", list.size());
        return page;
    }

    private static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
