package app.scheme;

/**
 * One shared instance; each run calls SchemeRouter.jumpFromClipboard().
 */
public final class WarmUpTask implements Runnable {
    public static final WarmUpTask INSTANCE = new WarmUpTask();

    @Override
    public final void run() {
        SchemeRouter.jumpFromClipboard();
    }
}
