package com.norlavex.platform.model;

import com.norlavex.support.utils.AppUtil;

/**
 * A player's account as the SDK keeps it. The user account, password, mobile and mail are stored
 * encoded (AppUtil.enCode); a setter's encode flag says whether the value given is still plain.
 */
public class AccountInfo {

    private String accountType;
    private String loginType;
    private String userAccount;
    private String userPassword;
    private String eglsAccount;
    private String eglsUid;
    private String eglsToken;
    private String channelUid;
    private String channelToken;
    private String channelExt;
    private String nickname;
    private String mobile;
    private String mail;
    private String serverId = "0";
    private String serverName;
    private String roleId = "0";
    private String roleName;
    private int roleLevel;
    private int roleBalance;
    private int vipLevel;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount, boolean encode) {
        this.userAccount = encode ? AppUtil.enCode(userAccount) : userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword, boolean encode) {
        this.userPassword = encode ? AppUtil.enCode(userPassword) : userPassword;
    }

    public String getEglsAccount() {
        return eglsAccount;
    }

    public void setEglsAccount(String eglsAccount) {
        this.eglsAccount = eglsAccount;
    }

    public String getEglsUid() {
        return eglsUid;
    }

    public void setEglsUid(String eglsUid) {
        this.eglsUid = eglsUid;
    }

    public String getEglsToken() {
        return eglsToken;
    }

    public void setEglsToken(String eglsToken) {
        this.eglsToken = eglsToken;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getChannelExt() {
        return channelExt;
    }

    public void setChannelExt(String channelExt) {
        this.channelExt = channelExt;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile, boolean encode) {
        this.mobile = encode ? AppUtil.enCode(mobile) : mobile;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail, boolean encode) {
        this.mail = encode ? AppUtil.enCode(mail) : mail;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isGuest() {
        return "0".equals(accountType);
    }

    /**
     * A guest account has to be bound to keep its progress.
     */
    public boolean isNeedBind() {
        return isGuest();
    }

    /**
     * Play Games achievements follow a Google account.
     */
    public boolean isAchievementEnabled() {
        return "2".equals(accountType);
    }
}
