/*
 * Checks that BeanConverter, given Object as the target type, picks a converter from the inbound
 * type tag. A "Date" tag turns epoch milliseconds into a Date, "number" gives a BigDecimal, and
 * "string" URL-decodes the value, so "ord%20er" becomes "ord er".
 */
package com.cydedor.web.dwr;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Date;

import org.directwebremoting.extend.InboundContext;
import org.directwebremoting.extend.InboundVariable;
import org.junit.Test;

public class BeanConverterTest {

    @Test
    public void datesNumbersAndStringsGetTheirOwnConverters() throws Exception {
        BeanConverter converter = new BeanConverter();
        InboundContext context = new InboundContext();
        assertEquals(new Date(1735689600000L), converter.convertInbound(Object.class,
                new InboundVariable(context, "c0-e1", "Date", "1735689600000"), context));
        assertEquals(new BigDecimal("12.5"), converter.convertInbound(Object.class,
                new InboundVariable(context, "c0-e2", "number", "12.5"), context));
        assertEquals("ord er", converter.convertInbound(Object.class,
                new InboundVariable(context, "c0-e4", "string", "ord%20er"), context));
    }
}
