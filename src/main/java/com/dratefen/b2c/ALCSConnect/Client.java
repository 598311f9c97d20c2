/*
 * Exchanges text entries with a host over one TCP socket using EBCDIC frames. connect opens the
 * socket with no-delay, linger and read-timeout options and buffers both streams. send and
 * disconnect both go through transfer, which normalizes the entry, converts it with CodeConvert,
 * frames it with pack, writes and flushes it, then reads one reply, completes it with readFrame,
 * strips the header with unpack and decodes the rest. The socket field is the only connection
 * state, and isConnect just tests it for null. connect must run first because transfer uses the
 * streams it creates, and many failures come back as response text rather than as exceptions.
 */
package com.dratefen.b2c.ALCSConnect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Client of ALCS connect . <br>
 * Sends entries to ALCS over a socket via the send(String entry) method.
 *
 */
public class Client {

    private static final String HOST = "10.112.36.26";
    private static final int PORT = 49999;
    private static final String SERVICE = "ALCS";
    private static final String CRN = "DCTRDT01";
    private static final int LINGER = 3;
    /**
     * The read timeout is in milliseconds; a read blocked longer than this throws
     * SocketTimeoutException, which is an IOException.
     */
    private static final int TIMEOUT = 30000;
    private static final String SIGNOUT = "BSO";
    private static final char ALCS_RETURN = '+';
    private static final int SIZE = 2048;
    private String host;
    private int port;
    private String service;
    private String crn;

    private int linger;
    private int timeout;
    /**
     * Null means not connected. connect sets it, and disconnect and an IOException in transfer
     * clear it.
     */
    private Socket socket;
    private BufferedInputStream serverIn;
    private BufferedOutputStream serverOut;
    private String entry;

    /**
     * Every constructor ends in the six-argument one, and values not supplied come from the
     * constants above.
     */
    public Client() {
        this(HOST, SERVICE, PORT, CRN);
    }

    public Client(String host, int port, String crn) {
        this(host, SERVICE, port, crn, LINGER, TIMEOUT);
    }

    public Client(String host, String service, int port, String crn) {
        this(host, service, port, crn, LINGER, TIMEOUT);
    }

    public Client(String host, String service, int port, String crn, int linger,
            int timeout) {
        this.host = host;
        this.service = service;
        this.port = port;
        this.crn = crn;
        this.linger = linger;
        this.timeout = timeout;
    }

