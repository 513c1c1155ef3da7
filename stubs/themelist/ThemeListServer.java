package themelist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the lock screen theme server that ThemeDownloader asks
 * (https://themes.example/theme_lock/theme_list.json): a small local HTTP server serving the files
 * of its data folder under /theme_lock/. theme_list.json lists six themes (the lock screen's
 * random pick expects six) whose imgUrl name its own placeholder images in img/; it is served with
 * https://themes.example turned into this server's address, since the app loads the images with
 * Glide, which the stubs.server.themes.example setting does not reach.
 * Run it with {@code java themelist.ThemeListServer [port] [data folder]} and start the app with
 * -Dstubs.server.themes.example=http://127.0.0.1:PORT.
 */
public class ThemeListServer {
    public static final File DATA = new File("stubs/themelist/data");
    private static final String PREFIX = "/theme_lock/";

    private final HttpServer server;

    private ThemeListServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on 127.0.0.1 at the port (0: any free one). */
    public static ThemeListServer start(int port, final File data) throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
                File file = new File(data, name);
                if (name.contains("..") || !file.isFile()) {
                    answer(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else if (name.endsWith(".json")) {
                    String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                            .replace("https://themes.example", "http://127.0.0.1:" + http.getAddress().getPort());
                    answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            }
        });
        http.start();
        return new ThemeListServer(http);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File data = args.length > 1 ? new File(args[1]) : DATA;
        System.out.println("theme list server on http://127.0.0.1:" + start(port, data).port());
    }
}
