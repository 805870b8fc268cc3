/*
 * Serializes a JSONObject to UTF-8 bytes once, when the body is built. contentLength can then
 * report the exact byte count, and writeTo sends the same bytes each time it is called.
 */
package lib.net.http.body;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A JSON object as a request body (application/json; charset=utf-8).
 */
public class JsonRequestBody extends RequestBody {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final byte[] content;

    public JsonRequestBody(JSONObject json) {
        // The JSON is encoded here, so later changes to the JSONObject never reach the body.
        this.content = json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
