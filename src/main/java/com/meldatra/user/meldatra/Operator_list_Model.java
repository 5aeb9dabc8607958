package com.meldatra.user.meldatra;

/**
 * Plain holder for one operator cell. OperatorList assigns the fields directly.
 */
public class Operator_list_Model {

    String operator, imgid, status, category;

    public String getOperator() {
        return operator;
    }

    public String getImgid() {
        return imgid;
    }

    public String getCategory() {
        return category;
    }
}
