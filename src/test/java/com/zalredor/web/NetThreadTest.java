package com.zalredor.web;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalredor.drwgh.JobTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A NetThread run with a BaseCallResult or a Handler hands it the server's reply text, for POST or GET. */
public class NetThreadTest extends JobTest {

    private static String version(String reply) throws Exception {
        JSONObject o = new JSONObject(reply);
        assertEquals("true", o.getString("success"));
        return o.getJSONArray("root").getJSONObject(0).getString("VERSION");
    }

    @Test
    public void eachCallbackOrHandlerReceivesItsReplyToPostOrGet() throws Exception {
        JSONObject params = new JSONObject().put("servlet_name", "System_DTS_Servlet").put("servlet_parameter",
                new JSONObject().put("action", "app").put("method", "getNewVersion").put("table", "APP_VERSION"));
        String version = row("select VERSION from APP_VERSION").getString("VERSION");
        // two requests made before either runs: each reply goes to its own callback
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1), got = new ArrayBlockingQueue<>(1);
        NetThread post = new NetThread("POST", "getVersion", params, posted::add);
        NetThread get = new NetThread("GET", "getVersion", params, got::add);
        new Thread(post).start();
        new Thread(get).start();
        for (BlockingQueue<String> replies : Arrays.asList(posted, got)) {
            assertEquals(version, version(replies.poll(20, TimeUnit.SECONDS)));
        }
        // with a Handler, NetThread and ServerThread send it the reply and the method
        List<Bundle> handled = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper(), m -> handled.add(m.getData()));
        new Thread(new NetThread("GET", "getVersion", params, h)).start();
        new Thread(new ServerThread("GET", "getVersion", params, h)).start();
        waitFor(() -> handled.size() == 2);
        for (Bundle b : handled) {
            assertEquals("getVersion", b.getString("method"));
            assertEquals(version, version(b.getString("data")));
        }
    }
}
