/*
 * Covers the report screens that read recharges and ledger entries back from the server. These are
 * the recharge report with its date filter, share and complaint actions, search by number, the
 * status check, and the ledger, purchase and commission reports. Each test seeds the server with
 * post calls before opening a screen, so ids follow request order: the first recharge is T1001 and
 * the second T1002.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Recharge report, details and complaint, search, status, ledger reports. */
public class ReportTest extends AppTest {

    static void rechargeOnServer(String operator, String number, String amount) throws Exception {
        // Always posts as R1001, so these recharges show only in R1001's reports.
        post("do_recharge", "username", "R1001", "operator", operator, "number", number, "amount", amount);
    }

    @Test
    public void rechargeReportUndatedThenByDateRangeAndSharesARow() throws Exception {
        loginAs("R1001");
        rechargeOnServer("1", "9876543210", "199");
        rechargeOnServer("11", "DTH-55", "250");
        RechargeReport report = fromDashboard("Recharge Report", RechargeReport.class);
        // Without dates the report lists everything, newest first, so T1002 sits above T1001.
        List<View> rows = rows(report, R.id.rechargereports_rec);
        assertEquals(2, rows.size());
        assertEquals("TXNID -T1002", text(rows.get(0), R.id.txt_txn_id));
        assertEquals("TXNID -T1001", text(rows.get(1), R.id.txt_txn_id));
        assertEquals("₹ 1000.00", text(rows.get(1), R.id.txt_opening));
        // T1001 is the 199 recharge on operator 1, so its opening and closing match the 1000.00 to
        // 805.98 change seen in the recharge test.
        assertEquals("₹ 805.98", text(rows.get(1), R.id.txt_closing));
        assertEquals("Success", text(rows.get(1), R.id.txt_status));

        tap(report, "Search");
        // Search with no dates is refused by a toast that shows at once.
        assertEquals("ENTER DATE..", ShadowToast.getTextOfLatestToast());
        LocalDate today = LocalDate.now();
        pickDate(report, "From", today.minusDays(3));
        pickDate(report, "To", today.minusDays(1));
        // The picked date is shown as dd-MMM-yyyy with an English month.
        assertEquals(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US).format(today.minusDays(3)),
                text(report, R.id.txt_from_date));
        tap(report, "Search");
        // A range ending yesterday leaves out today's two recharges, hence the no-records dialog;
        // moving To to today brings both back.
        awaitDialog("No Records Available !!");
        pickDate(report, "To", today);
        tap(report, "Search");
        // Rows reload asynchronously after Search, so the adapter count is awaited.
        await(() -> ((RecyclerView) report.findViewById(R.id.rechargereports_rec)).getAdapter().getItemCount() == 2);

