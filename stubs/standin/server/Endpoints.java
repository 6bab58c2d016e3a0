package standin.server;

/**
 * The stand-in server's endpoints, one line each: path, then the handler (a static method in the
 * part's own file beside this one). A part adds an endpoint by adding its line here.
 */
final class Endpoints {

    private Endpoints() {
    }

    static void register(StandInServer server) {
        server.on("/v5/mbd/act", Pingbacks::collect);
        server.on("/v5/alt/act", Pingbacks::collect);
        server.on("/v5/alt/sta", Pingbacks::collect);
        server.on("/v5/mbd/cloudres", Pingbacks::collect);
        server.on("/g", Pingbacks::collect);
        server.on("/security/dfp/sign", FingerPrints::sign);
        server.on("/security/dfp/ips", FingerPrints::ips);
        ImSockets.start(server);
        Pushes.start(server);
        server.on("/views/page", CardPages::page);
        server.on("/views/danmaku", CardPages::danmaku);
        server.on("/passport/phone/registered", Passport::registered);
        server.on("/passport/sms/send", Passport::sendCode);
        server.on("/passport/sms/login", Passport::smsLogin);
        server.on("/passport/sns/login", Passport::snsLogin);
        server.on("/passport/token/login", Passport::tokenLogin);
        server.on("/passport/multi_account/check", Passport::multiAccounts);
        server.on("/passport/token/auth", Passport::authToken);
        server.on("/passport/user/update", Passport::update);
        server.on("/passport/user/avatar", Passport::avatar);
        server.on("/passport/verify/init", Passport::verifyInit);
        server.on("/passport/secure/info", Passport::secureInfo);
        server.on("/passport/phone/bind", Passport::bindPhone);
        server.on("/passport/device/primary", Passport::primaryDevice);
        server.on("/passport/authcookie2", Passport::authcookie2);
        server.on("/passport/logout", Passport::logout);
        server.on("/passport/wx/userinfo", Passport::wxUserInfo);
        for (String page : new String[]{"verify", "privacy", "terms", "help", "feedback"}) {
            server.on("/pages/" + page, WebPages::page);
        }
        server.on("/plugin/list", Plugins::list);
        server.on("/plugin/file", Plugins::file);
        server.on("/plugin/patch", Plugins::patch);
        server.on("/naja/log/collect_log", Plugins::feedback);
        Plugins.catalogue(server);
        server.on("/mobile/app.html", WebPages::page);
        server.on("/h5/index.html", WebPages::page);
        server.on("/feed/share.html", WebPages::page);
        server.on("/resources/html/contract.html", WebPages::page);
        DebugTools.start(server);
        Papaqi.seed(server);
        server.on("/feed/recommend", Papaqi::feeds);
        server.on("/feed/list", Papaqi::feeds);
        server.on("/feed/page", Papaqi::feeds);
        server.on("/feed/owner", Papaqi::feeds);
        server.on("/feed/detail", Papaqi::feeds);
        server.on("/feed/delete", Papaqi::deleteFeed);
        server.on("/feed/report", Papaqi::report);
        server.on("/feed/publish", Papaqi::publishFilm);
        server.on("/log/upload", Papaqi::uploadLog);
        server.on("/video/download", Papaqi::video);
        server.on("/video/cover", Papaqi::cover);
        for (String gif : Papaqi.GIFS) {
            server.on("/gif/" + gif + ".gif", Papaqi::gif);
        }
        server.on("/user/info", Papaqi::userInfo);
        server.on("/comment/list", Papaqi::comments);
        server.on("/comment/publish", Papaqi::publishComment);
        server.on("/comment/delete", Papaqi::deleteComment);
        server.on("/comment/praise", Papaqi::praise);
        server.on("/comment/cancel_praise", Papaqi::praise);
        server.on("/comment/report", Papaqi::report);
        server.on("/comment/messages", Papaqi::messages);
        server.on("/comment/gifs", Papaqi::gifs);
        server.on("/dash", Papaqi::dash);
        server.on("/dash/part", Papaqi::dashPart);
        server.on("/dash/file", Papaqi::dashFile);
        server.on("/v/tone.wav", Videos::tone);
    }
}
