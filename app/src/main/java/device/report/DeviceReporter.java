package device.report;

import org.json.JSONObject;

import java.util.Map;

import stat.sync.Callback2;
import stat.sync.Sender;

/**
 * Sends the device heartbeat (app key, device, IPs, memory, sign) to the stat server
 * (POST {base}/stat/heartbeat).
 */
public class DeviceReporter implements Sender {

    @Override
    public void send(Map<String, Object> params, Callback2 callback) {
        StatServer.post("/stat/heartbeat", new JSONObject(params).toString(), callback);
    }
}
