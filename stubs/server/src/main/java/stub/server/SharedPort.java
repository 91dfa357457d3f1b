// Stand-in for the app's backend (tests and local runs only): one port for HTTP and the chat
// socket, since the app finds its socket on the same server (AppConfig2: ws://host:port/ws). Each
// connection's request head is read; a WebSocket upgrade is piped to the socket server, anything
// else to the HTTP server.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

final class SharedPort {

    private final ServerSocket server;
    private final int httpPort, socketPort;
    private final ExecutorService pool;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    SharedPort(int port, int httpPort, int socketPort, ExecutorService pool) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.httpPort = httpPort;
        this.socketPort = socketPort;
        this.pool = pool;
        pool.execute(this::acceptLoop);
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) closeQuietly(s);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                open.add(client);
                pool.execute(() -> route(client));
            } catch (IOException e) {
                return;   // closed
            }
        }
    }

    private void route(Socket client) {
        Socket backend = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            String text = "";
            while (!text.contains("\r\n\r\n") && head.size() < 65536 && (n = in.read(buf)) > 0) {
                head.write(buf, 0, n);
                text = head.toString(StandardCharsets.ISO_8859_1);
            }
            boolean upgrade = text.toLowerCase(Locale.ROOT).contains("\nupgrade: websocket");
            backend = new Socket(InetAddress.getLoopbackAddress(), upgrade ? socketPort : httpPort);
            open.add(backend);
            backend.getOutputStream().write(head.toByteArray());
            Socket b = backend;
            pool.execute(() -> pipe(b, client));
            pipe(client, backend);
        } catch (IOException e) {
            closeQuietly(client);
            if (backend != null) closeQuietly(backend);
        }
    }

    /** Copies from one socket to the other until either side ends, then closes both. */
    private void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private void closeQuietly(Socket s) {
        open.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
