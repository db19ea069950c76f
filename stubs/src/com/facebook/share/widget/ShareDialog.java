/*
 * Stand-in for Facebook Share's ShareDialog (the SDK is not served on Maven). With no Facebook
 * app, a link is shared through Android's share sheet (ACTION_SEND: the title as subject, the link
 * as text).
 */
package com.facebook.share.widget;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        if (!TextUtils.isEmpty(content.getContentTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        }
        fragment.startActivity(Intent.createChooser(send, null));
    }
}
