/*
 * Checks the rules behind the glass screens, mostly without any glasses connected: how contact
 * names map to index sections, how the navigation search history orders and trims entries, and how
 * the wheel-perimeter screen turns a preset or a typed number into its result. Only the perimeter
 * test starts StandInGlasses, because the screen's base binds the glass service. It stops the
 * glasses again when it ends.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.sp.NaviSearchHistorySp;
import com.zalteto.app.xiaoqi.ui.activity.glass.plus.GlassContactUtil;
import com.zalteto.app.xiaoqi.utils.tools.StringMatcher;
import com.zalteto.stub.glasses.StandInGlasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the glass screens rest on: contact index sections, the navigation search history,
 * the wheel perimeter presets.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassUiRulesTest {

    @Test
    public void contactIndexesMatchTheSectionsTheIndexBarShows() {
        Object[] sections = GlassContactUtil.getSections();
        assertTrue(sections instanceof String[]);
        // 28 sections: "#" at 1 and A to Z at 2 through 27 make 27, and section 0 is where a digit
        // index such as "7" falls.
        assertEquals(28, sections.length);
        assertEquals("#", sections[1]);
        assertEquals("A", sections[2]);
        assertEquals("Z", sections[27]);

        // digit, letter (any case), Chinese pinyin initial, anything else
        assertEquals("1", GlassContactUtil.getIndex("110 报警"));
        assertEquals("B", GlassContactUtil.getIndex("bob"));
        assertEquals("Z", GlassContactUtil.getIndex("张三"));
        assertEquals("L", GlassContactUtil.getIndex("李四"));
        assertEquals("#", GlassContactUtil.getIndex("@home"));
        assertEquals(0, GlassContactUtil.IndexGroup.getSectionIndex("7"));
        assertEquals(1, GlassContactUtil.IndexGroup.getSectionIndex("#"));
        assertEquals(2, GlassContactUtil.IndexGroup.getSectionIndex("A"));
        assertEquals(27, GlassContactUtil.IndexGroup.getSectionIndex("Z"));

        // the matcher the sections go through finds a run after a failed start
        assertTrue(StringMatcher.matchInitials("aab", "ab"));
        assertFalse(StringMatcher.matchInitials("abcd", "bd"));
    }

    @Test
    public void searchHistoryKeepsTenNewestFirstWithoutDuplicates() {
        NaviSearchHistorySp history = NaviSearchHistorySp.getInstance();
        // The history is a shared singleton, so it is emptied first.
        history.clearHistories();
        for (int i = 1; i <= 12; i++) {
            history.addHistory("place" + i);
        }
        List<String> kept = history.getHistories();
        // Twelve adds keep ten, newest first: place12 leads, place3 ends, and place1 and place2
        // are dropped.
        assertEquals(10, kept.size());
        assertEquals("place12", kept.get(0));
        assertEquals("place3", kept.get(9));

        // Adding place5 again moves it to the front instead of storing a second copy; removing
        // place11 leaves nine entries.
        history.addHistory("place5");
        history.removeHistory("place11");
        assertEquals(Arrays.asList("place5", "place12", "place10", "place9", "place8", "place7", "place6", "place4", "place3"),
                history.getHistories());

        history.clearHistories();
        assertTrue(history.getHistories().isEmpty());
    }

    @Test
    public void perimeterPresetOrTypedValueComesBackAsResult() {
        // the glass screens' base binds the glass service, which needs the glasses' profiles
        StandInGlasses glasses = StandInGlasses.start(RuntimeEnvironment.getApplication());
        ActivityController<GlassCircumferenceConfigActivity> controller = Robolectric.buildActivity(GlassCircumferenceConfigActivity.class,
                new Intent().putExtra("stopWatchPerimeter", 2095)).setup();
        GlassCircumferenceConfigActivity screen = controller.get();
        EditText edit = (EditText) screen.findViewById(R.id.edit);
        assertEquals("2095", edit.getText().toString());

        RecyclerView presets = (RecyclerView) screen.findViewById(R.id.wheel_theme);
        // Measure and layout first, because view holders exist only after layout.
        presets.measure(0, 0);
        presets.layout(0, 0, 1080, 1920);
        assertEquals(8, presets.getAdapter().getItemCount());
        // Position 4 is the 700x25C preset, which writes 2105 into the field and marks its own row
        // selected.
        presets.findViewHolderForAdapterPosition(4).itemView.performClick(); // 700x25C
        // Runs the queued main-thread work the click posted before the field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2105", edit.getText().toString());
        assertTrue(presets.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.wheel_tire_label).isSelected());

        // A typed value overrides the preset, so the result carries 2111 rather than 2105.
        edit.setText("2111");
        shadowOf(screen).clickMenuItem(R.id.action_wheel_theme_done);
        assertEquals(GlassCircumferenceConfigActivity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2111, shadowOf(screen).getResultIntent().getIntExtra("stopWatchPerimeter", 0));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        glasses.stop();
    }
}
