/*
 * Loads reports.json once at start and keeps it in memory, so edits to that file need a restart.
 * The scan endpoint only hashes the uploaded part and never adds a report, so a scanned file still
 * gets response_code 0 afterwards.
 */
package virusreport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the virus report server that MD5Activity asks (the app's string resource
 * virus_report_server): a small local HTTP server.
 * <ul>
 * <li>GET /file/report?resource=MD5: the report on that MD5 from reports.json in its data folder
 * (known MD5s with each engine's verdict), else a report with response_code 0.</li>
 * <li>POST /file/scan, a multipart form whose part holds the file: queues it, answering with its
 * MD5.</li>
 * </ul>
 * Run it with {@code java virusreport.VirusReportServer [port] [data folder]} and start the app
 * with -Dstubs.server.reports.example=http://127.0.0.1:PORT.
 */
public class VirusReportServer {
    public static final File DATA = new File("stubs/virusreport/data");

    private final HttpServer server;
    private final JsonObject reports;

    private VirusReportServer(HttpServer server, JsonObject reports) {
        this.server = server;
        this.reports = reports;
    }

    /** Starts serving on 127.0.0.1 at the port (0: any free one). */
    public static VirusReportServer start(int port, File data) throws IOException {
        String json = new String(Files.readAllBytes(new File(data, "reports.json").toPath()),
                StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final VirusReportServer stub = new VirusReportServer(http,
                new JsonParser().parse(json).getAsJsonObject());
        http.createContext("/file/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.report(exchange);
            }
        });
        http.createContext("/file/scan", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.scan(exchange);
            }
        });
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void report(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        // Only a query starting with resource= is read, and everything after it is taken as the
        // MD5, so resource=abc&x=1 looks up abc&x=1.
        String md5 = query != null && query.startsWith("resource=") ? query.substring(9) : "";
        JsonObject report = reports.getAsJsonObject(md5);
        if (report == null) {
            report = new JsonObject();
            report.addProperty("response_code", 0);
            report.addProperty("resource", md5);
            report.addProperty("verbose_msg",
                    "The requested resource is not among the finished, queued or pending scans");
        }
        answer(exchange, 200, report.toString());
    }

    private void scan(HttpExchange exchange) throws IOException {
        byte[] file = filePart(exchange);
        if (!"POST".equals(exchange.getRequestMethod()) || file == null) {
            answer(exchange, 400, "{\"response_code\":-1,\"verbose_msg\":\"No file\"}");
            return;
        }
        String md5 = md5(file);
        JsonObject queued = new JsonObject();
        queued.addProperty("response_code", 1);
        queued.addProperty("scan_id", md5 + "-" + System.currentTimeMillis() / 1000);
        queued.addProperty("md5", md5);
        queued.addProperty("resource", md5);
        queued.addProperty("permalink", "https://reports.example/file/" + md5);
        queued.addProperty("verbose_msg",
                "Scan request successfully queued, come back later for the report");
        answer(exchange, 200, queued.toString());
    }

    /** The content of the first part of a multipart form, or null. */
    private static byte[] filePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        // The part ends at CRLF, two dashes and the boundary; its content starts after the first
        // blank line, so only the first part's headers are skipped.
        String boundary = "\r\n--" + type.substring(at + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so string offsets are byte offsets.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n");
        int end = start < 0 ? -1 : body.indexOf(boundary, start);
        return end < 0 ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = args.length > 1 ? new File(args[1]) : DATA;
        System.out.println("virus report server on http://127.0.0.1:" + start(port, data).port());
    }
}
