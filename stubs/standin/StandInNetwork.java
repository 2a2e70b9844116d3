// Stand-in for the network: there is none here, so the outside servers the app names
// (Google geocoding, the msg91 SMS gateway, the YouTube Data API) are answered in-process by
// GeocodingServer, SmsGateway and YouTubeServer. Every other http/https host fails on connect
// with an IOException, as with no network. Other protocols (file, jar, ...) keep the JDK's own.
package standin;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import javax.net.ssl.HttpsURLConnection;

public final class StandInNetwork {
    // The URL handler factory can be set once per JVM, but this class may be loaded again by
    // another class loader (each Robolectric sandbox has its own). So the factory is set once,
    // and each enable() points it at its own loader's servers through a System property.
    private static final String INSTALLED = "standin.network";
    private static final String ROUTER = "standin.network.router";

    private StandInNetwork() {}

    /** Routes http/https to the stand-in servers from now on; safe to call any number of times. */
    public static synchronized void enable() {
        Function<URL, String> router = StandInNetwork::answer;
        System.getProperties().put(ROUTER, router);
        if (System.getProperty(INSTALLED) != null) return;
        try {
            URL.setURLStreamHandlerFactory(new Factory());
        } catch (Error alreadySet) {
            // set before, by this class from another class loader
        }
        System.setProperty(INSTALLED, "on");
    }

    /**
     * The body for a routed host, null for any other host. An unknown path on a routed host, or a
     * request its server cannot answer, throws an UncheckedIOException (a JDK type, as the router
     * may be called from another class loader) that the connection rethrows as its IOException.
     */
    static String answer(URL url) {
        String host = url.getHost().toLowerCase();
        String path = url.getPath();
        try {
            if (host.equals("maps.googleapis.com")) {
                if (path.equals("/maps/api/geocode/json")) return GeocodingServer.answer(params(url));
            } else if (host.equals("api.msg91.com")) {
                if (path.equals("/api/sendhttp.php")) return SmsGateway.answer(params(url));
            } else if (host.equals("www.googleapis.com")) {
                if (path.startsWith("/youtube/v3/")) {
                    String body = YouTubeServer.answer(path.substring("/youtube/v3/".length()), params(url));
                    if (body != null) return body;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new UncheckedIOException(new IOException(url + ": " + e, e));
        }
        throw new UncheckedIOException(new FileNotFoundException(url.toString()));
    }

    /** The query's parameters, URL-decoded. */
    static Map<String, String> params(URL url) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        String query = url.getQuery();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
            else map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** Reads a data file shipped next to these classes. */
    static String resource(String name) throws IOException {
        try (InputStream in = StandInNetwork.class.getResourceAsStream(name)) {
            if (in == null) throw new FileNotFoundException(name);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    private static final class Factory implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            final boolean https = protocol.equals("https");
            if (!https && !protocol.equals("http")) return null;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return https ? new Https(u) : new Http(u);
                }

                @Override
                protected int getDefaultPort() {
                    return https ? 443 : 80;
                }
            };
        }
    }

    /** One request and its answer, shared by the http and the https connection. */
    private static final class Exchange {
        final URL url;
        byte[] body;

        Exchange(URL url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        void connect() throws IOException {
            if (body != null) return;
            Function<URL, String> router = (Function<URL, String>) System.getProperties().get(ROUTER);
            String answer;
            try {
                answer = router == null ? null : router.apply(url);
            } catch (UncheckedIOException e) {
                throw e.getCause();
            }
            if (answer == null) throw new UnknownHostException(url.getHost() + " (no network)");
            body = answer.getBytes("UTF-8");
        }

        InputStream input() throws IOException {
            connect();
            return new ByteArrayInputStream(body);
        }
    }

    private static final class Http extends HttpURLConnection {
        private final Exchange exchange;

        Http(URL url) {
            super(url);
            exchange = new Exchange(url);
        }

        @Override public void connect() throws IOException { exchange.connect(); connected = true; }
        @Override public InputStream getInputStream() throws IOException { connect(); return exchange.input(); }
        @Override public void disconnect() {}
        @Override public boolean usingProxy() { return false; }
    }

    private static final class Https extends HttpsURLConnection {
        private final Exchange exchange;

        Https(URL url) {
            super(url);
            exchange = new Exchange(url);
        }

        @Override public void connect() throws IOException { exchange.connect(); connected = true; }
        @Override public InputStream getInputStream() throws IOException { connect(); return exchange.input(); }
        @Override public void disconnect() {}
        @Override public boolean usingProxy() { return false; }
        @Override public String getCipherSuite() { return "TLS_AES_128_GCM_SHA256"; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
    }
}
