package com.meldatra.user.meldatra;

/**
 * Plain holder for one recharge report row or one offer row. The screens assign the fields
 * directly.
 */
public class Recharge_Reports_Model {

    String txnid, date, successid, member, accname, oprname, number, amt, rechargestatus, openingbal,
            closingbal, desc, validity, oprimg, category;

    public String getTxnid() {
        return txnid;
    }

    public String getDate() {
        return date;
    }

    public String getSuccessid() {
        return successid;
    }

    public String getOprname() {
        return oprname;
    }

    public String getNumber() {
        return number;
    }

    public String getAmt() {
        return amt;
    }

    public String getRechargestatus() {
        return rechargestatus;
    }

    public String getOprimg() {
        return oprimg;
    }

    public String getCategory() {
        return category;
    }
}
