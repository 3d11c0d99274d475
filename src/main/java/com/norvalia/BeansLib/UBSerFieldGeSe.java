/*
 * Describes one field of a utility bill form through plain accessors. Name, type and id are text,
 * length limit and two flags are ints, and mandatory is a boolean.
 */
package com.norvalia.BeansLib;

/** One field of a utility bill form. */
public class UBSerFieldGeSe {

    private String fieldId;
    private String fieldName;
    private String fieldType;
    /**
     * Reads 0 until setMaxlength runs, and no range is checked.
     */
    private int maxlength;
    /**
     * An int rather than a boolean, so it holds whatever number is set.
     */
    private int primaryField;
    /**
     * Like primaryField, an int that keeps any value passed in.
     */
    private int amountField;
    /**
     * False until setMandatory(true) is called.
     */
    private boolean mandatory;

    public UBSerFieldGeSe() {
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public int getPrimaryField() {
        return primaryField;
    }

    public void setPrimaryField(int primaryField) {
        this.primaryField = primaryField;
    }

    public int getAmountField() {
        return amountField;
    }

    public void setAmountField(int amountField) {
        this.amountField = amountField;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
