/* Stand-in for the Facebook SDK: signs in a local user made from the app id, answers Graph requests from a local graph, and reports shares and game requests as done. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

/** Showing posts the content at once: a photo needs a bitmap, a link a URL, or the share fails. */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == SharePhotoContent.class || contentType == ShareLinkContent.class;
    }

    public void show(ShareContent content) {
        if (callback == null) {
            return;
        }
        boolean valid = content instanceof SharePhotoContent
                ? !((SharePhotoContent) content).photos.isEmpty() && ((SharePhotoContent) content).photos.get(0) != null
                : content instanceof ShareLinkContent && ((ShareLinkContent) content).contentUrl != null;
        if (valid) {
            callback.onSuccess(new Sharer.Result());
        } else {
            callback.onError(new FacebookException("nothing to share"));
        }
    }
}
