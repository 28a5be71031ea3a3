package com.cydedor.web.dwr;

import java.math.BigDecimal;
import java.util.Date;

import org.directwebremoting.convert.BigNumberConverter;
import org.directwebremoting.convert.StringConverter;
import org.directwebremoting.extend.InboundContext;
import org.directwebremoting.extend.InboundVariable;
import org.directwebremoting.extend.MarshallException;

/** An object to store the functionality of the JavaBean converter.
 * By default this class is very strict in the methods that a JavaBean
 * has and does not recognize non-conformant methods to represent
 * fields, however by changing the fields parameter to the filter in
 * the <a href="https://www.directwebremoting.org/dwr/reference/configuration-dwr-xml.html#converter">converter</a>,
 * you can allow apache BeanUtils style methods to represent fields.
 */
public class BeanConverter extends
        org.directwebremoting.convert.BeanConverter {

    /**
     * Resolves to the DateConverter in this package, since no other DateConverter is imported.
     */
    DateConverter dc = new DateConverter();

    BigNumberConverter dnc = new BigNumberConverter();

    StringConverter sc = new StringConverter();

    /*
     * (non-Javadoc)
     * @see
     * org.directwebremoting.convert.BeanConverter#convertInbound(java.lang
     * .Class, InboundVariable, InboundContext)
     */
    @Override
    public Object convertInbound(Class paramType, InboundVariable iv,
            InboundContext inctx) throws MarshallException {
        // Values DWR marks as DATE, NUMBER or STRING go to the date, big-number or string converter
        // whatever the declared paramType. So a NUMBER always arrives as BigDecimal, and all other
        // types keep normal bean conversion.
        if (iv.getType().equalsIgnoreCase("DATE")) {
            return dc.convertInbound(Date.class, iv, inctx);
        } else if (iv.getType().equalsIgnoreCase("NUMBER")) {
            return dnc.convertInbound(BigDecimal.class, iv, inctx);
        } else if (iv.getType().equalsIgnoreCase("STRING")) {
            return sc.convertInbound(String.class, iv, inctx);
        }
        return super.convertInbound(paramType, iv, inctx);
    }
}
