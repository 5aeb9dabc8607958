package com.meldatra.user.meldatra;

/**
 * Lists the stock the user received, and from whom.
 */
public class MyPuchase extends LedgerReport {

    @Override
    protected String title() {
        return "My Purchase";
    }

    @Override
    protected int endpoint() {
        return R.string.purchase_list;
    }
}
