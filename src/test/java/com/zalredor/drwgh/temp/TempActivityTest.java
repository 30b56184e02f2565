/*
 * Checks TempActivity against the WEATHER table that backs the weather service. Today's header
 * fields must match, and ll_temp_item must hold one row per forecast row for 达日, with low and high
 * merged into one range. A second test feeds the service's handler a reply with status 200 but no
 * data and expects no rows. A third checks that TempView inflates a single child.
 */
package com.zalredor.drwgh.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/** TempActivity shows today's weather and one row per forecast day from the weather service. */
public class TempActivityTest extends JobTest {

    @Test
    public void showsTodayAndEachForecastDay() throws Exception {
        TempActivity a = Robolectric.buildActivity(TempActivity.class).setup().get();
        LinearLayout days = a.findViewById(R.id.ll_temp_item);
        // The service replies asynchronously, so the test waits for the first row before reading
        // any field.
        waitFor(() -> days.getChildCount() > 0);
        View v = a.getWindow().getDecorView();
        assertEquals("今天是" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(v, R.id.tv_date));
        assertEquals("晴", text(v, R.id.tv_type));
        assertEquals("西北风3-4级", text(v, R.id.tv_fx));
        assertEquals("相对湿度45%", text(v, R.id.tv_sd));
        // trim makes the check ignore whitespace around the shown value.
        assertEquals("12℃", text(v, R.id.tv_temp).trim());

        // Rows with DAYNO 0 and above, in DAYNO order, must map one to one onto the child rows.
        // Row i's date must start with the day of the month i days from today.
        try (PreparedStatement st = prepare("select * from WEATHER where CITY=? and DAYNO>=? order by DAYNO", "达日", 0);
                ResultSet rs = st.executeQuery()) {
            int i = 0;
            for (; rs.next(); i++) {
                View row = days.getChildAt(i);
                assertTrue(text(row, R.id.tv_dates).startsWith(LocalDate.now().plusDays(i).getDayOfMonth() + "日"));
                assertEquals(rs.getString("TYPE"), text(row, R.id.tv_type));
                // Example: LOW "低温5.0" and HIGH "高温12.0" must show as "5～12", with the prefixes
                // and every ".0" removed.
                assertEquals(rs.getString("LOW").replace("低温", "").replace(".0", "") + "～"
                        + rs.getString("HIGH").replace("高温", "").replace(".0", ""), text(row, R.id.tv_wendu));
                assertEquals(rs.getString("FX") + rs.getString("FL"), text(row, R.id.tv_fx));
                assertEquals(rs.getString("NOTICE"), text(row, R.id.tv_notice));
            }
            // i ends at the number of table rows, so this also catches extra rows in the view.
            assertEquals(i, days.getChildCount());
        }
    }

    @Test
    public void replyWithoutDataIsNoSuccess() throws Exception {
        // With WEATHER renamed the service's own request fails, so only the hand-made reply below
        // could fill the list.
        sql("alter table WEATHER rename to WEATHER_OFF"); // the service's own reply fails
        try {
            TempActivity a = Robolectric.buildActivity(TempActivity.class).setup().get();
            // Sending straight to the service's private handler delivers a reply as if it had come
            // from the network.
            Handler service = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "tempService"), "handlerService");
            Message reply = service.obtainMessage();
            reply.getData().putString("method", "getData");
            reply.getData().putString("data", "{\"status\":200}"); // status 200 without data
            service.sendMessage(reply);
            waitFor(() -> true);
            assertEquals(0, ((LinearLayout) a.findViewById(R.id.ll_temp_item)).getChildCount());
        } finally {
            sql("alter table WEATHER_OFF rename to WEATHER");
        }
    }

    @Test
    public void tempViewInflatesFromALayout() {
        // The activity is only built, not taken through its lifecycle, and the attribute set is
        // empty.
        TempView v = new TempView(Robolectric.buildActivity(TempActivity.class).get(), Robolectric.buildAttributeSet().build());
        assertEquals(1, v.getChildCount());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
