/*
 * Stand-in for Qiniu's upload host (upload.qiniu.com), part of the app's server stand-in.
 * A bare HTTP/1.1 listener on its own port: Qiniu's SDK accepts a reply only with a header spelt
 * exactly "X-Reqid", and com.sun.net.httpserver sends header names as "X-reqid". The uploads
 * themselves are handled by ApiServer.upload.
 */
package com.zalteto.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers only one request on each connection and then closes it, where an ordinary HTTP/1.1 host
 * can keep the connection open for more requests; it listens only on a free port of the loopback
 * address, and each reply's X-Reqid is "stub-" followed by System.nanoTime(), not a request id
 * from Qiniu.
 */
class QiniuUploadHost implements Runnable {

    private final ApiServer server;
    private final ServerSocket socket;

    QiniuUploadHost(ApiServer server) throws IOException {
        this.server = server;
        this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    void start() {
        Thread thread = new Thread(this, "qiniu-upload-host");
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> answer(client), "qiniu-upload");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** One request per connection: read it, let ApiServer handle it, reply and close. */
    private void answer(Socket client) {
        try (Socket connection = client) {
            InputStream in = connection.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding"))
                    ? readChunked(in) : readFully(in, Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String path = requestLine.length > 1 ? requestLine[1].split("\\?")[0] : "/";
            ApiServer.UploadReply reply = ApiServer.isUpload(requestLine[0], path)
                    ? server.upload(path, headers, body)
                    : new ApiServer.UploadReply(404, ApiServer.JSON.createObjectNode());
            byte[] json = ApiServer.JSON.writeValueAsBytes(reply.body);
            String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: application/json\r\n"
                    + "X-Reqid: stub-" + System.nanoTime() + "\r\n"
                    + "Content-Length: " + json.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            OutputStream out = connection.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(json);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        for (int read = 0, n; read < length; read += n) {
            if ((n = in.read(data, read, length - read)) < 0) {
                throw new IOException("body cut short");
            }
        }
        return data;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
            body.write(readFully(in, size));
            readLine(in);
        }
        readLine(in);
        return body.toByteArray();
    }
}
