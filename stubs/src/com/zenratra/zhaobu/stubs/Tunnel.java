package com.zenratra.zhaobu.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The HTTPS proxy of the stand-ins, written for this project: it answers an HTTP CONNECT (whatever
 * host it names) with 200 and then joins the connection to the API stand-in's TLS port, so the app's
 * https://api.market.example requests reach ApiServer with their TLS kept end to end.
 */
final class Tunnel {
    private final ServerSocket socket;
    private final int targetPort;

    Tunnel(int targetPort) throws IOException {
        this.targetPort = targetPort;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        PushServer.daemon(this::acceptLoop, "stubs-tunnel").start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                PushServer.daemon(() -> open(client), "stubs-tunnel-conn").start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void open(Socket client) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), targetPort)) {
            InputStream in = client.getInputStream();
            // The CONNECT request line and headers end with an empty line.
            for (int b, ends = 0; ends < 4; ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : 0) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            // Sent without checking that the method is CONNECT, unlike a real proxy.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = PushServer.daemon(() -> pipe(in, server), "stubs-tunnel-up");
            up.start();
            pipe(server.getInputStream(), client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the app or the server closed the connection
        }
    }

    /** Copies until the end of the input, then ends the output side. */
    private static void pipe(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            in.transferTo(out);
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed the connection
        }
    }
}
