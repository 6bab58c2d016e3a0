/* The web pages' bridge to the app, served in place of the bridge script the pages load
 * (WebDependent.interceptJsBridge). QYJsBridge.invoke(func, args, callback) calls the app's handler
 * registered under func; the app answers QYJsBridge.callback(handle, {result: 1|0, data: {...}}). */
(function () {
    if (window.QYJsBridge) {
        return;
    }
    var callbacks = {};
    var next = 1;
    window.QYJsBridge = {
        version: '{{{APP_VER}}}',
        invoke: function (func, args, callback) {
            var handle = String(next++);
            if (callback) {
                callbacks[handle] = callback;
            }
            window.__$$$_native_call_.invoke(JSON.stringify({func: func, callback_handle: handle, arguments: args || {}}));
        },
        callback: function (handle, answer) {
            var callback = callbacks[handle];
            delete callbacks[handle];
            if (callback) {
                callback(answer);
            }
        }
    };
})();
