// Stand-in for the game's score server, which is not part of this project: a small HTTP server on
// localhost that keeps in memory the names and scores sent to it. A POST whose body is the name,
// a newline and the score adds that entry; any request is answered in the form that
// MenuCanvas.loadScores reads: name@score/name*score~name^score(name)score!name#score%name&score$message
// with the five best, then the sender's entry (or the sixth best when no score was sent), then
// the sender's rank among all scores held.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    private static final String SEPARATORS = "@/*~^()!#%&$";

    private final List<String> names = new ArrayList<>();
    private final List<Integer> scores = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        ScoreServer board = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", board::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Score server on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        BufferedReader body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        String name = body.readLine();
        String score = body.readLine();
        int own = -1;
        String message = scores.size() + " scores held";
        if (name != null && score != null) {
            int value = Integer.parseInt(score.trim());
            // Best first; a new score goes before those equal to it, as in the game's own table.
            own = 0;
            while (own < scores.size() && scores.get(own) > value) {
                own++;
            }
            names.add(own, strip(name));
            scores.add(own, value);
            message = "Your rank: " + (own + 1) + " of " + scores.size();
        }
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int slot = i == 5 && own >= 0 ? own : i;
            reply.append(slot < names.size() ? names.get(slot) : "-").append(SEPARATORS.charAt(2 * i));
            reply.append(slot < scores.size() ? scores.get(slot) : 0).append(SEPARATORS.charAt(2 * i + 1));
        }
        byte[] answer = reply.append(message).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Names may not hold the characters that separate the entries. */
    private static String strip(String name) {
        StringBuilder kept = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (SEPARATORS.indexOf(c) < 0) {
                kept.append(c);
            }
        }
        return kept.toString();
    }
}
