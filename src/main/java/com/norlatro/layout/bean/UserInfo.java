/*
 * Plain record for one account, used both as stored account data and as the login reply. Most
 * values are strings, and only some fields have setters; the others are read-only in this class.
 * The copy constructor duplicates every field except the transient loginSelect. It shares the
 * nested PTB, ZSB and newProtocol objects, and also shares the RealNameInfo when shallow is true.
 * getUserInfoByJH builds on that constructor to return a separate copy.
 */
package com.norlatro.layout.bean;

/**
 * 用户信息：登录用户、账号缓存记录，也是登录接口返回的数据。
 */
public class UserInfo {
    private String userName;
    private String token;
    private String accessToken;
    private String refreshToken;
    private String account;
    private String password;
    private String boxToken;
    /**
     * Write-only here: it has a setter but no getter.
     */
    private String lastLoginTime;
    /**
     * An int, so it reads 0 until setLoginType is called or a copy brings a value over.
     */
    private int loginType;
    /**
     * These status values are kept as raw strings, and this class attaches no meaning to them.
     */
    private String agreePrivacy;
    private String bindingPhone;
    private String cancellationStatus;
    private String forceBindPhone;
    private String isIdVerified;
    /**
     * The one nested object the copy constructor can duplicate, depending on its shallow argument.
     */
    private RealNameInfo verifiedData;
    /**
     * One of the few server values with a setter, so it can be replaced after the object is
     * loaded.
     */
    private String h5SpeedConfig;
    private String userId;
    private String gameName;
    private String nikeName;
    private String email;
    private String avatarPicture;
    private String giftNum;
    private String voucherNum;
    /**
     * Both balances use PreOrderInfo.BiData, and a copy always shares these objects with its
     * source.
     */
    private PreOrderInfo.BiData PTB;
    private PreOrderInfo.BiData ZSB;
    private String bannedStatus;
    private Protocol newProtocol;
    // Marks the account picked in the login dialog's account list; not saved.
    private transient boolean loginSelect;

    /**
     * Leaves every field at its default: null strings and references, loginType 0 and loginSelect
     * false.
     */
    public UserInfo() {
    }

    /**
     * Sets only userName and token; every other field stays at its default.
     */
    public UserInfo(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    /**
     * Copies every field of src; the verified data is copied too, so the copy can be handed out.
     */
    public UserInfo(UserInfo src, boolean shallow) {
        // src must not be null, because this first read of its fields would throw
        // NullPointerException.
        this.userName = src.userName;
        this.token = src.token;
        this.accessToken = src.accessToken;
        this.refreshToken = src.refreshToken;
        this.account = src.account;
        this.password = src.password;
        this.boxToken = src.boxToken;
        this.lastLoginTime = src.lastLoginTime;
        this.loginType = src.loginType;
        this.agreePrivacy = src.agreePrivacy;
        this.bindingPhone = src.bindingPhone;
        this.cancellationStatus = src.cancellationStatus;
        this.forceBindPhone = src.forceBindPhone;
        this.isIdVerified = src.isIdVerified;
        // With shallow true, or when src has no verified data, the reference is shared; otherwise
        // newInstance gives this copy its own RealNameInfo. For example, new UserInfo(u,
        // true).getVerifiedData() == u.getVerifiedData() is true, while with false it is a
        // different object holding the same name and card.
        this.verifiedData = (shallow || src.verifiedData == null) ? src.verifiedData : src.verifiedData.newInstance();
        this.h5SpeedConfig = src.h5SpeedConfig;
        this.userId = src.userId;
        this.gameName = src.gameName;
        this.nikeName = src.nikeName;
        this.email = src.email;
        this.avatarPicture = src.avatarPicture;
        this.giftNum = src.giftNum;
        this.voucherNum = src.voucherNum;
        // PTB, ZSB and newProtocol are copied as references in both modes, so source and copy
        // point at the same objects.
        this.PTB = src.PTB;
        this.ZSB = src.ZSB;
        this.bannedStatus = src.bannedStatus;
        // loginSelect is not copied, so every copy starts unselected whatever the source shows.
        this.newProtocol = src.newProtocol;
    }

    /**
     * The aggregated (V2) user as a user of its own, or null when there is none.
     */
    public static UserInfo getUserInfoByJH(UserInfo juheUser) {
        // Passes false, so the result gets its own RealNameInfo; a null argument gives null
        // instead of the NullPointerException the constructor would throw.
        return juheUser == null ? null : new UserInfo(juheUser, false);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBoxToken() {
        return boxToken;
    }

    public void setBoxToken(String boxToken) {
        this.boxToken = boxToken;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAgreePrivacy() {
        return agreePrivacy;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public String getCancellationStatus() {
        return cancellationStatus;
    }

    public String getForceBindPhone() {
        return forceBindPhone;
    }

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public RealNameInfo getVerifiedData() {
        return verifiedData;
    }

    public String getH5SpeedConfig() {
        return h5SpeedConfig;
    }

    public void setH5SpeedConfig(String h5SpeedConfig) {
        this.h5SpeedConfig = h5SpeedConfig;
    }

    public boolean isLoginSelect() {
        return loginSelect;
    }

    /**
     * Only toggles the in-memory mark; as a transient field, it is left out by serializers that
     * honor the keyword.
     */
    public void setLoginSelect(boolean loginSelect) {
        this.loginSelect = loginSelect;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarPicture() {
        return avatarPicture;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getVoucherNum() {
        return voucherNum;
    }

    /**
     * The platform coin balance (getPTBNum).
     */
    public PreOrderInfo.BiData getPTB() {
        return PTB;
    }

    /**
     * The gift coin balance (getZSBNum).
     */
    public PreOrderInfo.BiData getZSB() {
        return ZSB;
    }

    /**
     * "1" while the account has unread banned messages.
     */
    public String getBannedStatus() {
        return bannedStatus;
    }

    /**
     * One of the few setters, so the unread-banned flag can be changed locally, for example to
     * something other than "1" after the messages are read.
     */
    public void setBannedStatus(String bannedStatus) {
        this.bannedStatus = bannedStatus;
    }

    /**
     * The agreements updated since the player last agreed, or null.
     */
    public Protocol getNewProtocol() {
        return newProtocol;
    }
}
