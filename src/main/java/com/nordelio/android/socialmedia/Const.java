/*
 * Shared constants for the social features: Twitter OAuth keys, preference and intent extra keys,
 * share target names, the Facebook app package, the OAuth callback URL and the Facebook publish
 * permission.
 */
package com.nordelio.android.socialmedia;

import java.util.Arrays;
import java.util.List;

public class Const {
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET";
    
    public static final String SHARE_APP_FACEBOOK_NAME = "facebook";
    public static final String SHARE_APP_BLUETOOTH_NAME = "bluetooth";
    public static final String SHARE_APP_GMAIL_NAME = "gmail";
    public static final String SHARE_APP_TWITTER_NAME = "twitter";
    
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    
    public static final String TWITTER_ACCESS_TOKEN = "twitter_access_token";
    public static final String TWITTER_ACCESS_TOKEN_SECRET = "twitter_access_token_secret";
    
    /**
     * Package-private and not final, so only code in this package sees these values and it can
     * reassign them.
     */
    static String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    static String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    
    static String PREFERENCE_NAME = "twitter_oauth";
    
    /**
     * PREF_KEY_TOKEN and IEXTRA_OAUTH_TOKEN hold the same string but key different stores,
     * preferences and intent extras.
     */
    static final String PREF_KEY_TOKEN = "oauth_token";
    static final String PREF_KEY_SECRET = "oauth_token_secret";
    
    static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    
    static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
    
    static final String IEXTRA_AUTH_URL = "auth_url";
    
    /**
     * TwitterAuthenWebViewClient stops the WebView from loading any URL that contains this string.
     */
    public static final String CALLBACK_URL = "oauth://t4jsample";
    
    public static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> PERMISSIONS =
        Arrays.asList("publish_actions");
}
