// Stand-in for the web servers this code talks to and that can't be had here: the app gifts
// catalog (apps.example) and the analytics receiver (analytics.example).
// Requests reach it through the JVM's proxy settings (http.proxyHost = 127.0.0.1, http.proxyPort =
// its port): it serves the files of its data folder by host and path, and keeps the header and body
// of each form posted to it in a file under <data folder>/received, answering {"status":1,"msg":"ok"}.
// Start: java -cp target/classes standin.StandInServer PORT [DATA_FOLDER, default stubs/server-data]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server-data"));
        System.out.println("Stand-in server listening on 127.0.0.1:" + server.getAddress().getPort());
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
