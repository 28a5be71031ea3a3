/*
 * Hibernate double type whose set unboxes the value for setDouble, so a null handed straight to
 * set throws NullPointerException instead of binding SQL NULL.
 */
package com.cydedor.hibernate;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DoubleType extends org.hibernate.type.DoubleType {

    /**
     * Set the parameter to its value.
     */
    public void set(PreparedStatement st, Object value, int index)
        throws SQLException {
            st.setDouble(index, (Double) value);
    }    
}
