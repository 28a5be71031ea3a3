/*
 * Holds an item id and code as plain properties and extends BaseProcObject, unlike Item and
 * ItemLine, which extend BaseObject.
 */
package com.cydedor.testapp.entity;

import com.cydedor.hibernate.BaseProcObject;

/**
 * A row of the test's mapped procedures.
 */
public class ItemRow extends BaseProcObject {
    private String itemId;
    private String code;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
