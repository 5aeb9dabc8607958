package com.meldatra.user.meldatra;

/**
 * Plain holder for one stock, ledger or money-transfer report row. The screens assign the fields
 * directly.
 */
public class Stock_Reports_Model {

    String date, head, acc, stock, txnno, successid, mobile, status;
}
