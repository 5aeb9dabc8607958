/*
 * Checks the logged-in home screen and the screens it opens, all as the seeded user R1001. One
 * test reads the balances, name and news line, makes a recharge through the backend directly and
 * taps Refresh to see the new balance. Another taps every button and checks which screen and
 * category extra each one starts. The Profile and HelpLine tests follow links both ways and check
 * that Back finishes the screen.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/** The home screen, its buttons, the profile and the helpline. */
public class DashboardTest extends AppTest {

    @Test
    public void homeShowsProfileAndNewsAndRefreshesTheBalance() throws Exception {
        loginAs("R1001");
        Dashboard home = launch(Dashboard.class);
        // Waits on the main balance, which arrives over the network, then reads the other fields
        // directly.
        awaitText(home, R.id.txt_RECH_BAL, "Main Bal.\n₹ 1000.00");
        assertEquals("DMT Bal.\n₹ 2000.00", text(home, R.id.txt_DMT_BAL));
        assertEquals("Ravi Retailer", text(home, R.id.txt_username));
        assertEquals("R1001", text(home, R.id.txt_useracc));
        awaitText(home, R.id.MarqueeText, "Recharges and bill payments are open 24x7.");

        // The seeded 1000.00 drops to 902.50 after this recharge of 100, so 97.50 is debited, and
        // only the Refresh tap brings the new figure onto the screen.
        post("do_recharge", "username", "R1001", "operator", "1", "number", "9876543210", "amount", "100");
        tap(home, "Refresh Balance");
        awaitText(home, R.id.txt_RECH_BAL, "Main Bal.\n₹ 902.50");
    }

    @Test
    public void everyButtonOpensItsScreen() {
        loginAs("R1001");
        Dashboard home = launch(Dashboard.class);
        // Each row holds a label, the expected screen class and, for the operator screens, the
        // expected "category" extra.
        Object[][] buttons = {
                {"Prepaid", OperatorList.class, "prepaid"}, {"DTH", OperatorList.class, "DTH"},
                {"Postpaid", OperatorList.class, "postpaid"}, {"Electricity", OperatorList.class, "Electricity"},
                {"Gas", OperatorList.class, "gas"}, {"Insurance", OperatorList.class, "Insurance"},
                {"Recharge Report", RechargeReport.class}, {"Search Recharge", RechargeSearch.class},
                {"Check Status", CheckStatus.class}, {"Ledger Report", LedgerReport.class},
                {"Stock Report", StockReport.class}, {"My Purchase", MyPuchase.class},
                {"My Commission", MyCommission.class}, {"User List", UserList.class},
                {"Add Account", AddAccount.class}, {"Stock Transfer", StockTransfer.class},
                {"Payment Request", Paymentrequest.class}, {"Money Transfer", Dmr1.class},
                {"DMR Stock Transfer", DMR_Transfer.class}, {"DMR Stock Report", DMRStockTransactionReport.class},
                {"DMR Report", DRMReport.class}, {"Profile", Profile.class},
                {"Change Password", ChangePassword.class}, {"Help Line", HelpLine.class},
        };
        for (Object[] button : buttons) {
            tap(home, (String) button[0]);
            // Each tap's intent is taken from the queue at once, so the next tap is checked on its
            // own intent.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals((String) button[0], ((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            if (button.length > 2) {
                assertEquals(button[2], started.getStringExtra("category"));
            }
        }
        tap(home, "Stock Transfer");
        // Stock Transfer from home passes an empty "mobile" extra rather than leaving it out.
        assertEquals("", shadowOf(home).getNextStartedActivity().getStringExtra("mobile"));
        tap(home, "Refresh Balance");
        // Refresh Balance starts no screen, so nothing is queued.
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(home, "Logout");
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheAccountItsMenuHomeAndHelpline() {
        loginAs("R1001");
        Profile profile = fromDashboard("Profile", Profile.class);
        awaitText(profile, R.id.txt_stock, "₹ 1000.00");
        assertEquals("Ravi Retailer", text(profile, R.id.txt_name1));
        assertEquals("R1001", text(profile, R.id.txt_accno));
        assertEquals("9800000002", text(profile, R.id.txt_mobile));
        assertEquals("Retailer", text(profile, R.id.txt_usertype));
        assertEquals("My Recharge Bal. ₹1000.00", text(profile, R.id.txt_stockbal));

        tap(profile, "Menu");
        // The popup is read from Robolectric's record of the last menu shown, and its two items
        // are then fired directly by id.
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(2, menu.size());
        assertTrue(menu.performIdentifierAction(R.id.menu_home, 0));
        // next() also checks the class of the started screen, so each menu item and button is
        // verified by the intent it launches.
        next(profile, Dashboard.class);
        assertTrue(menu.performIdentifierAction(R.id.menu_helpline, 0));
        next(profile, HelpLine.class);
        tap(profile, "Home");
        next(profile, Dashboard.class);
        tap(profile, "Help Line");
        next(profile, HelpLine.class);
        tap(profile, "Back");
        assertTrue(profile.isFinishing());
    }

    @Test
    public void helplineShowsNumberAndMailThenGoesBack() {
        loginAs("R1001");
        HelpLine help = fromDashboard("Help Line", HelpLine.class);
        // Collects the text of every TextView on the screen, so the number and e-mail are found
        // wherever the layout puts them.
        String shown = textOf(help.getWindow().getDecorView());
        assertTrue(shown, shown.contains(help.getString(R.string.helpline_number)));
        assertTrue(shown, shown.contains(help.getString(R.string.helpline_email)));
        tap(help, "Back");
        assertTrue(help.isFinishing());
    }

    /**
     * Depth-first over the view tree, adding each TextView's text followed by a newline; buttons
     * are TextViews too, so their labels are included.
     */
    static String textOf(android.view.View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            all.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
