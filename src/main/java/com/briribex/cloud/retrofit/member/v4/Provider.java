/*
 * Seven provider names as String constants; @StringDef lets Android lint flag a String marked
 * @Provider that holds any other value, though nothing checks this at runtime.
 */
package com.briribex.cloud.retrofit.member.v4;

import androidx.annotation.StringDef;

/**
 * 認證提供者
 */

@StringDef({Provider.FACEBOOK, Provider.TWITTER,
        Provider.GOOGLE_OAUTH_2, Provider.LINKED_IN, Provider.MICROSOFT_GRAPH, Provider.WE_CHAT, Provider.QQ_CONNECT})
public @interface Provider {
    String FACEBOOK = "facebook";
    String TWITTER = "twitter";
    String GOOGLE_OAUTH_2 = "google_oauth2";
    String LINKED_IN = "linkedin";
    String MICROSOFT_GRAPH = "microsoft_graph";
    String WE_CHAT = "wechat";
    String QQ_CONNECT = "qq_connect";
}
