/*
 * Base class for the screen tests. It starts one Backend for the whole run and reloads its seed
 * before each test. It also copies everything printed to System.out into a buffer, so tests can
 * read the codes the backend prints. The helpers drive screens as a user would: storing a login
 * key, launching activities, tapping buttons by label and typing into fields. They wait for Volley
 * and Glide results by idling the main looper under a deadline, while post() and balance() call
 * the backend directly over HTTP to set up or check state outside the app.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on the port that the
 * app's strings name and given its seed state again before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so it outlives each test instance, since JUnit makes a new instance per test; the
     * backend is started only while this is still null.
     */
    static Backend backend;
    /** What the backend printed (its text messages), kept beside the console. */
    static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            PrintStream out = System.out;
            // The tee writes each byte both to the previous stream and to the buffer, and it is
            // installed before the backend starts, so everything the backend prints is captured.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    console.write(b);
                }
            }, true));
            backend = Backend.start(18089, Path.of("stubs/backend/seed.txt"));
        } else {
            // Later tests reuse the running server and only restore its seed state, so no test
            // sees another's changes.
            backend.reload();
        }
        // Cleared after start or reload, so lastTextedCode sees only what was printed during the
        // current test.
        console.reset();
    }

    @After
    public void stopGlide() {
        // Resets Glide's singleton after each test, so the next test's screens get a fresh
        // instance.
        Glide.tearDown();
    }

    static void loginAs(String username) {
        // Stores the key through Tools, as MainActivity does on login, so every screen acts as if
        // this user had logged in.
        Tools.setLocalData(RuntimeEnvironment.getApplication(), AppInfo.login_key, username);
    }

    static <T extends Activity> T launch(Class<T> screen) {
        // setup() drives the activity through create, start and resume, so the requests its
        // onCreate sends are already queued when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that `from` started last, with its intent, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns from the shadow's record, so each
        // call sees the next started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    /** Opens a screen from its Dashboard button, as the user does. */
    static <T extends Activity> T fromDashboard(String button, Class<T> screen) {
        Dashboard dashboard = launch(Dashboard.class);
        tap(dashboard, button);
        return next(dashboard, screen);
    }

    /** Taps the button with this label, which runs its android:onClick handler. */
    static void tap(Activity screen, String label) {
        View button = find(screen.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        // performClick returns true only when a click listener ran; idling the looper afterwards
        // runs whatever the handler posted.
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String label) {
        // A depth-first search by exact label: the first matching Button in child order wins, so
        // of two buttons with the same text the earlier one is found.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until the condition holds, while Volley and Glide work on their threads. */
    static void await(BooleanSupplier condition) {
        // Polls every 20 ms for up to 15 seconds, and the failure message includes the last toast
        // to show what the screen reported.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitText(Activity screen, int id, String expected) {
        await(() -> expected.equals(text(screen, id)));
    }

    static void awaitToast(String expected) {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The message of the newest dialog once it shows this text. */
    static Dialog awaitDialog(String message) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Checks that the dialog has a txt_message view before reading it, since the latest
            // dialog may be of another kind, such as a progress dialog.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.txt_message) != null
                    && message.equals(text(dialog.getWindow().getDecorView(), R.id.txt_message));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a date in the date dialog that the button opens. */
    static void pickDate(Activity screen, String button, LocalDate day) {
        tap(screen, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so LocalDate's month is lowered by one; for example,
        // March (3) becomes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows that a list shows once it has some, laid out as on a screen. */
    static List<View> rows(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates child views only when laid out; a 1080 by 20000 pixel area lets it
        // build many rows at once, and only rows built within that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Posts a form to the backend, as another device would, and returns server[0] of its reply. */
    static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Reads the arguments two at a time, so the count must be even. Only values are
        // URL-encoded; for example, ("username", "R1001", "amount", "100") gives
        // username=R1001&amount=100.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // Turning output on makes HttpURLConnection send a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18089/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply).getJSONArray("server").getJSONObject(0);
    }

    static String balance(String username, String field) throws Exception {
        // Reads one field of the first "data" entry of the profile reply, such as a balance that a
        // test compares after a change.
        return post("profile", "username", username).getJSONArray("data").getJSONObject(0).getString(field);
    }

    /** The last code that the backend "sent" as a text message. */
    static String lastTextedCode() {
        // Every match is walked and the last one kept, so when several codes were printed during
        // the test the newest is returned.
        Matcher m = Pattern.compile("OTP is (\\d{6})").matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no OTP sent", code);
        return code;
    }
}
