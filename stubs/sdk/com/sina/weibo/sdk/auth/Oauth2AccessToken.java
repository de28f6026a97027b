// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the token a Weibo
// sign-in gives, with the user's uid.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;

    public Oauth2AccessToken(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
