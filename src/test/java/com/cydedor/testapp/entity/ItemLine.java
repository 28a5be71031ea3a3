/*
 * Child entity held in Item.lines; tests query its note through that collection, and an Item that
 * still has lines cannot be deleted.
 */
package com.cydedor.testapp.entity;

import com.cydedor.hibernate.BaseObject;

public class ItemLine extends BaseObject {
    private String lineId;
    private String itemId;
    private String note;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
