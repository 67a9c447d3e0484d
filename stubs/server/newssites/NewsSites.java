// Stand-in for the news sites that the app reads, which no machine here reaches: the
// www.giornalone.it front-page pages and the image hosts listed in stubs/hosts. One small web
// server on 127.0.0.1 (https on 443, http on 80) answers for all of them, made from each request.
package newssites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class NewsSites {

    /** Full-size pages are this big; thumbnails are a sixth of it each way. */
    public static final int PAGE_WIDTH = 600, PAGE_HEIGHT = 900, THUMB_WIDTH = 100, THUMB_HEIGHT = 150;

    private static final Pattern FRONT_PAGE = Pattern.compile("/prima-pagina-([^/]+)/?");
    /**
     * What the app's thumbnail addresses hold and its full-size addresses don't; a query
     * parameter's value is matched whole, so that h=2000 is no h=200.
     */
    private static final Pattern THUMB_MARKS = Pattern.compile(
            "/thumbs/|\\.200\\.|-Medium\\.|_500\\.|[?&](h|height)=(200|300)(&|$)");

    private static final List<String> served = Collections.synchronizedList(new ArrayList<>());
    /** Papers whose page holds only the site's own image, as before the day's front page is out. */
    private static final Set<String> unpublished = ConcurrentHashMap.newKeySet();

    private NewsSites() {
    }

    /**
     * Starts the server. It runs once per JVM: when its ports are already taken by a running
     * one (started from another Robolectric sandbox), that one is left alone.
     */
    public static synchronized void start() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        } catch (BindException running) {
            return;
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", NewsSites::answer);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "NewsSites");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    /** The addresses served so far, in order, read from the running server. */
    public static List<String> served() throws IOException {
        try (InputStream in = new URL("http://localhost/served").openStream()) {
            String list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split("\n"));
        }
    }

    /** Has the running server leave the paper's front page out of its page, or put it back. */
    public static void setPublished(String name, boolean published) throws IOException {
        new URL("http://localhost/published?" + name + "=" + published).openStream().close();
    }

    /** Whether the address asks for a thumbnail rather than a full page. */
    public static boolean isThumbnail(String address) {
        return THUMB_MARKS.matcher(address).find();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String scheme = exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
        String address = scheme + "://" + host + path + (query == null ? "" : "?" + query);
        if (host.equals("localhost") && path.equals("/served")) {
            send(exchange, "text/plain", String.join("\n", served).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (host.equals("localhost") && path.equals("/published")) {
            String[] paper = query.split("=");
            if (Boolean.parseBoolean(paper[1])) {
                unpublished.remove(paper[0]);
            } else {
                unpublished.add(paper[0]);
            }
            send(exchange, "text/plain", new byte[0]);
            return;
        }
        served.add(address);
        Matcher page = FRONT_PAGE.matcher(path);
        if (host.equals("www.giornalone.it") && page.matches()) {
            send(exchange, "text/html; charset=utf-8", frontPage(page.group(1)));
        } else {
            // Sent as a plain byte stream: the JVM's URLConnection.getContent() turns image
            // types into an AWT image source, where Android hands the stream that the app reads.
            send(exchange, "application/octet-stream", image(address));
        }
    }

    /**
     * The paper's page: the site's own image first, then the front page's full-size image, unless
     * the front page is not out.
     */
    private static byte[] frontPage(String name) {
        String front = unpublished.contains(name) ? "</head><body>"
                : "<meta property=\"og:image\" content=\"https://www.giornalone.it/giornali/g/" + name + ".jpg\">"
                + "</head><body><img src=\"https://www.giornalone.it/giornali/g/" + name + ".jpg\">";
        String html = "<html><head><title>Prima pagina " + name + "</title>"
                + "<meta property=\"og:image\" content=\"https://www.giornalone.it/img/giornalone.png\">"
                + front + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A PNG in a colour made from the address, thumbnail- or page-sized as the address asks. */
    private static byte[] image(String address) throws IOException {
        boolean thumb = isThumbnail(address);
        BufferedImage image = new BufferedImage(thumb ? THUMB_WIDTH : PAGE_WIDTH,
                thumb ? THUMB_HEIGHT : PAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(address.hashCode() | 0x404040));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The certificate made at build time for the hosts, also the test JVM's trust store. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
