// Stand-in of AMap's web service: an HTTPS proxy on the loopback address that tunnels the search
// SDK's requests to itself and answers them from places.csv beside this file: places by keyword
// within a city, places around a point within a radius, and input tips, a page at a time.
package local.amap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AmapWebService implements Closeable {
    /** One certificate for *.amap.com while the SDK keeps its TLS context. */
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder().addSubjectAlternativeName("*.amap.com").build();
    private final MockWebServer server = new MockWebServer();
    private final List<Map<String, String>> places;

    public AmapWebService() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/servers/local/amap/places.csv"));
        String[] columns = lines.get(0).split(",");
        places = lines.stream().skip(1).map(line -> {
            String[] values = line.split(",");
            Map<String, String> place = new HashMap<>();
            for (int i = 0; i < columns.length; i++) {
                place.put(columns[i], values[i]);
            }
            return place;
        }).collect(Collectors.toList());

        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory(), true);
        trust(CERTIFICATE.certificate());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return peek();
                }
                try {
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody(answer(request.getRequestUrl().encodedPath(), form(request.getBody().readUtf8())).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        // This stub gives every request status 1 and never checks the key parameter, whereas
        // AMap's service answers a missing or invalid key with an error status.
        JSONObject answer = new JSONObject().put("status", "1").put("info", "OK").put("infocode", "10000");
        Predicate<Map<String, String>> named = keywordIn(form.get("keywords"), "name", "address", "type");
        Predicate<Map<String, String>> typed = keywordIn(form.get("types"), "type", "typecode");
        switch (path) {
            case "/v3/place/text":
                return page(answer, form, places.stream().filter(named.and(typed).and(inCity(form.get("city"))))
                        .collect(Collectors.toList()), null);
            case "/v3/place/around": {
                String[] location = form.get("location").split(",");
                double lng = Double.parseDouble(location[0]);
                double lat = Double.parseDouble(location[1]);
                int radius = Integer.parseInt(form.getOrDefault("radius", "3000"));
                Map<Map<String, String>, Long> distances = new HashMap<>();
                places.forEach(place -> distances.put(place, distance(lat, lng, place)));
                // This stub always puts the nearest place first and ignores any sortrule
                // parameter, which AMap's service honours.
                return page(answer, form, places.stream().filter(named.and(typed))
                        .filter(place -> distances.get(place) <= radius)
                        .sorted(Comparator.comparing(distances::get)).collect(Collectors.toList()), distances);
            }
            case "/v3/assistant/inputtips": {
                Predicate<Map<String, String>> limit = "true".equals(form.get("citylimit")) ? inCity(form.get("city")) : place -> true;
                JSONArray tips = new JSONArray();
                for (Map<String, String> place : places) {
                    if (keywordIn(form.get("keywords"), "name").and(limit).test(place)) {
                        tips.put(new JSONObject().put("id", place.get("id")).put("name", place.get("name"))
                                .put("district", place.get("pname") + place.get("adname")).put("adcode", place.get("adcode"))
                                .put("location", place.get("longitude") + "," + place.get("latitude"))
                                .put("address", place.get("address")).put("typecode", place.get("typecode")));
                    }
                }
                return answer.put("count", String.valueOf(tips.length())).put("tips", tips);
            }
            default:
                return answer;
        }
    }

    /** The page of matches that the request asks for, with the count of all of them. */
    private static JSONObject page(JSONObject answer, Map<String, String> form, List<Map<String, String>> matches,
                                   Map<Map<String, String>, Long> distances) throws JSONException {
        int size = Integer.parseInt(form.getOrDefault("offset", "20"));
        int from = (Integer.parseInt(form.getOrDefault("page", "1")) - 1) * size;
        JSONArray pois = new JSONArray();
        for (Map<String, String> place : matches.subList(Math.min(from, matches.size()), Math.min(from + size, matches.size()))) {
            pois.put(new JSONObject().put("id", place.get("id")).put("name", place.get("name")).put("type", place.get("type"))
                    .put("typecode", place.get("typecode")).put("address", place.get("address"))
                    .put("location", place.get("longitude") + "," + place.get("latitude"))
                    .put("pname", place.get("pname")).put("pcode", place.get("pcode"))
                    .put("cityname", place.get("cityname")).put("citycode", place.get("citycode"))
                    .put("adname", place.get("adname")).put("adcode", place.get("adcode"))
                    .put("distance", distances == null ? "" : String.valueOf(distances.get(place))));
        }
        return answer.put("count", String.valueOf(matches.size())).put("pois", pois);
    }

    /** Matches a place when one of the '|'-separated keywords stands in one of the fields; no keyword matches all. */
    private static Predicate<Map<String, String>> keywordIn(String keywords, String... fields) {
        if (keywords == null || keywords.isEmpty()) {
            return place -> true;
        }
        return place -> {
            for (String keyword : keywords.split("\\|")) {
                for (String field : fields) {
                    if (place.get(field).contains(keyword)) {
                        return true;
                    }
                }
            }
            return false;
        };
    }

    /** A city given by name, city code or district code; none matches all. */
    private static Predicate<Map<String, String>> inCity(String city) {
        if (city == null || city.isEmpty()) {
            return place -> true;
        }
        return place -> place.get("cityname").startsWith(city) || city.equals(place.get("citycode"))
                || city.equals(place.get("adcode"));
    }

    /** Great-circle distance in metres. */
    private static long distance(double lat, double lng, Map<String, String> place) {
        double lat2 = Math.toRadians(Double.parseDouble(place.get("latitude")));
        double lat1 = Math.toRadians(lat);
        double dLng = Math.toRadians(Double.parseDouble(place.get("longitude")) - lng);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(a)));
    }

    /** Makes the JVM trust the certificate, before the SDK first sets up its TLS context. */
    private static void trust(X509Certificate certificate) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("amap", certificate);
            File file = File.createTempFile("amap", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "amap".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "amap");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }
}
