/*
 * Opens CountrysideActivity for one township code and checks its village grid, its work tiles and
 * the statistics screen it leads to. While the grid loads, a GL_ZZJG row under the township, named
 * just as the township, is inserted. It is deleted once the grid shows its villages, so later
 * tests do not see it. Of the work tiles, the first only toasts, while the fourth passes the
 * township's ZZBH on to DataStatisticsActivity, whose heading then uses the township wording.
 */
package com.zalredor.drwgh.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.pastoralarea.DataStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rules of a township: only 数据基础 opens, with the township's ZZBH and 乡镇 headings. */
public class CountrysideActivityTest extends JobTest {

    @Test
    public void townshipWorkTilesAndTownshipHeadings() throws Exception {
        sql("insert into GL_ZZJG values (?, ?, ?)", "4258660300", "达日县-莫坝乡", "42586603"); // a unit named as its township
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CountrysideActivity.class).putExtra("ZZBH", "42586603");
        CountrysideActivity side = Robolectric.buildActivity(CountrysideActivity.class, in).setup().get();
        GridView villages = side.findViewById(R.id.myGridView);
        // The check is made only once the grid holds exactly two children.
        waitFor(() -> villages.getChildCount() == 2);
        assertEquals("东泽村", ((TextView) villages.getChildAt(1).findViewById(R.id.txt_countryName)).getText().toString());
        sql("delete from GL_ZZJG where ZZBH=?", "4258660300");
        GridView work = side.findViewById(R.id.myGridView_work);
        // Tile 0 is not yet available: it only toasts and starts nothing.
        work.performItemClick(work.getChildAt(0), 0, 0); // 干部班子
        assertEquals("正在研发中，请等待...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(side).getNextStartedActivity());

        // Tile 3 starts DataStatisticsActivity and passes on the same ZZBH the countryside screen
        // was opened with.
        work.performItemClick(work.getChildAt(3), 3, 3); // 数据基础
        Intent data = nextStarted(side);
        assertEquals(DataStatisticsActivity.class.getName(), data.getComponent().getClassName());
        assertEquals("42586603", data.getStringExtra("ZZBH"));
        // The statistics screen is built from the started intent, so it sees that ZZBH and shows
        // the township heading.
        DataStatisticsActivity stats = Robolectric.buildActivity(DataStatisticsActivity.class, data).setup().get();
        TextView head = stats.findViewById(R.id.txt_renkou);
        waitFor(head::isShown);
        assertEquals("乡镇人口相关统计", head.getText());
    }
}
