/*
 * Drives the money-transfer screens end to end, from customer lookup and OTP sign-up, through
 * adding a beneficiary, to a transfer that then shows in the DMR report. The static helpers either
 * answer the OTP dialog the screens raise or seed the server directly with post calls. Seeding
 * lets a later test start mid-flow by launching a screen with the intent extras an earlier screen
 * would pass. Seeding keeps the order the flow needs: a customer is added, then verified with the
 * code last texted, before a beneficiary is attached for the same username and mobile.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** DMR customers, beneficiaries, money transfer and its report. */
public class DmrTest extends AppTest {

    /** Answers the OTP prompt once it shows. */
    static void answerOtp(String code) {
        // Waits for the real prompt. While the request runs, the latest dialog may be a
        // ProgressDialog, which is also an AlertDialog, so it is skipped until a non-progress
        // dialog is showing.
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        // Fetched again after the wait, and its custom view is cast to the EditText that takes the
        // code.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        // The positive button only submits the code; the toast or next screen arrives later, so
        // callers await it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A customer verified on the server, as an earlier visit would leave it. */
    static void verifiedCustomer() throws Exception {
        // The verify call passes the code last texted, so it must come straight after the add for
        // the same username and mobile.
        post("customer_add", "username", "R1001", "mobile", "9000000001", "name", "Asha", "surname", "Rao");
        post("customer_verify_otp", "username", "R1001", "mobile", "9000000001", "otp", lastTextedCode());
    }

    /**
     * Calls verifiedCustomer first, since the beneficiary is added under that same username and
     * mobile. The IFSC is the 11-character form the UI test sees accepted; the 7-character SBIN001
     * gets Invalid IFSC.
     */
    static void customerWithBeneficiary() throws Exception {
        verifiedCustomer();
        post("beneficiary_add", "username", "R1001", "mobile", "9000000001", "name", "Kiran Rao", "bank", "State Bank",
                "account", "123456789012", "ifsc", "SBIN0001234");
    }

    @Test
    public void newCustomerIsVerifiedByOtpThenFoundByMobile() {
        loginAs("R1001");
        Dmr1 lookup = fromDashboard("Money Transfer", Dmr1.class);
        // An empty mobile is refused with a toast that shows at once, so the assertion needs no
        // wait.
        tap(lookup, "Next");
        assertEquals("Please Enter Mobile !!", ShadowToast.getTextOfLatestToast());
        type(lookup, R.id.edt_mobile, "9000000001");
        tap(lookup, "Next");
        // The lookup answers asynchronously; once a start is queued, next reads which screen was
        // chosen. Here it is the add form, because the number is not yet known.
        await(() -> shadowOf(lookup).peekNextStartedActivity() != null);
        AddNewDmrCustomer add = next(lookup, AddNewDmrCustomer.class);

        type(add, R.id.edt_firstname, "Asha");
        type(add, R.id.edt_lastname, "Rao");
        tap(add, "Add Customer");
        // Chooses a code sure to differ from the texted one: 111111 if the real code is 000000,
        // otherwise 000000. This forces the Invalid OTP path.
        answerOtp("000000".equals(lastTextedCode()) ? "111111" : "000000");
        awaitToast("Invalid OTP");
        // The form stays open after the rejection, and a second tap raises a fresh prompt; the
        // code read now is the latest one texted.
        tap(add, "Add Customer");
        answerOtp(lastTextedCode());
        await(add::isFinishing);
        DmrCusDetails details = next(add, DmrCusDetails.class);
        assertEquals("Asha Rao", text(details, R.id.txt_name));
        // A newly verified customer shows 25000.00; after a 1500 transfer the transfer test reads
        // AVAILLIMIT 23500.00, that is 25000 − 1500.
        assertEquals("₹25000.00", text(details, R.id.txt_amount));

        // The lookup screen is still alive behind the add flow, so the same number now resolves
        // straight to the details screen instead of the add form.
        type(lookup, R.id.edt_mobile, "9000000001");
        tap(lookup, "Next");
        await(() -> shadowOf(lookup).peekNextStartedActivity() != null);
        DmrCusDetails found = next(lookup, DmrCusDetails.class);
        assertEquals("Asha Rao", text(found, R.id.txt_name));
    }

    @Test
    public void beneficiaryIsAddedToTheCustomer() throws Exception {
        loginAs("R1001");
        verifiedCustomer();
        // Launched with name, amt and no, the extra keys this screen is given when opened from the
        // lookup.
        DmrCusDetails details = launch(DmrCusDetails.class, new Intent()
                .putExtra("name", "Asha Rao").putExtra("amt", "25000.00").putExtra("no", "9000000001"));
        tap(details, "Continue");
        BeneficiaryList list = next(details, BeneficiaryList.class);
        tap(list, "Add Beneficiary");
        AddBenefiary add = next(list, AddBenefiary.class);
        type(add, R.id.edt_name, "Kiran Rao");
        type(add, R.id.edt_bank, "State Bank");
        type(add, R.id.edt_account, "123456789012");
        // SBIN001 is 7 characters, shorter than the 11-character IFSC used next, and is answered
        // with Invalid IFSC.
        type(add, R.id.edt_ifsc, "SBIN001");
        tap(add, "Add Beneficiary");
        awaitToast("Invalid IFSC");
        type(add, R.id.edt_ifsc, "SBIN0001234");
        tap(add, "Add Beneficiary");
        await(add::isFinishing);
        // Read after the form starts finishing, because the success toast is shown as it closes.
        assertEquals("Beneficiary Added", ShadowToast.getTextOfLatestToast());

        // The details screen is reused, and a new list is opened so its rows include the
        // beneficiary just added.
        tap(details, "Continue");
        List<View> rows = rows(next(details, BeneficiaryList.class), R.id.benefiarylist_rec);
        assertEquals(1, rows.size());
        assertEquals("Kiran Rao", text(rows.get(0), R.id.txt_name));
        assertEquals("SBIN0001234", text(rows.get(0), R.id.txt_ifsc));
    }

    @Test
    public void moneySentToABeneficiaryShowsInTheDmrReport() throws Exception {
        loginAs("R1001");
        customerWithBeneficiary();
        // The list screen takes different extra keys (cusname, amt, cusmobile) than the details
        // screen.
        BeneficiaryList list = launch(BeneficiaryList.class, new Intent()
                .putExtra("cusname", "Asha Rao").putExtra("amt", "25000.00").putExtra("cusmobile", "9000000001"));
        rows(list, R.id.benefiarylist_rec).get(0).performClick();
        // Choosing a beneficiary finishes the list synchronously, so no wait is needed before
        // reading the next started screen.
        assertTrue(list.isFinishing());
        DmrTransfer transfer = next(list, DmrTransfer.class);
        assertEquals("Kiran Rao", text(transfer, R.id.txt_name));
        assertEquals("123456789012", text(transfer, R.id.txt_bankacc));

        // Three attempts hit the checks in turn. 30000 is over the 25000 monthly limit. 2500 is
        // over the 2000.00 DMR balance. 1500 succeeds.
        type(transfer, R.id.edt_amount, "30000");
        tap(transfer, "Transfer");
        awaitToast("Monthly Limit Exceeded");
        type(transfer, R.id.edt_amount, "2500");
        tap(transfer, "Transfer");
        awaitToast("Insufficient DMR Balance");
        type(transfer, R.id.edt_amount, "1500");
        tap(transfer, "Transfer");
        awaitToast("Transfer Successful: M1002");
        // 2000.00 DMR stock minus 1500 leaves 500.00, and the customer's limit drops from 25000.00
        // to 23500.00.
        assertEquals("500.00", balance("R1001", "UDMRStock"));
        assertEquals("23500.00", post("customer_get", "username", "R1001", "mobile", "9000000001").getString("AVAILLIMIT"));

        // Search with no dates is refused first; picking today for both ends then includes the
        // transfer just made.
        DRMReport report = fromDashboard("DMR Report", DRMReport.class);
        tap(report, "Search");
        awaitToast("Invalid Date");
        pickDate(report, "From", LocalDate.now());
        pickDate(report, "To", LocalDate.now());
        tap(report, "Search");
        List<View> rows = rows(report, R.id.dmr_rec);
        assertEquals(1, rows.size());
        assertEquals("M1002", text(rows.get(0), R.id.txt_txnno));
        assertEquals("Kiran Rao", text(rows.get(0), R.id.txt_head));
        assertEquals("9000000001", text(rows.get(0), R.id.txt_mobile));
        assertEquals("₹ 1500.00", text(rows.get(0), R.id.txt_stock));
    }
}
