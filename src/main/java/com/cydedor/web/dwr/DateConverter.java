package com.cydedor.web.dwr;

/**
 * Converts DWR's DATE values for BeanConverter, as DWR's own DateConverter does.
 */
public class DateConverter extends org.directwebremoting.convert.DateConverter {
}
