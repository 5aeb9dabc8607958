/*
 * Holds one beneficiary row as strings: the bank details from the server, plus the name and number
 * of the customer it belongs to. BeneficiaryList assigns the fields directly, and the adapter
 * reads them through the getters.
 */
package com.meldatra.user.meldatra;

public class BenefiaryList_Model {

    /**
     * The fields are package-private, so other classes in this package assign them without using
     * the setters.
     */
    String  bank, bankacc, ifsc, mob, name, cusname, benid, otp, username,cus_no,cus_id;

    public String getCus_id() {
        return cus_id;
    }

    public void setCus_id(String cus_id) {
        this.cus_id = cus_id;
    }

    /**
     * Each setter receives the field's own current value, so a new model starts with every field
     * null.
     */
    public BenefiaryList_Model() {
        setmob(mob);
        setname(name);
        setcusname(cusname);
        setbankacc(bankacc);
        setbank(bank);
        setifsc(ifsc);
        setbenid(benid);
        setotp(otp);
    }

    public String getCus_no() {
        return cus_no;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getCusName() {
        return cusname;
    }

    public String getMob() {
        return mob;
    }

    public String getBankacc() {
        return bankacc;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBenid() {
        return benid;
    }

    public String getOtp() {
        return otp;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setmob(String mob) {
        this.mob = mob;
    }

    public void setcusname(String cusname) {
        this.cusname = cusname;
    }

    public void setbankacc(String bankacc) {
        this.bankacc = bankacc;
    }

    public void setbank(String bank) {
        this.bank = bank;
    }

    public void setifsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setbenid(String benid) {
        this.benid = benid;
    }

    public void setotp(String otp) {
        this.otp = otp;
    }

}
