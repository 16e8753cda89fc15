/*
 * Stand-in for the app's own backend: its front door. The app sends order lines as JSON in the query
 * of a GET, unencoded (OkHttpRequester.getWithQuery), as its backend took them; the JDK's HTTP server
 * refuses a request target holding "{" or "}" (no URI characters) before any handler runs. This door
 * takes each connection, percent-encodes such characters in the request line and hands the request on
 * to the server behind it, one request per connection.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class Door {
    private final ServerSocket socket;
    private final int inner;

    Door(int innerPort) throws IOException {
        inner = innerPort;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon("backend-door", () -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon("backend-door-relay", () -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", inner)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = server.getOutputStream();
            String line = readLine(in);
            if (line == null) return;
            StringBuilder head = new StringBuilder();
            head.append(line.replace("{", "%7B").replace("}", "%7D").replace("|", "%7C")).append("\r\n");
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                if (!h.regionMatches(true, 0, "Connection:", 0, 11)) head.append(h).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // the body goes on as it comes; the answer comes back until the server closes
            daemon("backend-door-body", () -> copy(in, out));
            copy(server.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server went away: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (b != '\r') line.write(b);
        }
        return line.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
