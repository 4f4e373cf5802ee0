package com.norlatro.layout.dialog.welfare;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.CustomTitleListInfo;
import com.norlatro.layout.bean.welfare.ExchangItemInfo;
import com.norlatro.layout.bean.welfare.ExchangeRecordListInfo;
import com.norlatro.layout.bean.welfare.ExchangeResultInfo;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.ServiceNameItemInfo;
import com.norlatro.layout.bean.welfare.WelfareCenterListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.ArrayList;

/**
 * The welfare pages' other server calls: the activity list, exchanges and their records, issue
 * records, title and server-name applications. One call runs at a time; a new one cancels the
 * one running, and the same instance takes new calls after cancelTask().
 */
public class WelfareProcess extends BasePresenter {

    public WelfareProcess(Context context) {
        super(context);
    }

    public void requestWelfareList(final int currentPage, final int pageSize, ActionCallBack callBack) {
        request(new ServerCall<WelfareCenterListInfo>() {
            @Override
            public ResultWrapper<WelfareCenterListInfo> call() throws Exception {
                return ApiClient.getWelfareList(new TypeToken<ResultWrapper<WelfareCenterListInfo>>() {
                }.getType(), currentPage, pageSize);
            }
        }, callBack);
    }

    /** gearId is the points activity the exchanges were made in. */
    public void requestExchangeRecordList(final int gearId, final String roleId, final String serverId,
                                          final int pageSize, final int currentPage, ActionCallBack callBack) {
        request(new ServerCall<ExchangeRecordListInfo>() {
            @Override
            public ResultWrapper<ExchangeRecordListInfo> call() throws Exception {
                return ApiClient.getExchangeRecords(new TypeToken<ResultWrapper<ExchangeRecordListInfo>>() {
                }.getType(), gearId, roleId, serverId, pageSize, currentPage);
            }
        }, callBack);
    }

    /**
     * The items on offer in a points activity, or with rebateApplyId > 0 the items of that
     * exchange with their exchanged counts; success gives an ArrayList of ExchangItemInfo.
     */
    public void requestExchangeItems(final int activeId, final String roleId, final String serverId,
                                     final int rebateApplyId, ActionCallBack callBack) {
        request(new ServerCall<ArrayList<ExchangItemInfo>>() {
            @Override
            public ResultWrapper<ArrayList<ExchangItemInfo>> call() throws Exception {
                return ApiClient.getExchangeItems(new TypeToken<ResultWrapper<ArrayList<ExchangItemInfo>>>() {
                }.getType(), activeId, roleId, serverId, rebateApplyId);
            }
        }, callBack);
    }

    /**
     * Spends points on items; items is "propId:count" pairs joined by ",", totalPoints the total
     * the player saw. Success gives an ExchangeResultInfo.
     */
    public void requestExchange(final int activeId, final int accountId, final String roleId, final String serverId,
                                final String items, final String totalPoints, ActionCallBack callBack) {
        request(new ServerCall<ExchangeResultInfo>() {
            @Override
            public ResultWrapper<ExchangeResultInfo> call() throws Exception {
                return ApiClient.exchangeItems(new TypeToken<ResultWrapper<ExchangeResultInfo>>() {
                }.getType(), activeId, accountId, roleId, serverId, items, totalPoints);
            }
        }, callBack);
    }

    /**
     * Items in one issue state (1 pending, 2 issuing, 3 issued, 4 failed) of the role's exchange
     * rebateApplyId, else of gear gearId, else of all its rewards; success gives an ArrayList of
     * RebateIssueItemBean.
     */
    public void requestIssueRecords(final String roleId, final String serverId, final int gearId,
                                    final int rebateApplyId, final int issueState, ActionCallBack callBack) {
        request(new ServerCall<ArrayList<RebateIssueItemBean>>() {
            @Override
            public ResultWrapper<ArrayList<RebateIssueItemBean>> call() throws Exception {
                return ApiClient.getIssueRecords(new TypeToken<ResultWrapper<ArrayList<RebateIssueItemBean>>>() {
                }.getType(), roleId, serverId, gearId, rebateApplyId, issueState);
            }
        }, callBack);
    }

