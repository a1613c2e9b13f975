/* Stand-in for the WeChat OpenSDK: the WeChat app answers each request by an intent to the app's wxapi entry activity: sign-in with a code, pay cancelled by the player (unpaid), share sent. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