        rows(report, R.id.rechargereports_rec).get(1).findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps an intent in a chooser; its text starts with the transaction id and then
        // the number, each on its own line.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("TXNID : T1001\nNumber : 9876543210\n"));
    }


    @Test
    public void complaintOnARechargeIsRecorded() throws Exception {
        loginAs("R1001");
        rechargeOnServer("1", "9876543210", "199");
        RechargeReport report = fromDashboard("Recharge Report", RechargeReport.class);
        // A row's dispute button opens the details screen for that transaction.
        rows(report, R.id.rechargereports_rec).get(0).findViewById(R.id.btn_dispute).performClick();
        RechargeDetails details = next(report, RechargeDetails.class);
        assertEquals("T1001", text(details, R.id.txt_txnid));
        assertEquals("9876543210", text(details, R.id.txt_number));
        assertEquals("Success", text(details, R.id.txt_status));

        tap(details, "Raise Complaint");
        // An empty message is refused before anything is posted.
        awaitToast("Enter Message");
        type(details, R.id.edit_messsage, "Talktime not received");
        tap(details, "Raise Complaint");
        awaitToast("Complaint Registered for T1001");
        // The complaint is checked through check_status, where the ticket status of the first
        // matching recharge must read Open.
        assertEquals("Open", post("check_status", "username", "R1001", "number", "9876543210", "amount", "199")
                .getJSONArray("data").getJSONObject(0).getString("Ticket Status"));
    }

    @Test
    public void searchListsTheNumbersRechargesOrTheServersMessage() throws Exception {
        loginAs("R1001");
        rechargeOnServer("1", "9876543210", "199");
        rechargeOnServer("2", "9123456780", "50");
        RechargeSearch search = fromDashboard("Search Recharge", RechargeSearch.class);
        type(search, R.id.edt_number, "9123456780");
        tap(search, "Search");
        // Only the 50 recharge on 9123456780 matches, shown as Jio for operator 2, and its details
        // screen gets T1002 in txnid.
        List<View> rows = rows(search, R.id.rechargereports_rec);
        assertEquals(1, rows.size());
        assertEquals("Jio", text(rows.get(0), R.id.txt_opr_name));
        rows.get(0).findViewById(R.id.btn_dispute).performClick();
        assertEquals("T1002", next(search, RechargeDetails.class).txnid);

        type(search, R.id.edt_number, "9000000000");
        tap(search, "Search");
        // A number with no recharges shows the server's message in a dialog rather than an empty
        // list.
        awaitDialog("No Records Found");
    }

    @Test
    public void checkStatusShowsStatusTransactionAndTicketThenGoesBack() throws Exception {
        loginAs("R1001");
        rechargeOnServer("1", "9876543210", "199");
        CheckStatus status = fromDashboard("Check Status", CheckStatus.class);
        type(status, R.id.mbno_c, "9876543210");
        type(status, R.id.amt_c, "199");
        tap(status, "Check Status");
        awaitText(status, R.id.check_sts, "Success");
        assertEquals("T1001", text(status, R.id.check_id));
        assertEquals("No Ticket", text(status, R.id.check_tick));
        // A successful check fills status, transaction and ticket together, along with the STATUS:
        // label.
        assertEquals("STATUS:", text(status, R.id.tag_st));

        type(status, R.id.amt_c, "200");
        tap(status, "Check Status");
        // Amount 200 matches no recharge for this number, so the screen shows the error toast.
        awaitToast("error!");
        tap(status, "Back");
        assertTrue(status.isFinishing());
    }

    @Test
    public void ledgerPurchaseAndCommissionReports() throws Exception {
        // D1001 sends 300 stock to 9800000003, which is R1002, as the transfer test's balances
        // show; R1002 then recharges 100.
        loginAs("R1002");
        post("stock_transfer", "username", "D1001", "to_mobile", "9800000003", "stock", "300", "password", "dist123");
        post("do_recharge", "username", "R1002", "operator", "2", "number", "9876543210", "amount", "100");

        LedgerReport ledger = fromDashboard("Ledger Report", LedgerReport.class);
        assertEquals("Ledger Report", text(ledger, R.id.txt_title));
        List<View> rows = rows(ledger, R.id.ledger_rec);
        // Three entries, newest first: the 2.00 credit from the recharge, the -100.00 debit, then
        // the 300 stock received.
        assertEquals(3, rows.size());
        assertEquals("₹ 2.00", text(rows.get(0), R.id.txt_stock));
        assertEquals("₹ -100.00", text(rows.get(1), R.id.txt_stock));
        assertEquals("Stock Received from Dev Distributor", text(rows.get(2), R.id.txt_head));

        MyPuchase purchase = fromDashboard("My Purchase", MyPuchase.class);
        rows = rows(purchase, R.id.ledger_rec);
        assertEquals(1, rows.size());
        // The purchase row names the sender's account D1001 and the 300.00 received.
        assertEquals("D1001", text(rows.get(0), R.id.txt_accno));
        assertEquals("₹ 300.00", text(rows.get(0), R.id.txt_stock));

        MyCommission commission = fromDashboard("My Commission", MyCommission.class);
        rows = rows(commission, R.id.ledger_rec);
        // The commission row names the operator and T1001, the first recharge the server made in
        // this test.
        assertEquals("Jio", text(rows.get(0), R.id.txt_head));
        assertEquals("T1001", text(rows.get(0), R.id.txt_accno));

        // R1001 has no recharge in this test, so its commission report opens on the no-records
        // dialog.
        loginAs("R1001");
        fromDashboard("My Commission", MyCommission.class);
        awaitDialog("No Records Available !!");
    }
}
