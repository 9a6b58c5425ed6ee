/*
 * Holds one line item of a sales inquiry as public fields with getters and setters, and does no
 * validation or calculation.
 */
package com.obtenia.solutionone;

public class SalesInquiryListItemsBean {
    public String keyItemLists = "";
    public String pk = "" ;
    public String SalesItemCode = "";
    public String SalesItemName = "";
    public String Category = "";
    /**
     * Quantity is a double, but the constructor and setQuantity take an int that is widened. For
     * example, 3 becomes 3.0. A value such as 2.5 can only be stored by writing the field
     * directly.
     */
    public double Quantity = 0.0;
    public String UOM = "";
    public String Action = "";
    public String Remark = "";

    public SalesInquiryListItemsBean() {
    }

    /**
     * Pk, Category and keyItemLists are not parameters and keep their "" defaults. Also,
     * keyItemLists has no getter or setter here.
     */
    public SalesInquiryListItemsBean( String salesItemCode, String salesItemName, int quantity, String UOM, String action, String remark) {

        SalesItemCode = salesItemCode;
        SalesItemName = salesItemName;
        Quantity = quantity;
        this.UOM = UOM;
        Action = action;
        Remark = remark;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getSalesItemCode() {
        return SalesItemCode;
    }

    public void setSalesItemCode(String salesItemCode) {
        SalesItemCode = salesItemCode;
    }

    public String getSalesItemName() {
        return SalesItemName;
    }

    public void setSalesItemName(String salesItemName) {
        SalesItemName = salesItemName;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * Takes an int only, so a fractional quantity cannot pass through this setter.
     */
    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getUOM() {
        return UOM;
    }

    public void setUOM(String UOM) {
        this.UOM = UOM;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
