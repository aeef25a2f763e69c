/*
 * Robolectric tests of three pieces. HttpClient.getObj is called against a loopback JDK HttpServer
 * that echoes the method, query, Content-Type and body back as JSON. The tests also cover the qx
 * screen's permission callback and MainActivity.getPsdnIp. Each assertion reads what the echo
 * shows of the request that arrived.
 */
package com.talvebex.soundrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;

/** The HTTP JSON call against a loopback server, the permission answer, and the network address. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @Test
    public void getObjSendsTheRequestAndParsesTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            JSONObject echo = new JSONObject();
            try {
                echo.put("method", exchange.getRequestMethod());
                echo.put("query", exchange.getRequestURI().getQuery());
                echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
                echo.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // JSON's checked exception is rethrown unchecked, because the handler may only
                // throw IOException.
                throw new RuntimeException(e);
            }
            byte[] answer = echo.toString().getBytes(StandardCharsets.UTF_8);
            // Requests to /fail get status 500 with the same echo body, and the test expects
            // getObj to return null for them.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // For a GET, the URL's own query is kept and the parameter string is appended after an
            // ampersand, giving x=1&sid=7.
            JSONObject get = HttpClient.getObj(activity, base + "/a?x=1", "GET", null, "sid=7", 5, false);
            assertEquals("GET", HttpClient.getString("method", "", get));
            assertEquals("x=1&sid=7", HttpClient.getString("query", "", get));
            // getString returns the given default for a key the object lacks.
            assertEquals("none", HttpClient.getString("missing", "none", get));

            // For a POST, the body goes out form-encoded as k=v, while sid=7 still arrives in the
            // query.
            JSONObject post = HttpClient.getObj(activity, base + "/b", "POST", "k=v", "sid=7", 5, true);
            assertEquals("sid=7", HttpClient.getString("query", "", post));
            assertEquals("application/x-www-form-urlencoded", HttpClient.getString("type", "", post));
            assertEquals("k=v", HttpClient.getString("body", "", post));

            assertNull(HttpClient.getObj(activity, base + "/fail", "GET", null, null, 5, false));

            // The same call is repeated from a plain thread and must work there too.
            JSONObject[] background = new JSONObject[1];
            Thread call = new Thread(() -> background[0] = HttpClient.getObj(activity, base + "/c", "GET", null, null, 5, false));
            call.start();
            call.join();
            assertEquals("GET", HttpClient.getString("method", "", background[0]));
        } finally {
            // stop(0) shuts the server down at once, even after a failed assertion.
            server.stop(0);
        }
    }

    @Test
    public void refusedPermissionIsAnsweredWithAToast() {
        qx screen = Robolectric.buildActivity(qx.class).setup().get();
        // A granted result shows no toast. A denied result and an empty result array each show the
        // same refusal toast.
        screen.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        screen.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("您的手机暂不适配哦~", ShadowToast.getTextOfLatestToast());
        // Clearing the earlier toast makes the empty-array case raise its own.
        ShadowToast.reset();
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("您的手机暂不适配哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkAddressIsNotLoopback() throws Exception {
        // The check runs only when an address comes back. Any address returned must not be
        // loopback and must belong to a local interface.
        String ip = MainActivity.getPsdnIp();
        if (!ip.isEmpty()) {
            InetAddress address = InetAddress.getByName(ip);
            assertFalse(address.isLoopbackAddress());
            assertNotNull(NetworkInterface.getByInetAddress(address));
        }
    }
}
