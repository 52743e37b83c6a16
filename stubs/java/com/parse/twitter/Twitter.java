// Stand-in for com.parse.twitter.Twitter (JitPack-only; Twitter can't be reached here): the signed-in Twitter account, here the fixed local test identity.
package com.parse.twitter;

public class Twitter {
    private final String userId;
    private final String screenName;

    Twitter(String userId, String screenName) {
        this.userId = userId;
        this.screenName = screenName;
    }

    public String getUserId() {
        return userId;
    }

    public String getScreenName() {
        return screenName;
    }
}
