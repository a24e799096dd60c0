package cn.obvalio.bean;

import java.io.Serializable;

/**
 * A bank account: the keys of a getBankInfoPage item (Gson fills it by field name).
 */
public class BankInfo implements Serializable {

    /**
     * Field names must match the JSON keys. Renaming one leaves it null.
     */
    private String id;
    private String srcBank;
    private String branch;
    private String usernamebk;
    private String accountNum;
}
