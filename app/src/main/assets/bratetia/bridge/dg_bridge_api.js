;(function() {
    if (window.JSBridge) {
        return;
    }
    var bridgeName = 'dgBridge';
    var bridge = function() {
        return window[bridgeName];
    };
    // The data a page passes, less its callbacks (success, fail, complete, callback) and the sync flag.
    var paramOf = function(data) {
        var param = {};
        if (data === null || typeof data != 'object') {
            return param;
        }
        Object.keys(data).forEach(function(key) {
            if (typeof data[key] != 'function' && key !== 'sync') {
                param[key] = data[key];
            }
        });
        return param;
    };
    // Hands a native reply {res, data} to the page's success or fail, then complete.
    var reply = function(data, resp) {
        resp = resp || {};
        var options = data || {};
        if (resp.res === '1') {
            if (typeof options.success == 'function') {
                options.success(resp.data);
            }
        } else if (typeof options.fail == 'function') {
            options.fail(resp.data);
        }
        if (typeof options.complete == 'function') {
            options.complete(resp);
        }
        return resp;
    };
    var merge = function(api, replace) {
        if (!api) {
            return;
        }
        Object.keys(api).forEach(function(name) {
            if (typeof api[name] == 'function' && (replace || typeof window.JSBridge[name] != 'function')) {
                window.JSBridge[name] = api[name];
            }
        });
    };
    window.JSBridge = {
        // Async call: dgBridge.invoke, the reply goes to data.success / data.fail / data.complete.
        jsbInvokeCall: function(name, data) {
            bridge().invoke(name, paramOf(data), function(resp) {
                reply(data, resp);
            });
        },
        // Sync call: dgBridge.invokeSync (window.prompt); returns the reply and also hands it to the callbacks.
        jsbInvokeSyncCall: function(name, data) {
            return reply(data, bridge().invokeSync(name, paramOf(data)));
        },
        // Native event: data.callback gets every event; data.once listens once; data.off (true or an
        // event id) stops listening. The registration reply goes to success / fail / complete.
        nativeEventCall: function(name, data) {
            var options = data || {};
            if (options.off) {
                return bridge().nativeEvent.off(typeof options.off == 'string' ? options.off : name);
            }
            var on = options.once ? bridge().nativeEvent.once : bridge().nativeEvent.on;
            return on(name, paramOf(options), options.callback || function() {}, function(resp) {
                reply(options, resp);
            });
        },
        // Functions with their own script (window.JSBridgeExt) replace any stub of the same name.
        addExtJSAPI: function(api) {
            merge(api, true);
        },
        // Generated stubs (window.JSBridgeAutoExt) only fill names not defined yet.
        addAutoExtJSAPI: function(api) {
            merge(api, false);
        }
    };
})();
