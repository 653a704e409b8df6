package com.telsaza.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A second player for the tests: a plain connection to the stand-in on port 3000, signed in, that
 * speaks the app's wire (a 4-byte little-endian length, then the UTF-8 body XOR-ed per character
 * with the key from the handshake "00000111O...O<key>") and keeps every line it receives.
 */
final class WireClient {
    final List<String> received = new CopyOnWriteArrayList<String>();
    volatile boolean closed;
    private final Socket socket = new Socket(InetAddress.getLoopbackAddress(), 3000);
    private final DataInputStream in = new DataInputStream(socket.getInputStream());
    private int key;

    WireClient(final String name, final String password) throws Exception {
        key = Integer.parseInt(read().split("O")[2]);
        final StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02X", b));
        }
        send("aauth/" + name + "/" + hash);
        read();
        final Thread reader = new Thread(() -> {
            try {
                while (true) {
                    received.add(read());
                }
            } catch (IOException e) {
                closed = true;
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private String wrap(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key;
        }
        return new String(chars);
    }

    private String read() throws IOException {
        final byte[] length = new byte[4];
        in.readFully(length);
        final byte[] body = new byte[(length[0] & 0xff) | (length[1] & 0xff) << 8 | (length[2] & 0xff) << 16
                | (length[3] & 0xff) << 24];
        in.readFully(body);
        return wrap(new String(body, StandardCharsets.UTF_8));
    }

    void send(final String line) throws IOException {
        final byte[] body = wrap(line).getBytes(StandardCharsets.UTF_8);
        final OutputStream out = socket.getOutputStream();
        out.write(new byte[] {(byte) body.length, (byte) (body.length >> 8), (byte) (body.length >> 16),
                (byte) (body.length >> 24)});
        out.write(body);
        out.flush();
    }

    void close() throws IOException {
        socket.close();
    }
}
