package com.zalredor.web;

import static org.junit.Assert.assertEquals;

import com.zalredor.drwgh.JobTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** J21: a NetThread run with a BaseCallResult hands it the server's reply text. */
public class NetThreadTest extends JobTest {

    @Test
    public void callbackReceivesTheReply() throws Exception {
        JSONObject params = new JSONObject().put("servlet_name", "System_DTS_Servlet").put("servlet_parameter",
                new JSONObject().put("action", "app").put("method", "getNewVersion").put("table", "APP_VERSION"));
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        new Thread(new NetThread("POST", "getVersion", params, replies::add)).start();
        JSONObject reply = new JSONObject(replies.poll(20, TimeUnit.SECONDS));
        assertEquals("true", reply.getString("success"));
        assertEquals(row("select VERSION from APP_VERSION").getString("VERSION"),
                reply.getJSONArray("root").getJSONObject(0).getString("VERSION"));
    }
}