    /** Takes an issuing activation code; success gives the issued RebateIssueItemBean. */
    public void receiveIssue(final int issueId, ActionCallBack callBack) {
        request(new ServerCall<RebateIssueItemBean>() {
            @Override
            public ResultWrapper<RebateIssueItemBean> call() throws Exception {
                return ApiClient.receiveIssue(new TypeToken<ResultWrapper<RebateIssueItemBean>>() {
                }.getType(), issueId);
            }
        }, callBack);
    }

    /** The title styles of a custom-title gear; success gives a CustomTitleListInfo. */
    public void requestTitles(final int gearId, final int currentPage, final int pageSize, ActionCallBack callBack) {
        request(new ServerCall<CustomTitleListInfo>() {
            @Override
            public ResultWrapper<CustomTitleListInfo> call() throws Exception {
                return ApiClient.getTitleStyles(new TypeToken<ResultWrapper<CustomTitleListInfo>>() {
                }.getType(), gearId, currentPage, pageSize);
            }
        }, callBack);
    }

    public void applyTitle(final int gearId, final String roleId, final String serverId, final int titleId,
                           final String titleName, ActionCallBack callBack) {
        request(new ServerCall<ServiceNameItemInfo>() {
            @Override
            public ResultWrapper<ServiceNameItemInfo> call() throws Exception {
                return ApiClient.applyTitle(new TypeToken<ResultWrapper<ServiceNameItemInfo>>() {
                }.getType(), gearId, roleId, serverId, titleId, titleName);
            }
        }, callBack);
    }

    /** The role's title applications of a gear; success gives an ArrayList of ServiceNameItemInfo. */
    public void requestTitleApplications(final int gearId, final String roleId, final String serverId,
                                         ActionCallBack callBack) {
        request(new ServerCall<ArrayList<ServiceNameItemInfo>>() {
            @Override
            public ResultWrapper<ArrayList<ServiceNameItemInfo>> call() throws Exception {
                return ApiClient.getTitleApplications(new TypeToken<ResultWrapper<ArrayList<ServiceNameItemInfo>>>() {
                }.getType(), gearId, roleId, serverId);
            }
        }, callBack);
    }

    public void applyServerName(final int gearId, final String roleId, final String serverId, final String aliasName,
                                final String playerAccount, ActionCallBack callBack) {
        request(new ServerCall<ServiceNameItemInfo>() {
            @Override
            public ResultWrapper<ServiceNameItemInfo> call() throws Exception {
                return ApiClient.applyServerName(new TypeToken<ResultWrapper<ServiceNameItemInfo>>() {
                }.getType(), gearId, roleId, serverId, aliasName, playerAccount);
            }
        }, callBack);
    }

    /** The role's server-name applications of a gear; success gives an ArrayList of ServiceNameItemInfo. */
    public void requestServerNameApplications(final int gearId, final String roleId, final String serverId,
                                              ActionCallBack callBack) {
        request(new ServerCall<ArrayList<ServiceNameItemInfo>>() {
            @Override
            public ResultWrapper<ArrayList<ServiceNameItemInfo>> call() throws Exception {
                return ApiClient.getServerNameApplications(new TypeToken<ResultWrapper<ArrayList<ServiceNameItemInfo>>>() {
                }.getType(), gearId, roleId, serverId);
            }
        }, callBack);
    }

    /** Applies for a gear's rewards; they then wait to be issued. */
    public void applyWelfare(final int gearId, final String roleId, final String serverId, final String remark,
                             ActionCallBack callBack) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.applyWelfare(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), gearId, roleId, serverId, remark);
            }
        }, callBack);
    }

    public void cancelTask() {
        cancelRequest();
    }
}
