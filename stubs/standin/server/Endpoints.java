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
        server.on("/security/dfp/sign", FingerPrints::sign);
        server.on("/security/dfp/ips", FingerPrints::ips);
        ImSockets.start(server);
        server.on("/views/page", CardPages::page);
    }
}
