/*
 * Runs the socket service's connection on its own thread. It connects, stores the socket and
 * streams on the service, and then loops reading length-prefixed messages. Each body is decoded as
 * UTF-8 and passed through SocketService.handleHandshake. The result is wrapped with serverId and
 * broadcast as a server message. The loop ends only once service.socket becomes null.
 */
package com.telsaza.main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ByteConverter;
import com.telsaza.util.TextWrapper;

final class SocketReaderTask implements Runnable {

    final SocketService service;

    SocketReaderTask(SocketService socketService)
    {
        service = socketService;
    }

    @Override
    public final void run(){

        try {
            service.socket = new Socket("server.example", 3000);
            service.input = new DataInputStream(service.socket.getInputStream());
            service.output = service.socket.getOutputStream();
            // running is set only after both streams exist. A failed connect disconnects with a
            // message and ends the thread.
            SocketService.running = true;
        } catch (Exception e){
            service.disconnect("Невозможно соединиться");
            return;
        }

        while (service.socket != null)
        {
            byte[] bytes;
            int lengthOfBody;
            String message;

            try {
                // Each message starts with a 4-byte body length, which may arrive in pieces.
                bytes = new byte[4];
                // The first byte is read alone so that end of stream shows up before the other
                // three are awaited.
                if (service.input.read(bytes, 0, 1) == -1)
                {
                    service.disconnect("Соединение потеряно");
                }
                service.input.readFully(bytes, 1, 3);
                lengthOfBody = ByteConverter.bytesToInt(bytes);

                bytes = readBody(lengthOfBody);

                message = SocketService.handleHandshake(service, new String(bytes, "UTF-8"));

                BroadcastActions.sendServerMessage(service.context, TextWrapper.wrap(message, service.serverId));

            } catch (IOException e) {
                // A read error leaves the stream unusable; a socket closed here is already torn down.
                final Socket socket = service.socket;
                if (socket != null && !socket.isClosed()) {
                    service.disconnect("Соединение потеряно");
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Collects exactly length bytes, reading at most 8192 per call because read may return fewer.
     * Example: 20000 bytes takes at least three reads, 8192, 8192, then 3616. A length of 0 yields
     * an empty array, while a negative length or an early end of stream throws IOException.
     */
    private byte[] readBody(int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid message length");
        }
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, chunk.length));
        int remaining = length;
        while (remaining > 0) {
            int count = service.input.read(chunk, 0, Math.min(chunk.length, remaining));
            if (count == -1) {
                throw new EOFException();
            }
            body.write(chunk, 0, count);
            remaining -= count;
        }
        return body.toByteArray();
    }
}
