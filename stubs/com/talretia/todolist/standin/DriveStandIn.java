/*
 * Stand-in for Google Drive (the Drive v3 REST API at www.googleapis.com): a small HTTP server on
 * this machine's loopback address that keeps files in a folder and answers the calls the app's
 * Drive client (google-api-services-drive) makes: files.list by name, files.get (metadata or
 * alt=media), and files.create and files.update by resumable upload. start() returns its root URL;
 * GDriveService takes the Drive root URL from the system property "drive.root.url".
 */
package com.talretia.todolist.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveStandIn {

    private static final Pattern NAME_QUERY = Pattern.compile("name = '((?:\\\\.|[^'\\\\])*)'");

    private final File folder;
    private final String rootUrl;
    private final Gson gson = new Gson();
    /** Resumable upload sessions: upload id to the file id and name being written. */
    private final Map<String, String[]> uploads = new HashMap<>();

    private DriveStandIn(File folder, String rootUrl) {
        this.folder = folder;
        this.rootUrl = rootUrl;
    }

    /** Serves the files kept in folder (each as id and id.name) and returns the root URL. */
    public static String start(File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String rootUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        DriveStandIn drive = new DriveStandIn(folder, rootUrl);
        server.createContext("/", drive::handle);
        server.start();
        return rootUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any Bearer value is accepted without checking the token, unlike Drive, which answers
            // 401 to a token it does not recognize.
            if (auth == null || !auth.startsWith("Bearer ")) {
                send(exchange, 401, error(401, "Login Required"));
                return;
            }
            String method = exchange.getRequestHeaders().containsKey("X-HTTP-Method-Override")
                    ? exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override") : exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/upload/drive/v3/files")) {
                upload(exchange, method, path.substring("/upload/drive/v3/files".length()).replace("/", ""), query);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query.get("q"));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
                String id = path.substring("/drive/v3/files/".length());
                if (!new File(folder, id).isFile()) {
                    send(exchange, 404, error(404, "File not found: " + id));
                } else if ("media".equals(query.get("alt"))) {
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    send(exchange, 200, Files.readAllBytes(new File(folder, id).toPath()));
                } else {
                    send(exchange, 200, json(metadata(id)));
                }
            } else {
                send(exchange, 404, error(404, "Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    /** POST (create) or PATCH (update) opens a session, whose PUT then carries the content. */
    private void upload(HttpExchange exchange, String method, String id, Map<String, String> query) throws IOException {
        String uploadId = query.get("upload_id");
        if (uploadId == null) {
            Map<?, ?> body = gson.fromJson(new String(body(exchange), StandardCharsets.UTF_8), Map.class);
            // Only name is taken from the metadata body; other fields Drive would store, such as
            // parents or mimeType, are dropped.
            String name = body != null ? (String) body.get("name") : null;
            if (method.equals("PATCH") && !new File(folder, id).isFile()) {
                send(exchange, 404, error(404, "File not found: " + id));
                return;
            }
            String fileId = method.equals("PATCH") ? id : UUID.randomUUID().toString().replace("-", "");
            uploadId = UUID.randomUUID().toString();
            synchronized (uploads) {
                uploads.put(uploadId, new String[]{fileId, name});
            }
            exchange.getResponseHeaders().set("Location", rootUrl + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            send(exchange, 200, new byte[0]);
            return;
        }
        String[] upload;
        synchronized (uploads) {
            upload = uploads.remove(uploadId);
        }
        if (upload == null) {
            send(exchange, 404, error(404, "No upload session " + uploadId));
            return;
        }
        // The first PUT is taken as the whole content and ends the session, so a Content-Range
        // chunk is not resumed and any further PUT on that session gets 404, unlike Drive's
        // resumable protocol.
        Files.write(new File(folder, upload[0]).toPath(), body(exchange));
        if (upload[1] != null) {
            Files.write(new File(folder, upload[0] + ".name").toPath(), upload[1].getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, 200, json(metadata(upload[0])));
    }

    /** Lists the files whose name the query names ("name = '...' and trashed=false"). */
    private void list(HttpExchange exchange, String q) throws IOException {
        Matcher matcher = NAME_QUERY.matcher(q != null ? q : "");
        // Only the name clause of q is applied: other terms such as trashed=false are ignored, and
        // a q with no name clause lists every stored file, where Drive evaluates the whole query.
        String name = matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
        List<Object> files = new ArrayList<>();
        File[] stored = folder.listFiles((dir, fileName) -> !fileName.endsWith(".name"));
        for (File file : stored != null ? stored : new File[0]) {
            if (name == null || name.equals(name(file.getName()))) {
                files.add(metadata(file.getName()));
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("files", files);
        send(exchange, 200, json(result));
    }

    private String name(String id) throws IOException {
        File nameFile = new File(folder, id + ".name");
        return nameFile.isFile() ? new String(Files.readAllBytes(nameFile.toPath()), StandardCharsets.UTF_8) : null;
    }

    /**
     * Metadata holds only kind, id, name and trashed; Drive's default fields also include
     * mimeType, and here name is null for a file created without one.
     */
    private Map<String, Object> metadata(String id) throws IOException {
        Map<String, Object> file = new HashMap<>();
        file.put("kind", "drive#file");
        file.put("id", id);
        file.put("name", name(id));
        file.put("trashed", false);
        return file;
    }

    private byte[] error(int code, String message) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        return json(Map.of("error", error));
    }

    private byte[] json(Object value) {
        return gson.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery != null ? rawQuery.split("&") : new String[0]) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body.length > 0 && !exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
