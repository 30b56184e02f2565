/*
 * Checks the county overview screen and the two screens it opens, all of which draw the same four
 * bar-chart sections. sections polls until every section's LinearLayout has rows with numbers
 * bound, and flattens each section into a "name number" string. It then checks that row 0's bar
 * spans its whole row, so the expected strings also pin the row order. The test confirms the
 * banner image is drawn, then opens a township from the towns grid into CountrysideActivity and
 * the 数据基础 work tile into DataStatisticsActivity, reusing sections on each.
 */
package com.zalredor.drwgh.pastoralarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.country.CountrysideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The 智慧牧区 tile's county overview, a township, and 数据基础. */
public class CountyActivityTest extends JobTest {

    /**
     * Index i of the array that sections returns belongs to SECTIONS[i]: people, animals, income,
     * grassland.
     */
    static final int[] SECTIONS = {R.id.ll_list, R.id.ll_Animals, R.id.ll_listEconomics, R.id.ll_GrasslandArea};

    /** Each section's bars as "LB CT,..." once all four have drawn their rows (row 0, the largest, fills its bar). */
    static String[] sections(Activity a) throws InterruptedException {
        Thread.sleep(500); // the five replies queue up before the main thread takes any
        // The lambda refills s on every poll; only the pass that returns true leaves its strings
        // behind.
        String[] s = new String[4];
        waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                LinearLayout ll = a.findViewById(SECTIONS[i]);
                StringBuilder b = new StringBuilder();
                for (int r = 0; r < ll.getChildCount(); r++) {
                    View row = ll.getChildAt(r);
                    String n = ((TextView) row.findViewById(R.id.txt_number)).getText().toString();
                    // A row whose number is still empty has been added but not yet bound, so the
                    // poll tries again.
                    if (n.isEmpty()) return false;
                    b.append(r > 0 ? "," : "").append(((TextView) row.findViewById(R.id.txt_typeName)).getText()).append(' ').append(n);
                }
                // An empty section would give an empty string, so it counts as not ready.
                if (ll.getChildCount() == 0) return false;
                s[i] = b.toString();
            }
            return true;
        });
        for (int id : SECTIONS) {
            View row = ((LinearLayout) a.findViewById(id)).getChildAt(0);
            // A width above zero shows the layout has run. Row 0 holds the largest value, so its
            // bar equals the width of its re_sta container.
            assertTrue(row.findViewById(R.id.txt_progress3).getWidth() > 0);
            assertEquals(row.findViewById(R.id.re_sta).getWidth(), row.findViewById(R.id.txt_progress3).getWidth());
        }
        return s;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countyShowsTownshipsAndFourSectionsThatOpenTheirFigures() throws Exception {
        CountyActivity county = Robolectric.buildActivity(CountyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountyActivity.class)).setup().get();
        View banner = county.findViewById(R.id.image_title);
        // Draws the banner into an ARGB_8888 bitmap so its centre pixel can be read.
        Bitmap drawn = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(drawn));
        int centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        // An opaque pixel that is not white means an image was drawn, not a blank or transparent
        // view.
        assertTrue(Color.alpha(centre) == 255 && centre != Color.WHITE);
        String[] s = sections(county);
        assertEquals("藏族 14930,汉族 1033,回族 287", s[0]);
        assertEquals("牦牛 77300,藏羊 41100,马 2850", s[1]);
        assertEquals("畜牧业收入 10510,虫草收入 7200,务工收入 1730", s[2]);
        assertEquals("可利用草场 5550000,禁牧草场 1360000,草畜平衡区 4190000", s[3]);

        GridView towns = county.findViewById(R.id.myGridView);
        // The county has four townships; the second is 窝赛乡.
        waitFor(() -> towns.getChildCount() == 4);
        assertEquals("窝赛乡", ((TextView) towns.getChildAt(1).findViewById(R.id.txt_countryName)).getText());
        towns.getChildAt(1).performClick();
        Intent town = nextStarted(county);
        assertEquals(CountrysideActivity.class.getName(), town.getComponent().getClassName());
        // The township code 42586602 begins with the county code 425866 that the 数据基础 tile passes
        // below.
        assertEquals("42586602", town.getStringExtra("ZZBH"));
        CountrysideActivity side = Robolectric.buildActivity(CountrysideActivity.class, town).setup().get();
        // The township screen fills its own sections; its first section counts the township's
        // people only.
        assertEquals("藏族 3410,汉族 95,回族 40", sections(side)[0]);
        GridView villages = side.findViewById(R.id.myGridView);
        // Villages of the chosen township fill the same grid id on the township screen.
        waitFor(() -> villages.getChildCount() == 2);
        assertEquals("沙合村", ((TextView) villages.getChildAt(0).findViewById(R.id.txt_countryName)).getText());

        GridView work = county.findViewById(R.id.myGridView_work);
        work.performItemClick(work.getChildAt(3), 3, 3); // 数据基础
        Intent data = nextStarted(county);
        // The statistics screen gets the county's own code, so its animal figures match the county
        // overview.
        assertEquals("425866", data.getStringExtra("ZZBH"));
        DataStatisticsActivity stats = Robolectric.buildActivity(DataStatisticsActivity.class, data).setup().get();
        assertEquals("牦牛 77300,藏羊 41100,马 2850", sections(stats)[1]);
        assertEquals("达日县草原面积相关统计", text(stats, R.id.txt_GrasslandArea));
        // isShown is true only if the view and every ancestor are visible, which catches a parent
        // left hidden.
        assertTrue(stats.findViewById(R.id.txt_GrasslandArea).isShown());
    }
}
