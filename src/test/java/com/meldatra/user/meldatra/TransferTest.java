/*
 * Runs the distributor D1001's transfer screens. It covers stock transfer to a user picked from a
 * searchable list, DMR stock transfer, the user list, account creation and a retailer's payment
 * request. Balances are read back from the server after each success. The figures follow from the
 * starting balances: D1001 with 5000.00 stock and 3000.00 DMR stock, R1001 with 2000.00 DMR stock,
 * and R1002 with 500.00 stock.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Stock and DMR stock transfers, their reports, accounts, payment requests. */
public class TransferTest extends AppTest {

    @Test
    public void stockTransferToAUserPickedFromTheListMovesBalance() throws Exception {
        loginAs("D1001");
        StockTransfer transfer = fromDashboard("Stock Transfer", StockTransfer.class);
        tap(transfer, "User List");
        UserList1 users = next(transfer, UserList1.class);
        // Two accounts are under D1001, and typing rita narrows the list to one.
        assertEquals(2, rows(users, R.id.userlist_rec).size());
        type(users, R.id.edt_search, "rita");
        List<View> rows = rows(users, R.id.userlist_rec);
        assertEquals(1, rows.size());
        // Picking a row reopens StockTransfer with that account's mobile filled in.
        rows.get(0).performClick();
        StockTransfer toRita = next(users, StockTransfer.class);
        assertEquals("9800000003", text(toRita, R.id.mbno_stt));

        type(toRita, R.id.st_stt, "300");
        type(toRita, R.id.pass_stt, "wrong");
        tap(toRita, "Transfer");
        Dialog refused = awaitDialog("Invalid Password");
        refused.findViewById(R.id.btn_ok).performClick();
        // Dismissing the refusal clears the form, so each later attempt types all three fields
        // again.
        assertEquals("", text(toRita, R.id.mbno_stt));

        type(toRita, R.id.mbno_stt, "9800000003");
        type(toRita, R.id.st_stt, "6000");
        type(toRita, R.id.pass_stt, "dist123");
        tap(toRita, "Transfer");
        // 6000 is more than D1001's 5000.00 stock.
        awaitDialog("Insufficient Balance");

        type(toRita, R.id.mbno_stt, "9800000009");
        type(toRita, R.id.st_stt, "300");
        type(toRita, R.id.pass_stt, "dist123");
        tap(toRita, "Transfer");
        // 9800000009 is no account under D1001, so the server refuses it.
        awaitDialog("No Account Under You With This Mobile");

        type(toRita, R.id.mbno_stt, "9800000003");
        type(toRita, R.id.st_stt, "300");
        type(toRita, R.id.pass_stt, "dist123");
        tap(toRita, "Transfer");
        awaitDialog("Stock Transferred Successfully");
        // 5000.00 − 300 = 4700.00 for the sender, and 500.00 + 300 = 800.00 for R1002.
        assertEquals("4700.00", balance("D1001", "UBalStock"));
        assertEquals("800.00", balance("R1002", "UBalStock"));

        StockReport report = fromDashboard("Stock Report", StockReport.class);
        rows = rows(report, R.id.stockreports_rec);
        assertEquals(1, rows.size());
        assertEquals("Rita Retailer", text(rows.get(0), R.id.txt_head));
        assertEquals("R1002", text(rows.get(0), R.id.txt_accno));
        assertEquals("₹ 300.00", text(rows.get(0), R.id.txt_stock));
    }

    @Test
    public void dmrStockTransferAndItsReport() throws Exception {
        loginAs("D1001");
        DMR_Transfer transfer = fromDashboard("DMR Stock Transfer", DMR_Transfer.class);
        type(transfer, R.id.mbno_stt, "9800000002");
        type(transfer, R.id.st_stt, "500");
        type(transfer, R.id.pass_stt, "dist123");
        tap(transfer, "Transfer");
        awaitDialog("Stock Transferred Successfully").findViewById(R.id.btn_ok).performClick();
        // OK after success clears the password field.
        assertEquals("", text(transfer, R.id.pass_stt));
        // DMR stock moves 3000.00 − 500 = 2500.00 for D1001 and 2000.00 + 500 = 2500.00 for R1001;
        // ordinary stock stays at 5000.00.
        assertEquals("2500.00", balance("D1001", "UDMRStock"));
        assertEquals("2500.00", balance("R1001", "UDMRStock"));
        assertEquals("5000.00", balance("D1001", "UBalStock"));

        DMRStockTransactionReport report = fromDashboard("DMR Stock Report", DMRStockTransactionReport.class);
        List<View> rows = rows(report, R.id.mypurchasereports_rec);
        assertEquals(1, rows.size());
        assertEquals("Ravi Retailer", text(rows.get(0), R.id.txt_head));
        assertEquals("₹ 500.00", text(rows.get(0), R.id.txt_stock));
    }

