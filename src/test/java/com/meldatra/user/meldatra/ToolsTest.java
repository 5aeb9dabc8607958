/*
 * Calls the Tools helpers directly, with a launched HelpLine screen as the context. It checks the
 * two popups, key-value local storage, starting screens with extras, the device id and OTP
 * generation, reading each result back through Robolectric shadows.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Tools helpers that the screens share. */
public class ToolsTest extends AppTest {

    @Test
    public void popupsShowTheirMessageAndCloseOnlyWithOk() {
        Activity screen = launch(HelpLine.class);
        // Popup returns its message and shows a dialog that cannot be cancelled, so only OK closes
        // it.
        assertEquals("Saved", Tools.Popup(screen, "Saved"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertFalse(shadowOf(popup).isCancelable());
        assertEquals("Saved", text(popup.getWindow().getDecorView(), R.id.txt_message));
        popup.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());

        assertEquals("Careful", Tools.Popup_Warring(screen, "Careful"));
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning returns the message unchanged but shows it with " !!" added, in a window as
        // wide as its parent.
        assertEquals("Careful !!", text(warning.getWindow().getDecorView(), R.id.txt_message));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, warning.getWindow().getAttributes().width);
        warning.findViewById(R.id.btn_ok).performClick();
        assertFalse(warning.isShowing());
    }

    @Test
    public void localDataRoundTripsAndAMissingKeyReadsEmpty() {
        Activity screen = launch(HelpLine.class);
        assertEquals("", Tools.getLocalData(screen, "never_set"));
        Tools.setLocalData(screen, "shop", "Ravi");
        // Read through a second, newly launched screen, so the value outlives the activity that
        // wrote it.
        assertEquals("Ravi", Tools.getLocalData(launch(HelpLine.class), "shop"));
    }

    @Test
    public void showActivityStartsTheScreenWithItsExtras() {
        Activity screen = launch(HelpLine.class);
        Tools.showActivity(screen, Dashboard.class);
        assertEquals(Dashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // showActivity takes no extras, one key and value, or a map of them, each becoming an
        // extra on the started intent.
        Tools.showActivity(screen, StockTransfer.class, "mobile", "9800000003");
        assertEquals("9800000003", shadowOf(screen).getNextStartedActivity().getStringExtra("mobile"));
        HashMap<String, String> extras = new HashMap<>();
        extras.put("name", "Asha Rao");
        extras.put("no", "9000000001");
        Tools.showActivity(screen, DmrCusDetails.class, extras);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("Asha Rao", started.getStringExtra("name"));
        assertEquals("9000000001", started.getStringExtra("no"));
    }

    @Test
    public void deviceIdIsTheAndroidId() {
        Activity screen = launch(HelpLine.class);
        // The helper must return whatever is stored under Settings.Secure.ANDROID_ID.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", Tools.getDeviceID(screen));
    }

    @Test
    public void otpIsAlwaysSixDigits() {
        // 5000 draws check the form: a first digit 1 to 9, then five digits, so 100000 to 999999
        // and never a leading zero.
        for (int i = 0; i < 5000; i++) {
            String otp = Tools.generateOTP();
            assertTrue(otp, otp.matches("[1-9]\\d{5}"));
        }
    }
}