    /**
     * The output stream is buffered, so nothing reaches the host until transfer flushes after each
     * write. Each failure is logged and rethrown.
     */
    public void connect() throws Exception, IOException, UnknownHostException,
            SocketException {
        try {
            socket = new Socket(host, port);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true, linger);
            socket.setSoTimeout(timeout);
            serverIn = new BufferedInputStream(socket.getInputStream());
            serverOut = new BufferedOutputStream(socket.getOutputStream());
        } catch (UnknownHostException ex) {
            System.err.println(new StringBuilder().append(
                    "connect() UnknownHostException : ").append(
                    ex.getMessage()).toString());
            throw ex;
        } catch (SocketException ex) {
            System.err.println(new StringBuilder().append(
                    "connect() SocketException : ").append(ex.getMessage()).toString());
            throw ex;
        } catch (IOException ex) {
            System.err.println(new StringBuilder().append("connect() IOException : ").append(
                    ex.getMessage()).toString());
            throw ex;
        } catch (Exception ex) {
            System.err.println(new StringBuilder().append("connect() Exception : ").append(
                    ex.getMessage()).toString());
            throw ex;
        }
    }

    public void disconnect() throws Exception, IOException,
            ConvertUnknowCharException {
        try {
            // The sign-out entry goes through the normal transfer path before the close. The
            // finally block nulls socket even when sending or closing fails.
            transfer(SIGNOUT);
            socket.close();
        } catch (ConvertUnknowCharException ex) {
            System.err.println(new StringBuilder().append("disconnect() ConvertUnknowCharException : ").append(ex.getMessage()).toString());
            throw ex;
        } catch (IOException ex) {
            System.err.println(new StringBuilder().append("disconnect() IOException : ").append(ex.getMessage()).toString());
            throw ex;
        } catch (Exception ex) {
            System.err.println(new StringBuilder().append("disconnect() Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            socket = null;
        }
    }

    public boolean isConnect() {
        boolean connect = false;

        if (socket != null) {
            connect = true;
        }

        return connect;
    }

    /**
     * Builds one request frame. Below 255 bytes the layout is [len][8 crn bytes][data][FF][FF], so
     * 5 data bytes give a 16-byte frame. Otherwise it is [FF][low][high][8 crn
     * bytes][data][FF][FF]: 300 bytes (0x12C) give low 0x2C, high 0x01 and a 313-byte frame. The
     * crn field is upper-cased in place and must hold at least 8 characters.
     */
    private byte[] pack(byte[] b, String crnName) {
        crn = crn.toUpperCase();
        int len = b.length;
        byte[] bNew;

        if (len < 0xFF) {
            bNew = new byte[len + 11];
            bNew[0] = (byte) len;
            for (int i = 1; i < 0x09; i++) {
                bNew[i] = (byte) crn.toCharArray()[i - 1];
            }
            System.arraycopy(b, 0, bNew, 9, len);
            bNew[len + 9] = (byte) 0xFF;
            bNew[len + 10] = (byte) 0xFF;
        } else {
            bNew = new byte[len + 13];
            int hi = len >> 8;
            int low = len;
            bNew[0] = (byte) 0xFF;
            bNew[1] = (byte) low;
            bNew[2] = (byte) hi;
            for (int i = 3; i < 0x0B; i++) {
                bNew[i] = (byte) crn.toCharArray()[i - 3];
            }
            System.arraycopy(b, 0, bNew, 11, b.length);
            bNew[len + 11] = (byte) 0xFF;
            bNew[len + 12] = (byte) 0xFF;
        }
        return bNew;
    }

    /**
     * Sends the entry stored by setEntry. If none is set, trim in transfer throws a
     * NullPointerException, and transfer returns that as error text.
     */
    public synchronized String send() throws Exception, IOException,
            ConvertUnknowCharException {
        return send(entry);
    }

    public synchronized String send(String entry) throws Exception, IOException,
            ConvertUnknowCharException {
        return transfer(entry);
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    private String transfer(String entry) throws Exception, IOException,
            ConvertUnknowCharException {
        String response = null;
        int read;

        try {

            // Entries are trimmed, upper-cased and end with the return character, so " abc " is
            // sent as "ABC+".
            entry = new StringBuilder().append(entry.trim().toUpperCase()).append(ALCS_RETURN).toString();
            byte[] bytes = pack(CodeConvert.StringToEBCDIC(entry), crn);

            try {

                serverOut.write(bytes);
                serverOut.flush();

            } catch (IOException ex) {

                // A failed write is recorded as the response and marks the socket lost, but the
                // read below still runs.
                response = new StringBuilder().append(
                        "transfer() send entry to ALCS IOException : ").append(
                        ex.toString()).toString();
                ex.printStackTrace(System.out);
                socket = null;
            }

            read = 0;

            byte[] buffer = new byte[SIZE];

            // The first read is completed to the whole frame that its header gives.
            if ((read = serverIn.read(buffer)) != -1) {
                try {
                    // Errors while completing, unpacking or decoding the frame are returned as
                    // text instead of being thrown, and they leave the socket as it is.
                    byte[] unpackBytes = unpack(readFrame(buffer, read));
                    response = CodeConvert.EBCDICToString(unpackBytes);

                } catch (ConvertUnknowCharException ex1) {
                    response = new StringBuilder().append("transfer() ConvertUnknowCharException : ").append(ex1.toString()).toString();
                } catch (IOException ex2) {
                    response = new StringBuilder().append("transfer() IOException : ").append(ex2.toString()).toString();
                    ex2.printStackTrace(System.out);
                } catch (Exception ex) {
                    response = new StringBuilder().append("transfer() Exception : ").append(ex.toString()).toString();
                }

                // For entries containing FWI, FWE, FTE, FWA or *, every % in the reply becomes a
                // newline, so A%B comes back as two lines.
                if (response != null && (entry.indexOf("FWI") != -1 || entry.indexOf("FWE") != -1 || entry.indexOf("FTE") != -1 || entry.indexOf("FWA") != -1 || entry.indexOf("*") != -1)) {
                     // replace % with newline for these display entries
                     response = response.replace('%', '\n');
                }
            }
        }// end of try
        catch (ConvertUnknowCharException ex0) {
            // An entry that StringToEBCDIC rejects with this exception ends here; nothing is
            // written and null is returned.
            System.err.println(new StringBuilder().append("transfer() ConvertUnknowCharException : ").append(ex0.toString()).toString());
        } catch (IOException ex1) {
            System.err.println(new StringBuilder().append("transfer() IOException : ").append(ex1.toString()).toString());
            ex1.printStackTrace(System.out);
            // A first read that times out or fails ends here: the socket is marked lost and null
            // is returned.
            socket = null;
        } catch (Exception ex2) {

            System.err.println(new StringBuilder().append("transfer() Exception : ").append(ex2.toString()).toString());
            response = new StringBuilder().append("transfer() Exception : ").append(ex2.toString()).toString();
        }

        return response;
    }

    /**
     * Reads on until the reply frame whose first read bytes are in b is whole: a [len] frame is len
     * + 2 bytes long, an [FF][low][high] frame len + 4. A frame longer than b comes back in a
     * larger array.
     */
    private byte[] readFrame(byte[] b, int read) throws IOException {
        DataInputStream in = new DataInputStream(serverIn);
        // The header can take up to three bytes, so a shorter first read is completed before the
        // size is computed.
        if (read < 3) {
            in.readFully(b, read, 3 - read);
            read = 3;
        }
        // For example, a first byte of 0x40 gives 64 + 2 = 66 bytes, and [FF][0x10][0x01] gives
        // 272 + 4 = 276 bytes.
        int size = b[0] != (byte) 0xFF ? (b[0] & 0xFF) + 2 : ((b[2] & 0xFF) << 8) + (b[1] & 0xFF) + 4;
        if (size > read) {
            b = Arrays.copyOf(b, Math.max(b.length, size));
            in.readFully(b, read, size - read);
        }
        return b;
    }

    /**
     * Takes the length from the header and copies the data after it. With a first byte of 0x40 it
     * copies 64 - 11 = 53 bytes from index 11; with [FF][0x10][0x01] it copies 272 - 11 = 261
     * bytes from index 13.
     */
    private byte[] unpack(byte[] b) throws IOException {
        byte[] bNew;

        if (b[0] != (byte) 0xFF) {
            // Java bytes are signed, so 256 is added to restore the range 0 to 255.
            int len = b[0];
            if (len < 0) {
                len += 256;
            }
            checkLength(b, 11, len - 11);
            bNew = new byte[len - 11];
            System.arraycopy(b, 11, bNew, 0, len - 11);
        } else {
            int hi = b[2] << 8;
            int low = b[1];
            if (low < 0) {
                low += 256;
            }
            int len = hi + low;
            checkLength(b, 13, len - 11);
            bNew = new byte[len - 11];
            System.arraycopy(b, 13, bNew, 0, len - 11);
        }
        return bNew;
    }

    /**
     * Rejects a negative count or a range past the array end. Writing the bound as b.length -
     * offset avoids int overflow of offset + count. With a 2048-byte buffer and offset 11, count
     * may be at most 2037.
     */
    private static void checkLength(byte[] b, int offset, int count) throws IOException {
        if (count < 0 || offset > b.length || count > b.length - offset) {
            throw new IOException("Invalid response length : " + count);
        }
    }

    /**
     * Sizes the data by the byte count read instead of the header length. With read 60 and a short
     * header it copies 47 bytes from index 11.
     */
    private byte[] unpack(byte[] b, int read) throws IOException {
        byte[] bNew;
        if (b[0] != (byte) 0xFF) {
            int len = b[0];
            if (len < 0) {
                len += 256;
            }
            checkLength(b, 11, read - 13);
            bNew = new byte[read - 13];
            System.arraycopy(b, 11, bNew, 0, read - 13);
        } else {
            int hi = b[2] << 8;
            int low = b[1];
            if (low < 0) {
                low += 256;
            }
            int len = hi + low;
            checkLength(b, 13, read - 15);
            bNew = new byte[read - 15];
            System.arraycopy(b, 13, bNew, 0, read - 15);
        }
        return bNew;
    }
}