    @Test
    public void userListShowsTheAccountsUnderTheUser() {
        loginAs("D1001");
        UserList users = fromDashboard("User List", UserList.class);
        List<View> rows = rows(users, R.id.userlist_rec);
        assertEquals(2, rows.size());
        assertEquals("Ravi Retailer", text(rows.get(0), R.id.txt_name));
        assertEquals("R1001", text(rows.get(0), R.id.txt_code));
        assertEquals("Retailer", text(rows.get(0), R.id.txt_type));
        // Each row shows both the stock balance and the DMR stock balance.
        assertEquals("₹ 1000.00", text(rows.get(0), R.id.txt_stock));
        assertEquals("₹ 2000.00", text(rows.get(0), R.id.txt_dmr));
    }

    @Test
    public void addAccountOffersLowerDesignationsAndShowsTheServersMessage() throws Exception {
        loginAs("D1001");
        AddAccount add = fromDashboard("Add Account", AddAccount.class);
        Spinner designations = add.findViewById(R.id.type);
        await(() -> designations.getAdapter() != null);
        // The spinner is filled asynchronously, hence the wait; a distributor is offered only
        // Retailer.
        assertEquals(1, designations.getAdapter().getCount());
        assertEquals("Retailer", designations.getSelectedItem());

        type(add, R.id.addacname, "Neha Shop");
        type(add, R.id.addacmb, "9800000002");
        tap(add, "Add Account");
        awaitDialog("Mobile Number Already Registered !!");
        type(add, R.id.addacmb, "9811111111");
        tap(add, "Add Account");
        // The new account gets the next code, R1004, and the account list grows from two to three.
        awaitDialog("Account Created: R1004 !!");
        assertEquals(3, post("account_list", "username", "D1001").getJSONArray("data").length());

        loginAs("R1001");
        AddAccount none = fromDashboard("Add Account", AddAccount.class);
        Spinner empty = none.findViewById(R.id.type);
        await(() -> empty.getAdapter() != null);
        // A retailer gets an empty designation list, and submitting anyway brings Invalid
        // Designation.
        assertEquals(0, empty.getAdapter().getCount());
        type(none, R.id.addacname, "Ravi Shop");
        type(none, R.id.addacmb, "9822222222");
        tap(none, "Add Account");
        awaitDialog("Invalid Designation !!");
    }

    @Test
    public void paymentRequestTakesModeAndBankAndClosesOnSuccess() {
        loginAs("R1001");
        Paymentrequest request = fromDashboard("Payment Request", Paymentrequest.class);
        Spinner modes = request.findViewById(R.id.req_mode);
        // Modes come from a resource array and are there at once; banks come from the server and
        // are awaited along with bank_idstr.
        assertEquals(request.getResources().getStringArray(R.array.modes).length, modes.getAdapter().getCount());
        Spinner banks = request.findViewById(R.id.bank);
        await(() -> banks.getAdapter() != null && request.bank_idstr != null);
        assertEquals(2, banks.getAdapter().getCount());

        tap(request, "Send Request");
        // Without an amount the request is refused with a toast and the screen stays open.
        assertEquals("ENTER AMOUNT", ShadowToast.getTextOfLatestToast());
        assertFalse(request.isFinishing());
        banks.setSelection(1);
        // Choosing the second bank sets bank_idstr to 2 asynchronously, so it is awaited before
        // sending.
        await(() -> "2".equals(request.bank_idstr));
        type(request, R.id.req_amt, "500");
        type(request, R.id.req_info, "UTR 1234");
        tap(request, "Send Request");
        await(request::isFinishing);
        assertEquals("Request Submitted", ShadowToast.getTextOfLatestToast());
    }
}
