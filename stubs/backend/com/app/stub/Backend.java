// Backend stand-in (test code, not part of the app): a small server on the JDK's
// com.sun.net.httpserver that plays every backend host the app names. stubs/hosts maps those hosts
// to 127.0.0.1; this listens there on port 80 (http) and 443 (https, key from target/stub.jks) and
// dispatches on the path whatever the host. The data and the work are in Store, loaded from
// stubs/backend/seed.json. Images named in the data are served as plain one-colour PNGs.
// stubs/backend/ENDPOINTS.md lists every path with its parameters and reply.
package com.app.stub;

import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /**
     * What tests can ask of the running server. It is registered with the platform MBean server, so a
     * test in any class loader (Robolectric keeps one per sandbox) reaches the one instance that holds
     * ports 80 and 443.
     */
    public interface Control {
        void reset() throws IOException;

        String lastMailTo(String email);

        String reportsJson();
    }

    private static final String CONTROL_NAME = "com.app.stub:type=Backend";
    private static final String KEYSTORE_PASSWORD = "changeit";
    /** The loopback address the hosts file points at (another one lets two test runs share a machine). */
    private static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");

    private Backend() {
    }

    /** Starts the server once per JVM; later calls (from any class loader) return at once. */
    public static synchronized void start() {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(CONTROL_NAME);
            if (mbs.isRegistered(name)) return;
            Server server = new Server();
            // Created on a daemon thread, so the servers' own threads are daemons too and never keep
            // a finished JVM alive.
            Throwable[] failure = new Throwable[1];
            Thread starter = new Thread(() -> {
                try {
                    server.start();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }, "stub-backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            if (failure[0] != null) throw failure[0];
            mbs.registerMBean(new StandardMBean(server, Control.class), name);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
    }

    /** Starts the server if needed and puts its data back to the seed. */
    public static void reset() {
        start();
        invoke("reset", new Object[0], new String[0]);
    }

    /** The body of the last mail the server "sent" to this address (password, account deletion code), or null. */
    public static String lastMailTo(String email) {
        start();
        return (String) invoke("lastMailTo", new Object[]{email}, new String[]{String.class.getName()});
    }

    /** Every report received since the last reset, as a JSON array of the app's Report fields. */
    public static String reportsJson() {
        start();
        return (String) invoke("reportsJson", new Object[0], new String[0]);
    }

    private static Object invoke(String op, Object[] args, String[] sig) {
        try {
            return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(CONTROL_NAME), op, args, sig);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: " + op + " failed: " + e, e);
        }
    }

    /** The two listeners and the request handling. */
    static final class Server implements Control {
        private final ObjectMapper json = JsonMapper.builder().enable(JsonWriteFeature.ESCAPE_NON_ASCII).build();
        private final Store store;
        private final Routes routes;

        Server() throws IOException {
            store = new Store(json, new File("stubs/backend/seed.json"));
            routes = new Routes(store, json);
        }

        void start() throws Exception {
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 64);
            http.createContext("/", this::handle);
            http.setExecutor(pool);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::handle);
            https.setExecutor(pool);

            http.start();
            https.start();
        }

        private static SSLContext sslContext() throws Exception {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream("target/stub.jks")) {
                ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        }

        @Override
        public void reset() throws IOException {
            store.reset();
        }

        @Override
        public String lastMailTo(String email) {
            return store.lastMailTo(email);
        }

        @Override
        public String reportsJson() {
            return store.reportsJson();
        }

        /** POSTs carry a JSON object; any other method is read as a GET. */
        private void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                Reply reply;
                if (ex.getRequestMethod().equals("POST")) {
                    reply = routes.post(path, json.readTree(ex.getRequestBody()), ex.getRequestHeaders().getFirst("X-Auth-Token"));
                } else {
                    reply = routes.get(path, ex.getRequestURI().getRawQuery());
                    Store.Image uploaded = reply == null ? store.uploadedImage(path) : null;
                    if (uploaded != null) {
                        reply = new Reply(200, uploaded.contentType, uploaded.bytes);
                    } else if (reply == null && store.isKnownImage(path)) {
                        reply = new Reply(200, "image/png", placeholderPng(path));
                    }
                }
                send(ex, reply != null ? reply : Reply.json(404, json.createObjectNode().put("status", "NOT_FOUND"), json));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, Reply.json(500, json.createObjectNode().put("status", "SERVER_ERROR"), json));
            } finally {
                ex.close();
            }
        }

        private static void send(HttpExchange ex, Reply reply) throws IOException {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }

        /** A plain PNG of one colour, the colour picked from the path so each image keeps its own. */
        private static byte[] placeholderPng(String path) {
            boolean avatar = Store.PROFILE_BASES.stream().anyMatch(path::startsWith);
            int w = avatar ? 96 : 160, h = avatar ? 96 : 100;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            float hue = (path.hashCode() & 0xffff) / 65536f;
            int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
    }

    /** A reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonNode node, ObjectMapper json) {
            try {
                return new Reply(status, "application/json; charset=utf-8", json.writeValueAsBytes(node));
            } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply html(String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Routes.escape(title) + "</title></head><body><h1>"
                    + Routes.escape(title) + "</h1>" + bodyHtml + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
