/*
 * Keeps an in-memory list loaded from JSON in SharedPreferences at construction. addAccount
 * changes only memory, while saveUserInfo, updateUserInfo, removeAccount, clear and close also
 * write the whole list back. findByAccount matches by account string and never matches an empty or
 * null account.
 */
package com.norlatro.layout.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录过的账号列表，按账号去重，最近登录的在前；保存在本地。
 */
public class AccountCacheManager {
    private static final String KEY_ACCOUNTS = "accounts";
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private List<UserInfo> accounts;

    public AccountCacheManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mixsdk_accounts", Context.MODE_PRIVATE);
        // Reads the stored JSON with "[]" as the default, so a first run gives an empty list.
        accounts = gson.fromJson(preferences.getString(KEY_ACCOUNTS, "[]"), new TypeToken<List<UserInfo>>() {
        }.getType());
    }

    public List<UserInfo> getAccounts() {
        return accounts;
    }

    /**
     * Puts the account first, replacing an older record of the same account.
     */
    public void addAccount(UserInfo userInfo) {
        // For example, [B, A] plus a new A becomes [A, B], with the old A dropped. An empty
        // account never matches, so each such add inserts another entry.
        UserInfo old = findByAccount(userInfo.getAccount());
        if (old != null) {
            accounts.remove(old);
        }
        accounts.add(0, userInfo);
    }

    public void addTokenAccount(UserInfo userInfo) {
        addAccount(userInfo);
    }

    public UserInfo findByAccount(String account) {
        for (UserInfo info : accounts) {
            if (!TextUtils.isEmpty(account) && account.equals(info.getAccount())) {
                return info;
            }
        }
        return null;
    }

    public void saveUserInfo(UserInfo userInfo) {
        addAccount(userInfo);
        save();
    }

    /**
     * Replaces the stored record of the same account; an unknown account is not added.
     */
    public void updateUserInfo(UserInfo userInfo) {
        UserInfo old = findByAccount(userInfo.getAccount());
        if (old != null) {
            // Keeps the record in the same position, unlike addAccount, which moves it to the
            // front.
            accounts.set(accounts.indexOf(old), userInfo);
            save();
        }
    }

    public void removeAccount(String account) {
        UserInfo old = findByAccount(account);
        if (old != null) {
            accounts.remove(old);
            save();
        }
    }

    public void clear() {
        accounts.clear();
        save();
    }

    public void save() {
        // commit writes synchronously on the calling thread and serializes the whole list each
        // time.
        preferences.edit().putString(KEY_ACCOUNTS, gson.toJson(accounts)).commit();
    }

    public void close() {
        save();
    }
}
