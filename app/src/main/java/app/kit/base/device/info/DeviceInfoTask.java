package app.kit.base.device.info;

/**
 * Registers a network listener with the connectivity observer when run.
 */
public final class DeviceInfoTask implements Runnable {
    public final NetworkState.Observer observer;
    public final NetworkInfo.Listener listener;

    public DeviceInfoTask(NetworkState.Observer observer, NetworkInfo.Listener listener) {
        this.observer = observer;
        this.listener = listener;
    }

    @Override
    public void run() {
        observer.register(listener);
    }
}
