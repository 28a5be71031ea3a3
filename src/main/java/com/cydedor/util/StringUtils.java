/*
 * Extends commons-lang StringUtils so its static helpers are reachable through this class. It adds
 * encoding conversions that forward to StringConver, list parsers that forward to Spring's
 * StringUtils, a first-letter lowercaser and a blank collapser.
 */
package com.cydedor.util;

import com.cydedor.hibernate.StringConver;

import java.util.Set;

/**
 * commons-lang's StringUtils with the framework's own string helpers.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

    public static String transformUs7StringToGB2312String(String us7String) {
        return StringConver.transformUs7StringToGB2312String(us7String);
    }

    public static String transformGB2312ToUs7String(String gbString) {
        return StringConver.transformGB2312ToUs7String(gbString);
    }

    /**
     * Example: UserName becomes userName, while null and the empty string come back unchanged.
     */
    public static String firstCharToLowCase(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Splits on commas only; the parts are not trimmed.
     */
    public static String[] commaDelimitedListToStringArray(String str) {
        return org.springframework.util.StringUtils.commaDelimitedListToStringArray(str);
    }

    public static Set commaDelimitedListToSet(String str) {
        return org.springframework.util.StringUtils.commaDelimitedListToSet(str);
    }

    /**
     * Turns each run of blanks into one blank; the ends are not trimmed.
     */
    public static String deleteSplithSpace(String str) {
        if (str == null) {
            return null;
        }
        // \s+ also matches tabs and line breaks, so a tab followed by a newline and a blank
        // between two words becomes one blank.
        return str.replaceAll("\\s+", " ");
    }
}
