/*
 * The HTTPS side of the stand-in servers: the JVM's HTTPS proxy. It answers a CONNECT with "200", ends the TLS session
 * itself with a self-signed certificate for the app's test hosts (standin.p12, made with keytool; surefire makes the JVM
 * trust it), reads the request and hands it to the stand-in's HTTP side in absolute form (GET https://host/path), so the same
 * routes answer both schemes. Nothing leaves the machine.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves HTTPS on a loopback port by tunnelling: the constructor loads the PKCS12 key store from
 * the classpath, builds a server-side TLS context, and starts an accept loop on the shared
 * executor, which hands each connection to tunnel. tunnel reads the CONNECT head, answers 200,
 * wraps the same socket in TLS as the server side, reads one request head and its Content-Length
 * body, and rewrites the request line to absolute https form with Connection: close. It then
 * streams the HTTP side's whole reply back, one request per tunnel. stop closes the listening
 * socket, which makes accept fail and ends the loop.
 */
final class TlsTunnel {

    private static final String PASSWORD = "standin";

    private final ServerSocket server;
    private final SSLContext tls;
    private final int httpPort;
    private final ExecutorService executor;

    TlsTunnel(int httpPort, ExecutorService executor) throws IOException {
        this.httpPort = httpPort;
        this.executor = executor;
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = TlsTunnel.class.getResourceAsStream("/standin/standin.p12")) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IOException(e);
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptLoop);
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            String connect = readHead(c.getInputStream());
            String target = connect.split(" ")[1];
            String host = target.substring(0, target.lastIndexOf(':'));
            OutputStream out = c.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, host, c.getPort(), true)) {
                secure.setUseClientMode(false);
                InputStream in = secure.getInputStream();
                String head = readHead(in);
                if (head.isEmpty()) {
                    return;
                }
                byte[] body = in.readNBytes(contentLength(head));
                String[] lines = head.split("\r\n");
                String[] requestLine = lines[0].split(" ");
                StringBuilder forward = new StringBuilder(requestLine[0] + " https://" + host + requestLine[1] + " HTTP/1.1\r\n");
                for (int i = 1; i < lines.length; i++) {
                    if (!lines[i].toLowerCase(Locale.ROOT).startsWith("connection:")) {
                        forward.append(lines[i]).append("\r\n");
                    }
                }
                forward.append("Connection: close\r\n\r\n");
                try (Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
                    http.getOutputStream().write(forward.toString().getBytes(StandardCharsets.ISO_8859_1));
                    http.getOutputStream().write(body);
                    http.getOutputStream().flush();
                    http.getInputStream().transferTo(secure.getOutputStream());
                    secure.getOutputStream().flush();
                }
            }
        } catch (Exception ignored) {
            // The client gave up or sent no request: the tunnel just closes.
        }
    }

    /** Reads up to and including the blank line that ends a request head; "" at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        String text = head.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r\n\r\n") ? text.substring(0, text.length() - 4) : "";
    }

    private static int contentLength(String head) {
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                return Integer.parseInt(line.substring(15).trim());
            }
        }
        return 0;
    }
}
