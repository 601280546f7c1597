// Stand-in for the runtime's WebSocket client object, over Java-WebSocket's WebSocketClient.
package anywheresoftware.b4a.objects;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import anywheresoftware.b4a.BA;

/**
 * Raises, on the BA given to Connect and from the network thread through the main looper:
 * <eventName>_connected, <eventName>_closed(reason) and <eventName>_textmessage(message).
 * A connection that fails raises _closed with the error as reason.
 */
public class WebSocketWrapper {
    private String eventName;
    private volatile WebSocketClient client;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    /** Starts connecting to url and returns at once; the outcome arrives as an event. */
    public void Connect(final BA ba, String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            client = null;
            ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_closed", false, new Object[] {String.valueOf(e)});
            return;
        }
        client = new WebSocketClient(uri) {
            private String error;

            @Override
            public void onOpen(ServerHandshake handshake) {
                raise(ba, this, "_connected");
            }

            @Override
            public void onMessage(String message) {
                raise(ba, this, "_textmessage", message);
            }

            @Override
            public void onError(Exception ex) {
                error = String.valueOf(ex);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                raise(ba, this, "_closed", error != null ? error : reason);
            }
        };
        // The network threads do not keep the process alive.
        client.setDaemon(true);
        client.connect();
    }

    /** Events of a client that a later Connect replaced are not raised. */
    private void raise(BA ba, WebSocketClient from, String event, Object... params) {
        if (from == client) {
            ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, params);
        }
    }

    /** True only while the connection is open. */
    public boolean getConnected() {
        WebSocketClient c = client;
        return c != null && c.isOpen();
    }

    /** Closes the connection; _closed follows. */
    public void Close() {
        WebSocketClient c = client;
        if (c != null) {
            c.close();
        }
    }

    /** Sends one text frame. A frame sent while the connection is not open is lost, as on a dropped line. */
    public void SendText(String text) {
        WebSocketClient c = client;
        try {
            if (c == null) {
                throw new WebsocketNotConnectedException();
            }
            c.send(text);
        } catch (WebsocketNotConnectedException e) {
            BA.Log("WebSocket not open, frame dropped: " + text);
        }
    }
}
