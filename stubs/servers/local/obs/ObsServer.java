// Stand-in of Huawei OBS's object store: an HTTPS server on the loopback address that holds the
// buckets it is started with, stores each uploaded object's bytes under its bucket and key, and
// answers as OBS does (an ETag, or an OBS error).
package local.obs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.ByteString;

public final class ObsServer implements Closeable {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
    private final AtomicLong requestIds = new AtomicLong();

    public ObsServer(String... bucketNames) throws IOException {
        for (String name : bucketNames) {
            buckets.put(name, new ConcurrentHashMap<>());
        }
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The endpoint to give the client: the loopback address and this server's port. */
    public String endPoint() {
        return "127.0.0.1:" + server.getPort();
    }

    /** The bytes stored under a bucket and key, or null. */
    public byte[] object(String bucket, String key) {
        Map<String, byte[]> objects = buckets.get(bucket);
        return objects == null ? null : objects.get(key);
    }

    private MockResponse answer(RecordedRequest request) {
        List<String> path = request.getRequestUrl().pathSegments();
        Map<String, byte[]> objects = buckets.get(path.get(0));
        if (objects == null) {
            return error(404, "NoSuchBucket", "The specified bucket does not exist");
        }
        // Only PUT is served, with no signature check, while OBS also answers GET, HEAD and DELETE
        // and checks signed requests.
        if (!"PUT".equals(request.getMethod()) || path.size() < 2) {
            return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource");
        }
        byte[] body = request.getBody().readByteArray();
        objects.put(String.join("/", path.subList(1, path.size())), body);
        return new MockResponse().setHeader("ETag", "\"" + ByteString.of(body).md5().hex() + "\"");
    }

    private MockResponse error(int status, String code, String message) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/xml")
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                        + "</Message><RequestId>" + requestIds.incrementAndGet() + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
