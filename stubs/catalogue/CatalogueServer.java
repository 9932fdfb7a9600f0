// Stand-in for the catalogue's web server: a static file server on 127.0.0.1 (JDK HttpServer) that
// serves this folder (stubs/catalogue): catalogue.json, the thumbnails and the building files.
// Run alone: java -cp target/classes catalogue.CatalogueServer [port] [folder]
package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CatalogueServer {
    public static final int DEFAULT_PORT = 8642;

    /** Serves the files below root at http://127.0.0.1:port/; anything else answers 404. */
    public static HttpServer start(int port, File root) throws IOException {
        File base = root.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(base.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File root = new File(args.length > 1 ? args[1] : "stubs/catalogue");
        start(port, root);
        System.out.println("Catalogue served from " + root + " at http://127.0.0.1:" + port + "/");
    }
}
