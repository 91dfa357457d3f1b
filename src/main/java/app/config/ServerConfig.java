package app.config;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Connection settings of the chat socket: the socket factory a wss address connects through.
 */
public final class ServerConfig {
    private static final ServerConfig INSTANCE = new ServerConfig();

    public final SocketFactory socketFactory = SSLSocketFactory.getDefault();

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }
}
