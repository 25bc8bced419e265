// Stand-in for the app's song server, on this machine: it serves Constant.SONG_ENDPOINT on the
// port of Constant.BASE_URL, searching songs.tsv beside it. Start it with: java stubs/server/SongServer.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongServer
{
    public static void main(String[] args) throws IOException
    {
        start();
        System.out.println("Song server on http://localhost:8765/search_song");
    }

    public static HttpServer start() throws IOException
    {
        List<String> songs = Files.readAllLines(Paths.get("stubs/server/songs.tsv"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/search_song", exchange -> answer(exchange, songs.get(0).split("\t"), songs.subList(1, songs.size())));
        server.start();
        return server;
    }

    /**
     * Answers the songs whose actors contain the word, ignoring case, limit of them from offset,
     * as a JSON array; or No Record Found when none is left.
     */
    static void answer(HttpExchange exchange, String[] keys, List<String> songs) throws IOException
    {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
        {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
        }
        String word = query.get("word").toLowerCase();
        int offset = Integer.parseInt(query.get("offset"));
        int end = offset + Integer.parseInt(query.get("limit"));
        StringBuilder json = new StringBuilder();
        int found = 0;
        for (String song : songs)
        {
            String[] values = song.split("\t");
            if (!values[keys.length - 1].toLowerCase().contains(word) || found++ < offset || found > end)
            {
                continue;
            }
            json.append(json.length() == 0 ? "[{" : ",{");
            for (int i = 0; i < keys.length; i++)
            {
                json.append(i == 0 ? "\"" : ",\"").append(keys[i]).append("\":\"").append(values[i]).append('"');
            }
            json.append('}');
        }
        byte[] body = (json.length() == 0 ? "No Record Found" : json + "]").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
