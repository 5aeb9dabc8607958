/*
 * Exercises the recharge and bill-payment screens: the operator grid under a dashboard category,
 * posting a recharge with its result dialog and balance update, and checks made before posting. It
 * also covers what happens when the server cannot be reached, picking a number from contacts, and
 * the offers page that fills a recharge back in. openRecharge walks dashboard to grid to the
 * tapped row's Recharge screen. pick serves a contact through the Contacts provider and feeds the
 * pick result back, so that provider must be registered before pick is called.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Operators, recharges and bill payments, contacts, offers. */
public class RechargeTest extends AppTest {

    /** Dashboard button -> operator grid -> the tapped operator's Recharge screen. */
    static Recharge openRecharge(String category, int row) {
        // row indexes the grid in the order shown. In Prepaid, 0 is Airtel, 1 is the operator with
        // no offers and 2 is marked (DOWN).
        OperatorList operators = fromDashboard(category, OperatorList.class);
        rows(operators, R.id.operator_rec).get(row).performClick();
        return next(operators, Recharge.class);
    }

    @Test
    public void operatorGridMarksStoppedOperatorsShowsLogosAndOpensRecharge() {
        loginAs("R1001");
        OperatorList operators = fromDashboard("Prepaid", OperatorList.class);
        List<View> rows = rows(operators, R.id.operator_rec);
        assertEquals(3, rows.size());
        assertEquals("Airtel", text(rows.get(0), R.id.header));
        // A running operator has an empty status and a stopped one shows (DOWN); the stopped one
        // is still listed, and a recharge on it is later refused with Operator Down.
        assertEquals("", text(rows.get(0), R.id.status));
        assertEquals("Vi", text(rows.get(2), R.id.header));
        assertEquals("(DOWN)", text(rows.get(2), R.id.status));
        ImageView logo = rows.get(0).findViewById(R.id.opr_img);
        // Logos load in the background, so the drawable is awaited rather than read at once.
        await(() -> logo.getDrawable() != null);

        rows.get(0).performClick();
        Intent started = shadowOf(operators).getNextStartedActivity();
        assertEquals(Recharge.class.getName(), started.getComponent().getClassName());
        assertEquals("Airtel", started.getStringExtra("oprname"));
        // Recharge receives the operator id as imgid and the category in lower case; the offers
        // test sees the same id as operator=1.
        assertEquals("1", started.getStringExtra("imgid"));
        assertEquals("prepaid", started.getStringExtra("category"));
    }

    @Test
    public void rechargeShowsTheResultAndTheNewBalance() throws Exception {
        loginAs("R1001");
        Recharge recharge = openRecharge("Prepaid", 0);
        awaitText(recharge, R.id.txt_bal, "₹ 1000.00");
        type(recharge, R.id.edt_mobile, "9876543210");
        type(recharge, R.id.edt_amount, "199");
        tap(recharge, "Recharge");
        // The button is disabled as soon as the post starts, so no second submit is possible until
        // the result dialog is dismissed.
        assertFalse(recharge.findViewById(R.id.recharge_button).isEnabled());

        Dialog result = awaitDialog("Recharge Success");
        assertEquals("₹ 199", text(result.getWindow().getDecorView(), R.id.txt_amt));
        // 1000.00 − 199 = 801.00, and the balance reads 805.98, so 4.98 is credited back with the
        // debit; the server records the same figure.
        assertEquals("₹ 805.98", text(recharge, R.id.txt_bal));
        assertEquals("805.98", balance("R1001", "UBalStock"));
        result.findViewById(R.id.btn_ok).performClick();
        // OK clears the number field and enables the button again for the next recharge.
        assertEquals("", text(recharge, R.id.edt_mobile));
        assertTrue(recharge.findViewById(R.id.recharge_button).isEnabled());
    }

    @Test
    public void billsAreReceivedAndRefusalsShowTheServersReason() {
        loginAs("R1001");
        Recharge bill = openRecharge("Electricity", 0);
        // A bill category reuses the Recharge screen, with its header and button labelled for the
        // bill.
        assertEquals("Electricity Bill", text(bill, R.id.txt_header));
        type(bill, R.id.edt_mobile, "EB-7781");
        type(bill, R.id.edt_amount, "500");
        tap(bill, "Bill Pay");
        // Recharge Received comes with the error icon, yet the balance is still debited. 1000.00 −
        // 500 = 500.00, and it shows 502.50.
        Dialog received = awaitDialog("Recharge Received");
        assertDialogIcon(received, R.drawable.ic_error_black_24dp);
        assertEquals("₹ 502.50", text(bill, R.id.txt_bal));
        received.findViewById(R.id.btn_ok).performClick();

        type(bill, R.id.edt_mobile, "EB-7781");
        type(bill, R.id.edt_amount, "900");
        tap(bill, "Bill Pay");
        // 900 is more than the 502.50 left, so the refusal shows the cancel icon.
        assertDialogIcon(awaitDialog("Insufficient Balance"), R.drawable.ic_cancel_black_24dp);

        // Row 2 is the operator marked (DOWN) in the grid.
        Recharge down = openRecharge("Prepaid", 2);
        type(down, R.id.edt_mobile, "9876543210");
        type(down, R.id.edt_amount, "10");
        tap(down, "Recharge");
        awaitDialog("Operator Down");
    }

