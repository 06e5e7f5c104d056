/*
 * ScoreServer: a stand-in for the game's online score server, which can't be had here.
 * Plain Java SE on the JDK's own HTTP server, bound to 127.0.0.1; it keeps the scores in memory,
 * per game and series, and answers in the form that MenuScreen.parseHighScores reads:
 *   GET /wapsite/SubmitScore.asp?game=G&name=N&score=S&series=R   keeps the score
 *   GET /wapsite/ShowScore.asp?game=G&series=R&top=T              the best T, highest first,
 *                                                                 as name~~score~~ each, or null~~null
 * Run: java ScoreServer PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private final Map<String, List<Object[]>> kept = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("ScoreServer (stand-in) on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wapsite/SubmitScore.asp", exchange -> answer(exchange, scores.submit(query(exchange))));
        server.createContext("/wapsite/ShowScore.asp", exchange -> answer(exchange, scores.show(query(exchange))));
        server.start();
        return server;
    }

    synchronized String submit(Map<String, String> query) {
        Object[] entry = {query.get("name"), Integer.valueOf(query.get("score").trim())};
        kept.computeIfAbsent(query.get("game") + "/" + query.get("series"), key -> new ArrayList<>()).add(entry);
        return "ok";
    }

    synchronized String show(Map<String, String> query) {
        List<Object[]> entries = new ArrayList<>(kept.getOrDefault(query.get("game") + "/" + query.get("series"), new ArrayList<>()));
        if (entries.isEmpty()) {
            return "null~~null";
        }
        entries.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        StringBuilder answer = new StringBuilder();
        for (Object[] entry : entries.subList(0, Math.min(Integer.parseInt(query.get("top")), entries.size()))) {
            answer.append(entry[0]).append("~~").append(entry[1]).append("~~");
        }
        return answer.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
