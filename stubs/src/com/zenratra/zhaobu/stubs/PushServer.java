package com.zenratra.zhaobu.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's push socket server (the peer of message/SocketLink), written for this
 * project. A ServerSocket on loopback. The client writes "&lt;userID&gt;_&lt;key&gt;" (no terminator; the key
 * is the 16 hex chars from getPushKey.do); a wrong pair closes the socket. Then frames, UTF-8, each
 * ended by \r\n: "A:&lt;json array&gt;" (full list) on connect, "B:&lt;json object&gt;" (one new message: a bid
 * on the user's purchase, msgType 0, or a new purchase in the user's industries, msgType 1) and every
 * heartbeat interval "C:&lt;json array&gt;" (heartbeat plus full list; the client answers the byte '2').
 */
public final class PushServer {
    private static final Pattern GREETING = Pattern.compile("(-?\\d+)_([0-9a-f]{16})");

    private final ServerSocket serverSocket;
    private final ApiServer api;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "push-heartbeat"));
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** Number of '2' heartbeat answers received, over all connections. */
    public volatile int heartbeatAnswers;

    private static final class Conn {
        final ApiServer.User user;
        final Socket socket;
        final OutputStream out;

        Conn(ApiServer.User user, Socket socket) throws IOException {
            this.user = user;
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(char type, Object json) throws IOException {
            out.write((type + ":" + Json.write(json) + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    PushServer(ApiServer api, int port, long heartbeatMillis) throws IOException {
        this.api = api;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptLoop, "push-accept").start();
        if (heartbeatMillis > 0) timer.scheduleAtFixedRate(this::beat, heartbeatMillis, heartbeatMillis, TimeUnit.MILLISECONDS);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** True while the user has a live, greeted connection. */
    public boolean connected(long userId) {
        for (Conn c : conns) {
            if (c.user.id == userId) return true;
        }
        return false;
    }

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                daemon(() -> serve(s), "push-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn conn = null;
        try (s) {
            s.setSoTimeout(10_000);
            InputStream in = s.getInputStream();
            StringBuilder greeting = new StringBuilder();
            Matcher m = GREETING.matcher("");
            while (!m.reset(greeting).matches()) {
                int b = in.read();
                if (b < 0 || greeting.length() > 64) return;
                greeting.append((char) b);
            }
            ApiServer.User user = api.pushUser(Long.parseLong(m.group(1)), m.group(2));
            if (user == null) return;
            s.setSoTimeout(0);
            conn = new Conn(user, s);
            conns.add(conn);
            conn.send('A', api.messages(user));
            for (int b; (b = in.read()) >= 0; ) {
                if (b == '2') heartbeatAnswers++;
            }
        } catch (IOException | RuntimeException e) {
            // connection ends
        } finally {
            conns.remove(conn);
        }
    }

    /** Sends one frame to every connection of the user. */
    public void send(long userId, char type, Object json) {
        for (Conn c : conns) {
            if (c.user.id == userId) trySend(c, type, json);
        }
    }

    /** Sends a heartbeat (C frame with the full list) to every connection now. */
    public void beat() {
        for (Conn c : conns) trySend(c, 'C', api.messages(c.user));
    }

    private void trySend(Conn c, char type, Object json) {
        try {
            c.send(type, json);
        } catch (IOException e) {
            conns.remove(c);
            try {
                c.socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    void stop() {
        timer.shutdownNow();
        try {
            serverSocket.close();
            for (Conn c : conns) c.socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
