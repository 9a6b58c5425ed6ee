/*
 * Holds the header of one sales quotation. It repeats the inquiry header's thirteen fields as a
 * separate copy, not a subclass, and adds nine quotation fields. Every value, including amounts
 * and dates, is a String stored exactly as given. No method parses, formats or relates one field
 * to another, so any arithmetic between BasicValue, DiscountPer and NetValue must be done by
 * callers.
 */
package com.obtenia.solutionone;

public class SalesQuotationHeaderBean {
    /**
     * These thirteen fields match SalesInquiryHeaderBean by name and default. Converting between
     * the two beans means copying each field by hand.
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
     * All fields start as "", so an unset amount reads as an empty string rather than "0". A
     * caller parsing it to a number must handle the empty case.
     */
    public String ValidUptoDate = "";
    public String BasicValue = "";
    public String DiscountPer = "";
    public String Subject = "";
    /**
     * NetValue is not derived from BasicValue and DiscountPer. If those change, NetValue keeps its
     * old text until set again.
     */
    public String NetValue = "";
    public String DeliveryDate = "";
    public String TnC = "";
    public String FinFromDt = "";
    public String FinToDt = "";

    /**
     * Leaves all twenty-two fields at "".
     */
    public SalesQuotationHeaderBean() {
    }

    /**
     * Sets every one of the twenty-two fields, CustomerNameCode included, from positional String
     * arguments. Swapping two neighbours, for example deliveryDate and tnC, compiles and silently
     * stores each in the other's field.
     */
    public SalesQuotationHeaderBean(String customer, String series, String docNo, String docDate, String currency, String contactPerson, String salesExecutive, String reference, String sourceOfInquiry, String remark, String documentStatus, String customerName, String customerNameCode, String validUptoDate, String basicValue, String discountPer, String subject, String netValue, String deliveryDate, String tnC,String finFromDt,String finToDt) {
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
        CustomerNameCode = customerNameCode;
        ValidUptoDate = validUptoDate;
        BasicValue = basicValue;
        DiscountPer = discountPer;
        Subject = subject;
        NetValue = netValue;
        DeliveryDate = deliveryDate;
        TnC = tnC;
        FinFromDt = finFromDt;
        // FinFromDt and FinToDt are taken last, after tnC, and stored as given with no check of
        // their order.
        FinToDt=finToDt;
    }

    /**
     * Getters and setters pass values straight through. The public fields can also be written
     * directly, bypassing them.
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

    public String getCustomerNameCode() {
        return CustomerNameCode;
    }

    public void setCustomerNameCode(String customerNameCode) {
        CustomerNameCode = customerNameCode;
    }

    /**
     * Dates such as ValidUptoDate and DeliveryDate are kept as raw text. Their format depends
     * entirely on what the caller stores.
     */
    public String getValidUptoDate() {
        return ValidUptoDate;
    }

    public void setValidUptoDate(String validUptoDate) {
        ValidUptoDate = validUptoDate;
    }

    public String getBasicValue() {
        return BasicValue;
    }

    public void setBasicValue(String basicValue) {
        BasicValue = basicValue;
    }

    public String getDiscountPer() {
        return DiscountPer;
    }

    public void setDiscountPer(String discountPer) {
        DiscountPer = discountPer;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getNetValue() {
        return NetValue;
    }

    public void setNetValue(String netValue) {
        NetValue = netValue;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getTnC() {
        return TnC;
    }

    public void setTnC(String tnC) {
        TnC = tnC;
    }

    public String getFinFromDt() {
        return FinFromDt;
    }

    public void setFinFromDt(String finFromDt) {
        FinFromDt = finFromDt;
    }

    public String getFinToDt() {
        return FinToDt;
    }

    public void setFinToDt(String finToDt) {
        FinToDt = finToDt;
    }
}
