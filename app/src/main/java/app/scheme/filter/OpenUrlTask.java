package app.scheme.filter;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.module.common.view.SchemeFilterActivity;

public final class OpenUrlTask implements Runnable {
    public final SchemeFilterActivity activity;
    public final String url;

    public OpenUrlTask(SchemeFilterActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        // Passes the filter activity's intent extras on with the url, and routes with a
        // ForwardCallback for this activity.
        DGRouter.with(activity).url(url).putAll(activity.getIntent().getExtras()).forward(new SchemeFilterCallback(activity));
    }
}
