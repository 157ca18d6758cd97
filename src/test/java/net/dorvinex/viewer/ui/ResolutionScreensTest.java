/*
 * Covers the resolution flow from RDPResolutionSetting to RDPCustomResolution and back. The test
 * unticks fit-to-screen, expands the size list and picks the custom entry. It checks that the
 * SetHostInfo extra is passed on, that sizes beyond the limits are refused, and that an accepted
 * size is saved in Cfg slot 0. The custom screen's result goes back to the setting screen by hand,
 * and the setting screen records "custom" only when it pauses.
 */
package net.dorvinex.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.protocol.SetHostInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The resolution screens, started with AuthClientPC's intents. */
@RunWith(RobolectricTestRunner.class)
public class ResolutionScreensTest extends ScreenTestBase {

    /**
     * Reads each row through the list's adapter, in order, so the shown labels can be compared as
     * one list.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    @Test
    public void customResolutionIsCheckedAgainstTheLimitsAndSaved() {
        SetHostInfo host = new SetHostInfo();
        // A vid of 7 marks this host info, so the test can check it reaches the custom screen
        // unchanged.
        host.setVid(7);
        ActivityController<RDPResolutionSetting> controller = Robolectric.buildActivity(RDPResolutionSetting.class,
                new Intent(app, RDPResolutionSetting.class).putExtra("HostName", "PC-1").putExtra("Password", "pw")
                        .putExtra("net.dorvinex.viewer.ui.extra.SetHostInfo", host)).setup();
        RDPResolutionSetting setting = controller.get();
        ListView list = setting.findViewById(R.id.resolutionList);
        // Fit to screen is on by default and hides the list.
        assertEquals(View.GONE, list.getVisibility());
        // Unticking stores RDPOptimizeDisplay[0] as false and shows the short list, with 1024 ×
        // 768 checked at row 1.
        click(setting, R.id.toggleFitToScreen);
        assertFalse(Cfg.GetValueBool("RDPOptimizeDisplay[0]"));
        assertEquals(List.of("640 × 480", "1024 × 768", "1280 × 1024", "Show all sizes"), rows(list));
        assertEquals(1, list.getCheckedItemPosition());

        // Row 3, "Show all sizes", swaps in the eight-row full list, and row 6 of that list opens
        // the custom size screen for a result.
        list.performItemClick(null, 3, 3);
        assertEquals(8, list.getCount());
        list.performItemClick(null, 6, 6);
        Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(7, ((SetHostInfo) request.getSerializableExtra("net.dorvinex.viewer.ui.extra.SetHostInfo")).getVid());

        RDPCustomResolution custom = Robolectric.buildActivity(RDPCustomResolution.class, request).setup().get();
        // No EGL config under the test host: the 1024x768 defaults stay.
        assertEquals("Enter a width up to 1024 and a height up to 768.",
                ((TextView) custom.findViewById(R.id.textCustomResolutionInfo)).getText().toString());
        EditText width = custom.findViewById(R.id.textResolutionWidth);
        EditText height = custom.findViewById(R.id.textResolutionHeight);
        // A width of 2000 is over the 1024 limit, so saving shows the too-large dialog and the
        // screen stays open.
        width.setText("2000");
        height.setText("600");
        click(custom, R.id.saveCustomResolution);
        assertTrue(message(latestDialog()).startsWith("The size is too large."));
        assertFalse(custom.isFinishing());
        // Zero, and a width beyond the int range, both disable the save button instead of bringing
        // up a dialog.
        width.setText("0");
        assertFalse(custom.findViewById(R.id.saveCustomResolution).isEnabled());
        width.setText("99999999999");
        assertFalse(custom.findViewById(R.id.saveCustomResolution).isEnabled());
        // 800 × 600 fits the limits, so saving stores both values in slot 0 and finishes with
        // MSG_TYPE SavedResolution.
        width.setText("800");
        click(custom, R.id.saveCustomResolution);
        assertTrue(custom.isFinishing());
        assertEquals(800, Cfg.GetValueInt("RDPResolutionWidth[0]"));
        assertEquals(600, Cfg.GetValueInt("RDPResolutionHeight[0]"));
        assertEquals("SavedResolution", shadowOf(custom).getResultIntent().getStringExtra("MSG_TYPE"));

        // After the setting screen receives the result and pauses, slot 0's resolution reads
        // "custom".
        shadowOf(setting).receiveResult(request, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        controller.pause();
        assertEquals("custom", Cfg.getValueString("RDPResolution[0]"));
    }
}
