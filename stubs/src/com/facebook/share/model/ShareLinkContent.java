/*
 * Stand-in for Facebook Share's ShareLinkContent (the SDK is not served on Maven): a link to
 * share, with its title and description. The builder is named a, as the code calls it: a(Uri)
 * sets the link, d the title, e the description, a() builds.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String contentTitle;
    private final String contentDescription;

    private ShareLinkContent(a builder) {
        contentUrl = builder.contentUrl;
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public static class a {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;

        public a a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public a d(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public a e(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
