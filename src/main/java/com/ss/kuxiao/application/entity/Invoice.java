/*
 * Holds invoice request details: agreement flag, type, price, and the person or company and bank
 * fields. The values are stored in private fields and read and written through plain getters and
 * setters. Setters store values as given, with no checks.
 */
package com.ss.kuxiao.application.entity;

public class Invoice {
    /**
     * is_agree : 1
     * invoiceType : 0
     * invoicePrice : 196.0
     * invoicePersonName : 姓名
     * invoicePersonIdCard : 身份证号
     * invoiceOrganizationCode : 组织机构代码
     * invoiceCompanyOpenBank : 开户行
     * invoiceCompanyMobile : 企业电话
     * invoiceCompanyAddress : 企业地址
     * invoiceCompany : 发票抬头
     * invoiceBankAccount : 银行账户
     */

    private Integer is_agree;
    /**
     * A wrapper type, so it stays null until set, unlike invoicePrice.
     */
    private Integer invoiceType;
    /**
     * A primitive, so an unset price reads as 0.0. Amounts are binary doubles, so a value such as
     * 196.1 is not stored exactly.
     */
    private double invoicePrice;
    /**
     * This and the remaining string fields have no format checks. Null and empty values are
     * accepted.
     */
    private String invoicePersonName;
    private String invoicePersonIdCard;
    private String invoiceOrganizationCode;
    private String invoiceCompanyOpenBank;
    private String invoiceCompanyMobile;
    private String invoiceCompanyAddress;
    private String invoiceCompany;
    private String invoiceBankAccount;

    /**
     * Unboxing the result into an int throws NullPointerException if the flag was never set.
     */
    public Integer getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(Integer is_agree) {
        this.is_agree = is_agree;
    }

    /**
     * Like getIs_agree, this may return null when no type was set.
     */
    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Returns 0.0 rather than null when no price was set.
     */
    public double getInvoicePrice() {
        return invoicePrice;
    }

    public void setInvoicePrice(double invoicePrice) {
        this.invoicePrice = invoicePrice;
    }

    public String getInvoicePersonName() {
        return invoicePersonName;
    }

    public void setInvoicePersonName(String invoicePersonName) {
        this.invoicePersonName = invoicePersonName;
    }

    public String getInvoicePersonIdCard() {
        return invoicePersonIdCard;
    }

    public void setInvoicePersonIdCard(String invoicePersonIdCard) {
        this.invoicePersonIdCard = invoicePersonIdCard;
    }

    public String getInvoiceOrganizationCode() {
        return invoiceOrganizationCode;
    }

    public void setInvoiceOrganizationCode(String invoiceOrganizationCode) {
        this.invoiceOrganizationCode = invoiceOrganizationCode;
    }

    public String getInvoiceCompanyOpenBank() {
        return invoiceCompanyOpenBank;
    }

    public void setInvoiceCompanyOpenBank(String invoiceCompanyOpenBank) {
        this.invoiceCompanyOpenBank = invoiceCompanyOpenBank;
    }

    public String getInvoiceCompanyMobile() {
        return invoiceCompanyMobile;
    }

    public void setInvoiceCompanyMobile(String invoiceCompanyMobile) {
        this.invoiceCompanyMobile = invoiceCompanyMobile;
    }

    public String getInvoiceCompanyAddress() {
        return invoiceCompanyAddress;
    }

    public void setInvoiceCompanyAddress(String invoiceCompanyAddress) {
        this.invoiceCompanyAddress = invoiceCompanyAddress;
    }

    public String getInvoiceCompany() {
        return invoiceCompany;
    }

    public void setInvoiceCompany(String invoiceCompany) {
        this.invoiceCompany = invoiceCompany;
    }

    public String getInvoiceBankAccount() {
        return invoiceBankAccount;
    }

    public void setInvoiceBankAccount(String invoiceBankAccount) {
        this.invoiceBankAccount = invoiceBankAccount;
    }
}
