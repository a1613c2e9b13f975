/* Stand-in for the Sina Weibo SDK: authorizes a local Weibo user made from the app key and reports shares as done. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String description;
}
