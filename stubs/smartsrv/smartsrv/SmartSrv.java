/*
 * Stand-in for the booking server, which can't be had here, on the JDK's HTTP server: SmartSrv
 * (POST /SmartSrvISAPI.dll?<verb>) and the address web service (POST /AddressSearchWS?<verb>,
 * only with a bearer token, else 401). It does the Register verb's login (phase 4) and forgotten
 * password (phase 5) over the accounts in accounts.csv beside it; other verbs answer 404.
 * Start it as the README says, or in-process with new SmartSrv(port, accountsFile).start().
 */
package smartsrv;

import com.seldalio.verbs.Register;
import com.seldalio.verbs.Wrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class SmartSrv {

    public static final Path ACCOUNTS = Paths.get("stubs/smartsrv/accounts.csv");
    static final int LOGIN_ATTEMPTS = 3;

    private static class Account {
        final String password;
        final int userID;
        final boolean blacklisted;
        int attemptsLeft = LOGIN_ATTEMPTS;

        Account(String[] fields) {
            password = fields[1];
            userID = Integer.parseInt(fields[2]);
            blacklisted = Boolean.parseBoolean(fields[3]);
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final HttpServer server;

    public SmartSrv(int port, Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile)) {
            String[] fields = line.trim().split(",");
            if (!line.startsWith("#") && fields.length == 4)
                accounts.put(fields[0].toLowerCase(), new Account(fields));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/SmartSrvISAPI.dll", exchange -> handle(exchange, false));
        server.createContext("/AddressSearchWS", exchange -> handle(exchange, true));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, boolean addressSearchWS) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String reply = "";
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (addressSearchWS && (auth == null || !auth.startsWith("Bearer ") || auth.trim().length() <= 7)) {
            status = 401;
        } else if (!"Register".equals(exchange.getRequestURI().getQuery())) {
            status = 404;
        } else {
            Register reg = Wrapper.read(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Register.class);
            reg.resp = register(reg.req);
            if (reg.resp == null)
                status = 400;
            else
                reply = addressSearchWS ? new Wrapper(reg).requestData() : new Wrapper(reg).request();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The Register verb's reply; null for a phase this stand-in doesn't do. */
    private synchronized Register.Response register(Register.Request req) {
        Account account = req.email == null ? null : accounts.get(req.email.trim().toLowerCase());
        Register.Response resp = new Register.Response();
        if (req.phase == 5) {
            resp.reason = account == null ? 9 : 0;
        } else if (req.phase != 4) {
            return null;
        } else if (account == null) {
            resp.reason = 9;
        } else if (account.blacklisted) {
            resp.reason = 8;
        } else if (account.attemptsLeft == 0) {
            resp.reason = 10;
        } else if (account.password.equals(req.password)) {
            account.attemptsLeft = LOGIN_ATTEMPTS;
            resp.userID = account.userID;
        } else {
            resp.attemptsLeft = --account.attemptsLeft;
            resp.reason = account.attemptsLeft > 0 ? 13 : 10;
        }
        return resp;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new SmartSrv(port, ACCOUNTS).start();
        System.out.println("SmartSrv stand-in listening on http://localhost:" + port + "/");
    }
}
