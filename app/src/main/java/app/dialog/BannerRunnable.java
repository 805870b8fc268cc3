/*
 * When run, passes the stored width, height and banner URL to initBannerWithSize on the object
 * held in owner.this$0.
 */
package app.dialog;

import com.bratetia.library.uikit.dialog.DGDialogFragment$1;

public final class BannerRunnable implements Runnable {
    public final DGDialogFragment$1 owner;

    public final int width;
    public final int height;
    public final String bannerUrl;

    public BannerRunnable(DGDialogFragment$1 owner, int width, int height, String bannerUrl) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.bannerUrl = bannerUrl;
    }

    @Override
    public final void run() {
        owner.this$0.initBannerWithSize(width, height, bannerUrl);
    }
}
