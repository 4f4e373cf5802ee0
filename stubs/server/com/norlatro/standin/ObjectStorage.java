/*
 * Part of the stand-in for the SDK's server: the object storage that feedback images are uploaded
 * to. The real storage client (oss-android-sdk) sends its PUTs here, path-style
 * (PUT /<bucket>/<key>); each body is stored and answered with 200 and its ETag. It is a raw socket
 * listener because the client reads the "ETag" header with that exact spelling, which the JDK's
 * HTTP server does not keep.
 */
package com.norlatro.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStorage {
    private final ServerSocket socket;
    /** Stored objects by "<bucket>/<key>". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    ObjectStorage() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** The endpoint the storage client is given. */
    public String endpoint() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    void start() {
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    serve(client);
                } catch (IOException e) {
                    // a closed socket ends the loop; a broken request is dropped
                }
            }
        }, "object-storage");
        thread.setDaemon(true);
        thread.start();
    }

    void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = line(in);
        int length = 0;
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String response;
        if (parts.length > 1 && "PUT".equals(parts[0])) {
            String path = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            objects.put(path, body);
            response = "HTTP/1.1 200 OK\r\nETag: \"" + md5(body) + "\"\r\nx-oss-request-id: " + objects.size()
                    + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        } else {
            response = "HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        }
        OutputStream out = client.getOutputStream();
        out.write(response.getBytes("UTF-8"));
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                buffer.write(c);
            }
        }
        return buffer.toString("UTF-8");
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
