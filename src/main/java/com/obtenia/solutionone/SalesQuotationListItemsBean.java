/*
 * Holds one line item of a sales quotation. It has the inquiry line item's fields plus Rate and
 * ItemValue, with getters and setters and no calculation. It adds accessors for keyItemLists and a
 * double overload of setQuantity.
 */
package com.obtenia.solutionone;

public class SalesQuotationListItemsBean {
    public String keyItemLists = "";
    public String pk = "" ;
    public String SalesItemCode = "";
    public String SalesItemName = "";
    public String Category = "";
    /**
     * Holds fractional quantities, but the constructor only accepts an int.
     */
    public double Quantity = 0.0;
    public String UOM = "";
    public String Action = "";
    public String Remark = "";

    /**
     * Rate and ItemValue are strings, stored as given. ItemValue is never computed from Rate and
     * Quantity, so the caller must keep them consistent.
     */
    public String Rate = "";
    public String ItemValue = "";

    public SalesQuotationListItemsBean() {
    }

    /**
     * Pk, Category and keyItemLists keep their "" defaults here. Quantity is widened from int, so
     * 4 is stored as 4.0.
     */
    public SalesQuotationListItemsBean(String salesItemCode, String salesItemName, int quantity, String UOM, String action, String remark, String rate, String itemValue) {

        SalesItemCode = salesItemCode;
        SalesItemName = salesItemName;
        Quantity = quantity;
        this.UOM = UOM;
        Action = action;
        Remark = remark;
        Rate = rate;
        ItemValue = itemValue;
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
     * Java picks this overload for int arguments and the double one below for fractional ones.
     * setQuantity(3) stores 3.0 and setQuantity(2.5) stores 2.5, both in the same field.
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

    /**
     * Unlike the inquiry line item, this bean exposes keyItemLists through a getter and setter.
     */
    public String getKeyItemLists() {
        return keyItemLists;
    }

    public void setKeyItemLists(String keyItemLists) {
        this.keyItemLists = keyItemLists;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getItemValue() {
        return ItemValue;
    }

    public void setItemValue(String itemValue) {
        ItemValue = itemValue;
    }
}
