/*
 * The user: uid, token and platform come from the server's login answer, and the server and role
 * fields come from setUserInfo.
 */
package com.lannorio.sdk.base.entity;

public class UserInfo {
    public String uid;
    public String token;
    public String platform;
    public String serverID;
    public String serverName;
    public String serverType;
    public String userName;
    public String roleID;
}
