/*
 * Holds the header fields of one sales inquiry as public strings, readable through the fields or
 * through getters and setters. No method checks, converts or combines values, so whatever a caller
 * stores is what later readers get. Setting a field and reading it back always round-trips
 * unchanged.
 */
package com.obtenia.solutionone;

public class SalesInquiryHeaderBean {
    /**
     * Each field starts as "", so a fresh bean returns empty strings rather than null. A
     * constructor argument or setter can still store null.
     */
    public String Customer = "";
    public String Series = "";
    public String DocNo = "";
    public String DocDate = "";
    public String Currency = "";
    public String ContactPerson = "";
    public String SalesExecutive = "";
    public String Reference = "";
    public String SourceOfInquiry = "";
    public String Remark = "";
    public String DocumentStatus = "";
    public String CustomerName = "";
    public String CustomerNameCode = "";

    /**
     * Leaves every field at its "" default.
     */
    public SalesInquiryHeaderBean() {
    }

    /**
     * Takes twelve strings positionally and stores each as given. All are String, so two swapped
     * arguments compile without error. CustomerNameCode is not a parameter and stays "" until
     * setCustomerNameCode is called or the field is written.
     */
    public SalesInquiryHeaderBean(String customer, String series, String docNo, String docDate, String currency, String contactPerson, String salesExecutive, String reference, String sourceOfInquiry, String remark, String documentStatus,String customerName) {
        Customer = customer;
        Series = series;
        DocNo = docNo;
        DocDate = docDate;
        Currency = currency;
        ContactPerson = contactPerson;
        SalesExecutive = salesExecutive;
        Reference = reference;
        SourceOfInquiry = sourceOfInquiry;
        Remark = remark;
        DocumentStatus = documentStatus;
        CustomerName = customerName;
    }

    /**
     * Each getter and setter passes the field straight through. Because the fields are public, any
     * check later added to a setter would not cover direct field writes.
     */
    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    public String getSeries() {
        return Series;
    }

    public void setSeries(String series) {
        Series = series;
    }

    public String getDocNo() {
        return DocNo;
    }

    public void setDocNo(String docNo) {
        DocNo = docNo;
    }

    public String getDocDate() {
        return DocDate;
    }

    public void setDocDate(String docDate) {
        DocDate = docDate;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getSalesExecutive() {
        return SalesExecutive;
    }

    public void setSalesExecutive(String salesExecutive) {
        SalesExecutive = salesExecutive;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public String getSourceOfInquiry() {
        return SourceOfInquiry;
    }

    public void setSourceOfInquiry(String sourceOfInquiry) {
        SourceOfInquiry = sourceOfInquiry;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDocumentStatus() {
        return DocumentStatus;
    }

    public void setDocumentStatus(String documentStatus) {
        DocumentStatus = documentStatus;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Besides a direct field write, this setter is the only way CustomerNameCode gets a value.
     */
    public String getCustomerNameCode() {
        return CustomerNameCode;
    }

    public void setCustomerNameCode(String customerNameCode) {
        CustomerNameCode = customerNameCode;
    }
}
