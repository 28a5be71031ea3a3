/*
 * Carries plain mutable properties describing a field and a referenced type, with its field names
 * and alias; it has no logic beyond getters and setters.
 */
package com.cydedor.query;

public class FieldReference{
    /**
     * Two accessor pairs read and write this field, getReferenceType/setReferenceType and
     * getRefType/setRefType, so either pair sees the other's changes.
     */
    private Class refType;
    private String refFieldName;
    private String refCodeFieldName;
    private String refTypeAlias;
    
    private String fieldName;
    private String codeFidleName;
    public String getFieldName() {
        return fieldName;
    }
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
    public String getRefFieldName() {
        return refFieldName;
    }
    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
     */
    public void setRefFieldName(String referenceFieldName) {
        refFieldName = referenceFieldName;
    }
    public Class getReferenceType() {
        return refType;
    }
    public void setReferenceType(Class referenceType) {
        refType = referenceType;
    }
    public String getRefTypeAlias() {
        return refTypeAlias;
    }
    public void setRefTypeAlias(String refTypeAlias) {
        this.refTypeAlias = refTypeAlias;
    }
    public String getCodeFidleName() {
        return codeFidleName;
    }
    public void setCodeFidleName(String codeFidleName) {
        this.codeFidleName = codeFidleName;
    }
    public String getRefCodeFieldName() {
        return refCodeFieldName;
    }
    public void setRefCodeFieldName(String refCodeFieldName) {
        this.refCodeFieldName = refCodeFieldName;
    }
    public Class getRefType() {
        return refType;
    }
    public void setRefType(Class refType) {
        this.refType = refType;
    }
    
}
