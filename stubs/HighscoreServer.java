/*
 * Stand-in for the leaderboard server that HighscoreFetcher asks at
 * http://apps-portal.example/highscores/top10.php?game=<game>, which can't be had here.
 * It serves, on 127.0.0.1, the ten best lines of <folder>/<game>.txt ("name score" a line),
 * highest score first; a game with no file gets 404.
 *
 * Start: java -cp target/classes HighscoreServer <folder> <port>
 * and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HighscoreServer implements HttpHandler
{
    private final File folder;

    private HighscoreServer(File folder)
    {
        this.folder = folder;
    }

    // port 0 takes any free port //
    public static HttpServer start(File folder, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/highscores/top10.php", new HighscoreServer(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Highscore stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String query = exchange.getRequestURI().getQuery();
        File table = new File(folder, (query == null ? "" : query.replaceFirst("^game=", "")) + ".txt");
        if (!table.isFile())
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }

        List<String[]> scores = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new FileReader(table));
        for (String line; (line = reader.readLine()) != null;)
        {
            if (line.trim().length() > 0)
            {
                scores.add(line.trim().split("\\s+"));
            }
        }
        reader.close();

        Collections.sort(scores, new Comparator<String[]>()
        {
            public int compare(String[] a, String[] b)
            {
                return Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
            }
        });

        StringBuilder body = new StringBuilder();
        for (int i = 0; i < scores.size() && i < 10; i++)
        {
            body.append(scores.get(i)[0]).append(' ').append(scores.get(i)[1]).append('\n');
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
