/* Stand-in for the Sina Weibo SDK: authorizes a local Weibo user made from the app key and reports shares as done. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String title;
    public String description;
    public String imagePath;
    public String actionUrl;
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
