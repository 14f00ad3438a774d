// Stand-in for EaseUI (Easemob's chat UI library): a chat contact, with this app's profile fields.
package com.easemob.easeui.domain;

/**
 * Unlike EaseUI's EaseUser, which extends the SDK's EMContact, this class extends nothing.
 */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;
    private String initialLetter;
    private String eid;
    private String userid;
    private String stp;
    private String sex;
    private String sign;
    private String blockFlag;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The nick, or the user name when no nick is set. */
    public String getNick() {
        return nick == null ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBlockFlag() {
        return blockFlag;
    }

    public void setBlockFlag(String blockFlag) {
        this.blockFlag = blockFlag;
    }

    public String toOutput() {
        return "EaseUser{username=" + username + ", nick=" + nick + ", avatar=" + avatar + ", eid=" + eid
                + ", userid=" + userid + ", stp=" + stp + ", sex=" + sex + ", sign=" + sign + ", blockFlag=" + blockFlag + "}";
    }
}
