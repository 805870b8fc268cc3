/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is the shared part of its requests: the request api's fields (Gson) plus the
 * interceptor's parameters go out as the body (JSON or form) or the query; an I/O failure is
 * retried as configured; the answer reaches the listener on the main thread unless the owner was
 * destroyed meanwhile.
 */
package e.h.a.k;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class a<R extends a<R>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final LifecycleOwner owner;
    private e.h.a.g.a api;

    protected a(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Sets the request api. */
    @SuppressWarnings("unchecked")
    public R a(e.h.a.g.a api) {
        this.api = api;
        return (R) this;
    }

    protected abstract String method();

    /** Sends the request; the listener gets its answer. */
    protected void send(e.h.a.i.a<?> listener) {
        e.h.a.a config = e.h.a.a.a;
        if (config == null) {
            throw new IllegalStateException("the EasyHttp config is not set");
        }
        String path = config.b.getPath() + api.getApi();
        e.h.a.j.e_2 params = new e.h.a.j.e_2();
        // Parameters come from Gson's view of the api's fields: transient fields and, by Gson's
        // default, null fields are left out, and @SerializedName renames a field. EasyHttp's own
        // @HttpRename and @HttpIgnore are ignored in this stub, unlike EasyHttp, which names and
        // skips fields by them.
        JsonElement fields = GSON.toJsonTree(api);
        if (fields.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : fields.getAsJsonObject().entrySet()) {
                params.d(field.getKey(), field.getValue());
            }
        }
        e.h.a.j.c_2 headers = new e.h.a.j.c_2();
        if (config.d != null) {
            config.d.intercept(method(), path, params, headers);
        }
        HttpUrl url = HttpUrl.get(config.b.getHost() + path);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, Object> header : headers.map.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        if ("GET".equals(method())) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, Object> param : params.map.entrySet()) {
                if (param.getValue() != null) {
                    query.addQueryParameter(param.getKey(), text(param.getValue()));
                }
            }
            builder.url(query.build()).get();
        } else if (config.b.getType() == e.h.a.j.a.FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.map.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), text(param.getValue()));
                }
            }
            builder.url(url).post(form.build());
        } else {
            JsonObject body = new JsonObject();
            for (Map.Entry<String, Object> param : params.map.entrySet()) {
                body.add(param.getKey(), GSON.toJsonTree(param.getValue()));
            }
            builder.url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")));
        }
        Request request = builder.build();
        if (config.i) {
            config.e.log(method() + " " + request.url() + " " + params.map);
        }
        enqueue(config, request, listener, config.j);
    }

    private void enqueue(e.h.a.a config, Request request, e.h.a.i.a<?> listener, int retriesLeft) {
        config.f.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    MAIN.postDelayed(() -> enqueue(config, request, listener, retriesLeft - 1), config.k);
                    return;
                }
                fail(config, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    Object result = config.c.requestSucceed(owner, api, answer, listenerType(listener));
                    if (config.i) {
                        config.e.log(request.url() + " -> " + result);
                    }
                    deliver(() -> succeed(listener, result));
                } catch (Exception e) {
                    fail(config, listener, e);
                }
            }
        });
    }

    private void fail(e.h.a.a config, e.h.a.i.a<?> listener, Exception e) {
        Exception failure = config.c.requestFail(owner, api, e);
        if (config.i) {
            config.e.log(api.getApi() + " failed: " + failure);
        }
        deliver(() -> listener.onFail(failure));
    }

    @SuppressWarnings("unchecked")
    private static <T> void succeed(e.h.a.i.a<T> listener, Object result) {
        listener.onSucceed((T) result);
    }

    private void deliver(Runnable answer) {
        MAIN.post(() -> {
            // A destroyed owner only drops the answer here, and the call itself still runs, unlike
            // EasyHttp, which cancels an owner's calls when it is destroyed.
            if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                answer.run();
            }
        });
    }

    /**
     * The T of the listener's class (implementing e.h.a.i.a<T>, also through generic superclasses
     * such as an anonymous subclass of Listener<Bean>), else Object.
     */
    private static Type listenerType(Object listener) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Type implemented : type.getGenericInterfaces()) {
                if (implemented instanceof ParameterizedType
                        && ((ParameterizedType) implemented).getRawType() == e.h.a.i.a.class) {
                    Type argument = ((ParameterizedType) implemented).getActualTypeArguments()[0];
                    while (argument instanceof TypeVariable && bound.containsKey(argument)) {
                        argument = bound.get(argument);
                    }
                    return argument instanceof TypeVariable ? Object.class : argument;
                }
            }
            if (type.getGenericSuperclass() instanceof ParameterizedType) {
                ParameterizedType superType = (ParameterizedType) type.getGenericSuperclass();
                TypeVariable<?>[] variables = ((Class<?>) superType.getRawType()).getTypeParameters();
                for (int i = 0; i < variables.length; i++) {
                    bound.put(variables[i], superType.getActualTypeArguments()[i]);
                }
            }
        }
        return Object.class;
    }

    private static String text(Object value) {
        if (value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()) {
            return ((JsonElement) value).getAsString();
        }
        return value instanceof JsonElement ? value.toString() : String.valueOf(value);
    }
}