    static void assertDialogIcon(Dialog dialog, int drawable) {
        View icon = dialog.findViewById(R.id.img);
        // Icons are compared by the resource id their background drawable was created from,
        // because drawable objects do not compare by content.
        assertEquals(drawable, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void numberAndAmountAreCheckedBeforePosting() {
        loginAs("R1001");
        Recharge recharge = openRecharge("Prepaid", 0);
        type(recharge, R.id.edt_mobile, "98765");
        type(recharge, R.id.edt_amount, "10");
        tap(recharge, "Recharge");
        assertEquals("Invalid Mobile Number !", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.edt_mobile, "9876543210");
        type(recharge, R.id.edt_amount, "");
        tap(recharge, "Recharge");
        assertEquals("Enter Amount !", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.findViewById(R.id.recharge_button).isEnabled());
    }

    @Test
    public void aFailedPostLeavesTheRechargeButtonUsable() throws Exception {
        loginAs("R1001");
        Recharge recharge = openRecharge("Prepaid", 0);
        type(recharge, R.id.edt_mobile, "9876543210");
        type(recharge, R.id.edt_amount, "199");
        // With the backend stopped the post fails. The finally starts it again on the same port
        // and seed file, so later tests still have a server even if the wait fails.
        backend.stop();
        try {
            tap(recharge, "Recharge");
            awaitToast("Connection Problem !!");
        } finally {
            backend = Backend.start(18089, Path.of("stubs/backend/seed.txt"));
        }
        // The failure path must enable the button again, since it was disabled when the post
        // began.
        assertTrue(recharge.findViewById(R.id.recharge_button).isEnabled());
    }

    /** Plays the phone's contacts app: serves the picked contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Set by pick before each tap; the static field carries the number into the provider
         * instance that Robolectric creates.
         */
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI or selection, gets one row with the current number and
            // a fixed name.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{number, "Friend"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String pick(Activity screen, String number, int field) {
        Contacts.number = number;
        tap(screen, "Contacts");
        // The Contacts tap must start an ACTION_PICK for a result. The reply carries a URI under
        // Phone.CONTENT_URI, which the screen queries, so the answer comes from the provider
        // above.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        // Returns the field's text after the screen has cleaned the picked number.
        return text(screen, field);
    }

    @Test
    public void pickedContactNumberIsCleanedToTenDigits() {
        loginAs("R1001");
        // Registers the test provider under the contacts authority before any pick, so the
        // screen's query has something to answer it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Recharge recharge = openRecharge("Prepaid", 0);
        // +91 98765-43210 loses its spaces, dash and 91 prefix, leaving ten digits.
        assertEquals("9876543210", pick(recharge, "+91 98765-43210", R.id.edt_mobile));

        CheckStatus status = fromDashboard("Check Status", CheckStatus.class);
        // A bare 91 prefix and a leading 0 are stripped too. A five-digit number is refused with a
        // toast, and the field keeps its last value 9876543212.
        assertEquals("9876543211", pick(status, "919876543211", R.id.mbno_c));
        assertEquals("9876543212", pick(status, "09876543212", R.id.mbno_c));
        assertEquals("9876543212", pick(status, "98765", R.id.mbno_c));
        assertEquals("Invalid Mobile Number !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedOfferFillsRechargeWithNumberAndAmount() {
        loginAs("R1001");
        Recharge recharge = openRecharge("Prepaid", 0);
        type(recharge, R.id.edt_mobile, "9876543210");
        tap(recharge, "View Offers");
        ViewOffer offers = next(recharge, ViewOffer.class);
        WebView page = offers.findViewById(R.id.activity_main_webview);
        // The offers URL is the check_offer string plus the operator id, the typed number and the
        // logged-in username as query parameters.
        assertEquals(offers.getString(R.string.check_offer) + "?operator=1&number=9876543210&username=R1001",
                shadowOf(page).getLastLoadedUrl());

        List<View> rows = rows(offers, R.id.rec_offer);
        assertEquals(2, rows.size());
        // Picking the second offer, 399, reopens Recharge with number, amount and operator name
        // filled in.
        assertEquals("₹ 399", text(rows.get(1), R.id.txt_amount));
        rows.get(1).performClick();
        Recharge filled = next(offers, Recharge.class);
        assertEquals("9876543210", text(filled, R.id.edt_mobile));
        assertEquals("399", text(filled, R.id.edt_amount));
        assertEquals("Airtel", text(filled, R.id.txt_opr_name));

        Recharge jio = openRecharge("Prepaid", 1);
        tap(jio, "View Offers");
        ViewOffer none = next(jio, ViewOffer.class);
        // The operator at row 1 has no offers, so a dialog says so, and Back closes the screen.
        awaitDialog("No Offers Available");
        tap(none, "Back");
        assertTrue(none.isFinishing());
    }
}
