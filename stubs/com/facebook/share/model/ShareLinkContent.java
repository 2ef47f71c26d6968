/* Stand-in for the Facebook SDK (not served): a link share (only its type is used, in ShareDialog.canShow). */
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {

    private ShareLinkContent() {
        super(null);
    }
}
