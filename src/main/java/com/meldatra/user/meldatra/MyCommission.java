package com.meldatra.user.meldatra;

/**
 * Lists the commission credited for each recharge.
 */
public class MyCommission extends LedgerReport {

    @Override
    protected String title() {
        return "My Commission";
    }

    @Override
    protected int endpoint() {
        return R.string.commission_list;
    }
}
