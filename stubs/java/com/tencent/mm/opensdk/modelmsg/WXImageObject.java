/* Stand-in for the WeChat OpenSDK: the WeChat app answers each request by an intent to the app's wxapi entry activity: sign-in with a code, pay cancelled by the player (unpaid), share sent. */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    /** The picture goes into the message as JPEG bytes, as WeChat carries it. */
    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        imageData = output.toByteArray();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
