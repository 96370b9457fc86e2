/*
 * Stand-in for the Google mail service that AuthTokenCallback sends alerts through: a small SMTP
 * server on this machine, port 25. It offers STARTTLS with the self-signed key in stubs/smtp.jks
 * (password changeit; runs trust it through javax.net.ssl.trustStore), answers the one auth line
 * 235 without checking it, takes MAIL, RCPT and DATA and keeps each message it received so that a
 * run can read it back. It is not the real service and signs nobody in.
 */
package smtp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Reads the key store into a TLS context, binds the port and starts a daemon thread that accepts
 * clients, handing each to its own thread. converse() runs one SMTP dialogue per client, swapping
 * its reader and writer onto an SSLSocket at STARTTLS, and adds each finished DATA to received,
 * where a run reads it back; stop() closes the listening socket, which ends the accept loop.
 */
public final class SmtpServer implements Runnable {

    /** One message as the server received it. */
    public static final class Mail {
        public final String sender;
        public final List<String> recipients;
        public final String subject;
        public final String body;

        Mail(String sender, List<String> recipients, String subject, String body) {
            this.sender = sender;
            this.recipients = recipients;
            this.subject = subject;
            this.body = body;
        }
    }

    public final List<Mail> received = Collections.synchronizedList(new ArrayList<Mail>());

    private final ServerSocket serverSocket;
    private final SSLContext tls;

    public SmtpServer(int port, String keyStore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(port);
        Thread thread = new Thread(this, "smtp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // each client on its own thread: one that never quits holds up no other
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (Socket client = socket) {
                            converse(client);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "smtp-client").start();
            } catch (IOException e) {
                if (!serverSocket.isClosed())
                    e.printStackTrace();
            }
        }
    }

    private void converse(Socket plain) throws Exception {
        Socket socket = plain;
        BufferedReader in = reader(socket);
        OutputStream out = socket.getOutputStream();
        reply(out, "220 localhost ready");
        String from = null;
        List<String> to = new ArrayList<String>();
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.toUpperCase();
            if (command.startsWith("EHLO") || command.startsWith("HELO")) {
                // After STARTTLS the second EHLO names no extensions, unlike the real mail
                // service, which lists its AUTH methods once the link is secure.
                reply(out, socket instanceof SSLSocket ? "250 localhost" : "250-localhost\r\n250 STARTTLS");
            } else if (command.startsWith("STARTTLS")) {
                reply(out, "220 go ahead");
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket,
                        "localhost", socket.getPort(), true);
                secure.setUseClientMode(false);
                secure.startHandshake();
                socket = secure;
                in = reader(socket);
                out = socket.getOutputStream();
            } else if (command.startsWith("MAIL FROM:")) {
                from = address(line);
                to.clear();
                reply(out, "250 OK");
            } else if (command.startsWith("RCPT TO:")) {
                to.add(address(line));
                reply(out, "250 OK");
            } else if (command.equals("DATA")) {
                reply(out, "354 end with .");
                StringBuilder data = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                }
                MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
                        new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.UTF_8)));
                received.add(new Mail(from, new ArrayList<String>(to), message.getSubject(),
                        String.valueOf(message.getContent()).trim()));
                reply(out, "250 OK");
            } else if (command.equals("QUIT")) {
                reply(out, "221 bye");
                return;
            } else if (socket instanceof SSLSocket && from == null) {
                // the auth line the client sends after STARTTLS
                reply(out, "235 accepted");
            } else {
                reply(out, command.startsWith("RSET") || command.startsWith("NOOP") ? "250 OK" : "500 unknown");
            }
        }
    }

    private static BufferedReader reader(Socket socket) throws IOException {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    private static String address(String line) {
        String value = line.substring(line.indexOf(':') + 1).trim();
        return value.replaceAll("^<|>.*$", "");
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
