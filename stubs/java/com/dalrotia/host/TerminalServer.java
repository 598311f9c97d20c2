/*
 * Stand-in host's terminal socket (see ReservationHost): stands in for the host's terminal port
 * that Client talks to. Listens on localhost with Client's framing (an entry comes as Client.pack
 * builds it; a reply goes out as Client.unpack reads it), converts through the project's
 * CodeConvert, and answers each entry through TerminalOperations, one terminal per connection.
 */
package com.dalrotia.host;

import com.dratefen.b2c.ALCSConnect.CodeConvert;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

class TerminalServer {

    static final int PORT = 49999;

    static void start(ReservationHost host, int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread terminal = new Thread(() -> serve(host, socket));
                    terminal.setDaemon(true);
                    terminal.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers the entries of one connection until the client closes it. */
    private static void serve(ReservationHost host, Socket socket) {
        TerminalOperations terminal = new TerminalOperations(host.store);
        ReservationHost.Session session = new ReservationHost.Session();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] crn = new byte[8];
                byte[] entry;
                try {
                    entry = readFrame(in, crn);
                } catch (EOFException e) {
                    return;
                }
                String text = CodeConvert.EBCDICToString(entry);
                if (text.endsWith("+")) {
                    text = text.substring(0, text.length() - 1);
                }
                String reply;
                synchronized (host) {
                    reply = terminal.answer(text, session);
                }
                out.write(frame(CodeConvert.StringToEBCDIC(reply), crn));
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads one frame as Client.pack builds it: [len][crn][payload][FF FF], or [FF][low][high][crn][payload][FF FF]. */
    private static byte[] readFrame(DataInputStream in, byte[] crn) throws IOException {
        int len = in.read();
        if (len < 0) {
            throw new EOFException();
        }
        if (len == 0xFF) {
            int low = in.readUnsignedByte();
            len = (in.readUnsignedByte() << 8) + low;
        }
        in.readFully(crn);
        byte[] payload = new byte[len];
        in.readFully(payload);
        in.readFully(new byte[2]);
        return payload;
    }

    /** A reply frame as Client.unpack reads it: the length counts the 11 header bytes and the payload. */
    private static byte[] frame(byte[] payload, byte[] crn) {
        int len = payload.length + 11;
        int head = len < 0xFF ? 11 : 13;
        byte[] b = new byte[head + payload.length + 2];
        if (len < 0xFF) {
            b[0] = (byte) len;
        } else {
            b[0] = (byte) 0xFF;
            b[1] = (byte) len;
            b[2] = (byte) (len >> 8);
        }
        System.arraycopy(crn, 0, b, head - 10, 8);
        System.arraycopy(payload, 0, b, head, payload.length);
        b[b.length - 2] = (byte) 0xFF;
        b[b.length - 1] = (byte) 0xFF;
        return b;
    }
}
