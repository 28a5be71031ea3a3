/*
 * Hibernate UserType that maps a CHAR column to an immutable String. It trims the blank padding on
 * read and writes the string unchanged. Because a String cannot change, the copy, cache and merge
 * methods pass values through as they are.
 */
package com.cydedor.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Column type for CHAR text: the padding of the column is trimmed on read.
 */
public class OracleChar implements UserType {

    public int[] sqlTypes() {
        return new int[] { Types.CHAR };
    }

    public Class returnedClass() {
        return String.class;
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner)
        throws HibernateException, SQLException {
        // Example: a CHAR(5) column holding ab is read as ab followed by three blanks and returned
        // as ab; trim also drops leading blanks.
        String value = rs.getString(names[0]);
        return value == null ? null : value.trim();
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index)
        throws HibernateException, SQLException {
        if (value == null) {
            // A null is bound with the VARCHAR type code.
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, (String) value);
        }
    }

    public boolean equals(Object x, Object y) throws HibernateException {
        return ObjectUtils.equals(x, y);
    }

    public int hashCode(Object x) throws HibernateException {
        // x must not be null, because x.hashCode() is called directly; equals above, by contrast,
        // accepts nulls.
        return x.hashCode();
    }

    /**
     * Returning the same instance is enough because isMutable is false and a String never changes.
     */
    public Object deepCopy(Object value) throws HibernateException {
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) throws HibernateException {
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached;
    }

    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return original;
    }
}
