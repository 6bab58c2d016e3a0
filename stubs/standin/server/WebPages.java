/*
 * Saves each request's params, plus _host and _path, under records("web"), then answers a small
 * HTML page titled with that host and path.
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the web sites the web container and the web activities open (the online service
 * page cserver.example/mobile/app.html, H5 pages, the carrier's one-tap agreement): answers a
 * small HTML page that names the host and path asked for and loads the pages' bridge script (which
 * the app serves itself), and keeps each request's host, path and params in records("web").
 */
final class WebPages {

    private WebPages() {
    }

    static StandInServer.Response page(StandInServer.Call call) {
        Map<String, String> record = new LinkedHashMap<>(call.params);
        record.put("_host", call.host);
        record.put("_path", call.path);
        call.server.records("web").add(record);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + call.host + call.path + "</title>"
                + "<script src=\"http://statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge.js\"></script></head>"
                + "<body><h1>Page " + call.path + " of " + call.host + "</h1></body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html);
    }
}
