package cn.brasanex.rednews.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the outside https hosts the app talks to: the app's server news.app.example
 * (AppServerStandIn) and WeChat's sign-in API api.weixin.qq.com (WeChatApiStandIn). The app keeps its
 * own URLs: one MockWebServer on 127.0.0.1 becomes the JVM's https proxy (tunnel mode) and answers for
 * both hosts with a certificate signed by its own root, which the JVM is told to trust.
 * Call start() before the app's Application is created (e.g. in a test class's static initialiser):
 * OkHttp reads the trust store when HttpManager builds its client.
 */
public class StandInServer {
    public static final String APP_HOST = "news.app.example";
    public static final String WECHAT_HOST = "api.weixin.qq.com";
    private static final String TRUST_PASSWORD = "standin";
    private static StandInServer running;

    /** The app's server. */
    public final AppServerStandIn app = new AppServerStandIn();
    /** WeChat's sign-in API. */
    public final WeChatApiStandIn weChat = new WeChatApiStandIn();
    private final MockWebServer server = new MockWebServer();

    /**
     * Starts the stand-in once and points this JVM at it; later calls return the running one.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    private StandInServer() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HeldCertificate root = new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("stand-in root")
                .build();
        HeldCertificate site = new HeldCertificate.Builder()
                .commonName(APP_HOST)
                .addSubjectAlternativeName(APP_HOST)
                .addSubjectAlternativeName(WECHAT_HOST)
                .signedBy(root)
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(site, root.certificate())
                .build();
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate())
                .build();

        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.useHttps(serverCertificates.sslSocketFactory(), true);
        // start() runs before Robolectric installs its Conscrypt provider: the JDK's TLS classes are
        // initialised now, with the JDK's own providers (later their initialisation fails)
        serverCertificates.sslSocketFactory().createSocket().close();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return peek();
                }
                String host = String.valueOf(request.getHeader("Host")).replaceAll(":\\d+$", "");
                if (APP_HOST.equals(host)) {
                    return app.answer(request);
                }
                if (WECHAT_HOST.equals(host)) {
                    return weChat.answer(request);
                }
                // Every https request of the JVM goes through this proxy, so any other host gets
                // this 404 or, since the certificate names only the two hosts, a failed handshake,
                // where the real host would answer.
                return new MockResponse().setResponseCode(404);
            }

            // MockWebServer asks before each CONNECT: every tunnel turns into TLS
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        // 信任自己的根证书：OkHttp 读 javax.net.ssl.trustStore，HttpURLConnection 用默认 SSLSocketFactory
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stand-in-root", root.certificate());
        File file = new File("target", "standin-truststore.p12");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, TRUST_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Forgets all users, WeChat users, records and broken calls, and reloads the data file.
     */
    public void reset() {
        app.reset();
        weChat.reset();
    }
}
