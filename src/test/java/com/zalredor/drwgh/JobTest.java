package com.zalredor.drwgh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zalredor.drwgh.my.Owner;
import com.zalredor.stub.StubServer;
import com.zalredor.util.SharedPreUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the backend stand-in runs in-process; the app's threads post real HTTP to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void clearUser() {
        SharedPreUtil.initSharedPreference(RuntimeEnvironment.getApplication());
        Owner.initUser();
        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper until done holds (replies arrive from the app's own threads), at most 20 s. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that a started, waiting for it when a reply starts it. */
    protected static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in as the user with that DLM the way the login reply does: Owner holds every user field. */
    protected static void loginAs(String dlm) throws Exception {
        JSONObject user = row("select * from GL_WGHJST where DLM=?", dlm);
        Owner.setUser(user);
    }

    /** First row of a query on the stand-in's database, as the server sends it (string values). */
    protected static JSONObject row(String sql, Object... args) throws Exception {
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            JSONObject o = new JSONObject();
            if (!rs.next()) return null;
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                o.put(md.getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i));
            }
            return o;
        }
    }

    /** Runs a statement on the stand-in's database. */
    protected static void sql(String sql, Object... args) throws Exception {
        try (PreparedStatement st = prepare(sql, args)) {
            st.execute();
        }
    }

    /** That SQL on the stand-in's database, its values as the statement's parameters. */
    protected static PreparedStatement prepare(String sql, Object... args) throws Exception {
        PreparedStatement st = StubServer.db().prepareStatement(sql);
        for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
        return st;
    }
}
