// Stand-in for the TTW channel SDK's login result.
package com.game.sdk.domain;

public class LogincallBack {
    public String username;
    public long logintime;
    public String sign;
    public boolean isAuthenticated;
    public String birthday;
}
