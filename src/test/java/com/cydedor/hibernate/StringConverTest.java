/*
 * Tests StringConver's round trip between Unicode text and its GBK bytes read as single-byte
 * characters, for a single string, for null and for an object array converted in place. It also
 * tests the type name that Oracle9Dialect gives the SQL type of OracleUs7Char.
 */
package com.cydedor.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.hibernate.dialect.Dialect;
import org.junit.Test;

public class StringConverTest {

    private static final String GB = "\u4e2d\u6587abc";

    @Test
    public void convertsGbkTextThroughUs7() {
        String us7 = StringConver.transformGB2312ToUs7String(GB);
        // The two non-ASCII characters take two GBK bytes each and the three ASCII letters one
        // each, so the result has 4 + 3 = 7 characters.
        assertEquals(7, us7.length());
        assertEquals(new String(GB.getBytes(Charset.forName("GBK")), Charset.forName("ISO-8859-1")), us7);
        assertEquals(GB, StringConver.transformUs7StringToGB2312String(us7));
        assertNull(StringConver.transformGB2312ToUs7String(null));

        Object[] values = new Object[] { us7, 1, null };
        // Converts the array in place; the Integer and null entries are left as they were.
        StringConver.transformUs7StringToGB2312String(values);
        assertEquals(GB, values[0]);
        assertEquals(1, values[1]);
        StringConver.transformGB2312StringToUs7String(values);
        assertEquals(us7, values[0]);
    }

    @Test
    public void oracle9DialectGivesTheUs7TypeAVarchar2() {
        Dialect dialect = new Oracle9Dialect();
        // Length 50 with precision and scale 0 gives varchar2(50 char).
        assertEquals("varchar2(50 char)", dialect.getTypeName(new OracleUs7Char().sqlTypes()[0], 50, 0, 0));
    }
}
