package com.meldatra.user.meldatra;

/**
 * Plain holder for one account row. UserList and UserList1 assign the fields directly.
 */
public class UserList_Model {

    String code, name, acc, type, mobile, stock, dmr;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
