// Stand-in for the game's global score server (wc_service.php, not to be had here): a plain HTTP server on
// 127.0.0.1 that keeps each user id's best total score in memory and ranks them for the leaderboard.
// Start: java -cp target/classes scoreserver.ScoreServer 8080
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final int TOP = 10;

    /** userId -> {name, best total} */
    private final Map<String, String[]> best = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        ScoreServer scoreServer = new ScoreServer();
        scoreServer.start(Integer.parseInt(args[0]));
        System.out.println("Score server on http://127.0.0.1:" + scoreServer.getPort() + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        if ("update".equals(params.get("method"))) {
            return String.valueOf(update(params.get("data")));
        }
        if ("leaderboard".equals(params.get("method"))) {
            return leaderboard(params.get("user_id"));
        }
        return "false";
    }

    /** data: name,total,correct,incorrect,accuracy,level,mode,score,userId,locale */
    private boolean update(String data) {
        String[] f = data == null ? new String[0] : data.split(",", -1);
        if (f.length != 10 || f[0].isEmpty() || f[8].isEmpty()) {
            return false;
        }
        int total;
        try {
            total = Integer.parseInt(f[1]);
            Integer.parseInt(f[2]);
            Integer.parseInt(f[3]);
            Float.parseFloat(f[4]);
            Float.parseFloat(f[5]);
            Float.parseFloat(f[6]);
            Integer.parseInt(f[7]);
        } catch (NumberFormatException e) {
            return false;
        }
        String[] old = best.get(f[8]);
        if (old == null || total > Integer.parseInt(old[1])) {
            best.put(f[8], new String[]{f[0], String.valueOf(total)});
        }
        return true;
    }

    /**
     * Users ranked by best total (ties by name), position 1-based, as a JSON array: the top TOP rows, plus
     * the asking user's own row when ranked lower.
     */
    private String leaderboard(String userId) {
        List<Map.Entry<String, String[]>> ranked = new ArrayList<>(best.entrySet());
        Collections.sort(ranked, new Comparator<Map.Entry<String, String[]>>() {
            @Override
            public int compare(Map.Entry<String, String[]> a, Map.Entry<String, String[]> b) {
                int byScore = Integer.compare(Integer.parseInt(b.getValue()[1]), Integer.parseInt(a.getValue()[1]));
                return byScore != 0 ? byScore : a.getValue()[0].compareTo(b.getValue()[0]);
            }
        });
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < ranked.size(); i++) {
            if (i >= TOP && !ranked.get(i).getKey().equals(userId)) {
                continue;
            }
            String[] user = ranked.get(i).getValue();
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"username\":\"").append(user[0].replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"position\":").append(i + 1).append(",\"score\":").append(user[1]).append('}');
        }
        return json.append(']').toString();
    }
}
