// Stand-in for the web servers this code talks to and that can't be had here: the app gifts
// catalog (apps.example) and the analytics receiver (analytics.example).
// Requests reach it through the JVM's proxy settings (http.proxyHost = 127.0.0.1, http.proxyPort =
// its port): it serves the files of its data folder by host and path, and keeps the header and body
// of each form posted to it in a file under <data folder>/received, answering {"status":1,"msg":"ok"}.
// HTTPS reaches it through https.proxyHost = 127.0.0.1, https.proxyPort = PORT + 1: it answers the
// CONNECT, ends the TLS with the self-signed key of stubs/standin/standin.p12 (analytics.example and
// apps.example, password "standin"), and hands the plain request on to the same handler.
// Start: java -cp target/classes standin.StandInServer PORT [DATA_FOLDER, default stubs/server-data]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server-data"));
        int tunnel = tunnel(server.getAddress().getPort() + 1, server.getAddress().getPort());
        System.out.println("Stand-in server listening on 127.0.0.1:" + server.getAddress().getPort()
                + " (HTTPS proxy on 127.0.0.1:" + tunnel + ")");
    }

    // the HTTPS proxy in front of the server at httpPort; answers the port it listens on
    public static int tunnel(int port, final int httpPort) throws IOException {
        final SSLSocketFactory tls = tls().getSocketFactory();
        final ServerSocket listener = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        final Socket client = listener.accept();
                        new Thread() {
                            public void run() {
                                try {
                                    // the CONNECT request ends with an empty line
                                    InputStream in = client.getInputStream();
                                    for (int c, last = 0; (c = in.read()) >= 0 && !(c == '\n' && last == '\n'); )
                                        last = c == '\r' ? last : c;
                                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                                    SSLSocket secure = (SSLSocket) tls.createSocket(client, null, client.getPort(), true);
                                    secure.setUseClientMode(false);
                                    Socket plain = new Socket("127.0.0.1", httpPort);
                                    pipe(plain.getInputStream(), secure.getOutputStream());
                                    pipe(secure.getInputStream(), plain.getOutputStream());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return listener.getLocalPort();
    }

    // TLS with the stand-in's key, trusting it: the proxy's side, and a test's client side
    public static SSLContext tls() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream file = new FileInputStream("stubs/standin/standin.p12");
            try {
                keys.load(file, "standin".toCharArray());
            } finally {
                file.close();
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "standin".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // copies in to out until in ends, then closes out
    private static void pipe(final InputStream in, final OutputStream out) {
        new Thread() {
            public void run() {
                try {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                        out.flush();
                    }
                } catch (IOException e) {
                    // the other side closed
                }
                try {
                    out.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }.start();
    }

    public static HttpServer start(int port, final File data) throws IOException {
        final AtomicInteger posts = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
                String path = exchange.getRequestURI().getPath();
                byte[] answer = new byte[0];
                int status = 200;
                if ("POST".equals(exchange.getRequestMethod())) {
                    StringBuilder kept = new StringBuilder();
                    for (String field : new String(read(exchange.getRequestBody()), "UTF-8").split("&")) {
                        String[] nameValue = field.split("=", 2);
                        kept.append(URLDecoder.decode(nameValue[0], "UTF-8")).append(": ")
                                .append(nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "").append('\n');
                    }
                    File received = new File(data, "received");
                    received.mkdirs();
                    OutputStream out = new FileOutputStream(new File(received,
                            host + path.replace('/', '_') + "-" + posts.incrementAndGet() + ".txt"));
                    out.write(kept.toString().getBytes("UTF-8"));
                    out.close();
                    answer = "{\"status\":1,\"msg\":\"ok\"}".getBytes("UTF-8");
                } else {
                    File file = new File(new File(data, host), path);
                    if (file.isFile())
                        answer = Files.readAllBytes(file.toPath());
                    else
                        status = 404;
                }
                exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) > 0)
            out.write(buf, 0, len);
        return out.toByteArray();
    }
}
