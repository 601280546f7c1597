// Stand-in for the dispatch server's push endpoint (the dispatch server itself is not rebuilt), over Java-WebSocket's server.
package pushserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaks the app's JSON text frames: to the app {"event": name, "data": [...]}, from the app
 * {"event": name, "params": {...}}. Each new connection gets ServerReady; Device_Ping is answered
 * with Pong; every event from the app is printed as "event name params" and kept. NewMessage
 * carries [id1, text1, id2, text2, ...].
 */
public class PushServer extends WebSocketServer {
    private final List<String> received = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    /** A server on 127.0.0.1:port; start() or startAndWait() opens it. */
    public PushServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts the server and returns once it listens; throws when it cannot listen. */
    public void startAndWait() throws Exception {
        start();
        started.await();
        if (startError != null) {
            throw startError;
        }
    }

    private static String frame(String event, JSONArray data) {
        try {
            return new JSONObject().put("event", event).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(frame("ServerReady", new JSONArray()));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String event;
        JSONObject params;
        try {
            JSONObject o = new JSONObject(message);
            event = o.getString("event");
            params = o.optJSONObject("params");
        } catch (JSONException e) {
            System.err.println("unreadable frame: " + message);
            return;
        }
        String line = "event " + event + " " + (params == null ? "{}" : params.toString());
        synchronized (received) {
            received.add(line);
            System.out.println(line);
        }
        if (event.equals("Device_Ping")) {
            conn.send(frame("Pong", new JSONArray()));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null && started.getCount() > 0) {
            // The server could not start listening.
            startError = ex;
            started.countDown();
        }
        System.err.println("push server error: " + ex);
    }

    /** The printed event lines so far. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Sends one NewMessage with data [id1, text1, id2, text2, ...] to every open connection. */
    public void sendMessages(List<String> idAndTextPairs) {
        broadcast(frame("NewMessage", new JSONArray(idAndTextPairs)));
    }

    /** The number of open connections. */
    public int connections() {
        int n = 0;
        for (WebSocket c : getConnections()) {
            if (c.isOpen()) {
                n++;
            }
        }
        return n;
    }

    /** Args: port. Each standard-input line "id<TAB>text" is sent as one NewMessage; runs until killed. */
    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer(Integer.parseInt(args[0]));
        server.startAndWait();
        System.err.println("push server listening on 127.0.0.1:" + server.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            int tab = line.indexOf('\t');
            if (tab < 0) {
                System.err.println("not id<TAB>text: " + line);
                continue;
            }
            server.sendMessages(Arrays.asList(line.substring(0, tab), line.substring(tab + 1)));
        }
        Thread.currentThread().join();
    }
}
