/*
 * Converts between the string form used with a US7 Oracle database and Chinese text by re-decoding
 * bytes: GBK bytes are read as ISO-8859-1 characters, one per byte, and the reverse. Single-string
 * methods return null for null input. Array methods replace each String element in place and leave
 * other elements and null arrays untouched.
 */
package com.cydedor.hibernate;

import java.io.UnsupportedEncodingException;

/**
 * Title: 因大部分的应用要求用ORACLE的9i或以上版本的US7的字符集与JAVA的字符串的类型转换工具类
 */

public class StringConver {

    /**
     * 定义 US7字符集的名称,这里是以"ISO-8859-1"为基础字符集(这只是一种转换实现而已)
     */
    private static final String US_CHARSET_NAME = "ISO-8859-1";
    /**
     * 定义GB2312字符集的名称
     */
    private static final String GB2312_CHARSET_NAME = "GBK";


    /**
     * 就是由US7类型转成GB2312的中文文本　here,we assume "ISO-8859-1" ==US7
     * @param us7String String
     * @return String
     */
    public static String transformUs7StringToGB2312String(String us7String) {

        if (us7String == null) {
            return us7String;
        }
        try {
            // getBytes in ISO-8859-1 turns each char up to U+00FF into one byte of the same value,
            // which brings back the GBK bytes for decoding; chars above U+00FF become '?' bytes.
            return new String(us7String.getBytes(US_CHARSET_NAME),
                              GB2312_CHARSET_NAME);

        } catch (UnsupportedEncodingException ex) {
            // 字符集不支持时返回null
        }
        // Reached only if the JVM does not support one of the two charsets.
        return null;
    }

    /**
     * 就是由GB2312(中文文本)类型转成US7类型
     * @param gbString String
     * @return String
     */
    public static String transformGB2312ToUs7String(String gbString) {
        if (gbString == null) {
            return gbString;
        }

        try {
            // Each char becomes one GBK byte for ASCII or two for a Chinese character, and each
            // byte becomes one ISO-8859-1 char, so "a" followed by one Chinese character gives a
            // three-char result.
            return new String(gbString.getBytes(GB2312_CHARSET_NAME),
                              US_CHARSET_NAME);

        } catch (UnsupportedEncodingException ex) {
            // 字符集不支持时返回null
        }
        return null;
    }
    /**
     * 将一个String[]的数组的US7内容转变成GB2312的数组对像
     * @param us7Strings String[]
     */
    public static void transformUs7StringToGB2312String(String[] us7Strings) {
        // The cast selects the Object[] overload, so the String[] is converted in place and
        // nothing is returned.
        transformUs7StringToGB2312String( (Object[]) us7Strings);

    }
    /**
     * 将一个Object[]的数组中String元素的US7内容转变成GB2312
     * @param us7String Object[]
     */
    public static void transformUs7StringToGB2312String(Object[] us7String) {

        if (us7String != null) {

            for (int i = 0; i < us7String.length; i++) {
                if (us7String[i] instanceof String) {
                    us7String[i] = transformUs7StringToGB2312String( (String)
                        us7String[i]);
                }
            }
        }
    }
    /**
     * 将一个String[]的数组的GB2312内容转变成US7的数组对像
     * @param gbStrings String[]
     */
    public static void transformGB2312StringToUs7String(String[] gbStrings) {
        transformGB2312StringToUs7String( (Object[]) gbStrings);
    }

    /**
     * 将一个Object[]的数组中String元素的GB2312内容转变成US7
     * @param gbStrings Object[]
     */
    public static void transformGB2312StringToUs7String(Object[] gbStrings) {

        if (gbStrings != null) {

            for (int i = 0; i < gbStrings.length; i++) {
                if (gbStrings[i] instanceof String) {
                    gbStrings[i] = transformGB2312ToUs7String( (String)
                        gbStrings[i]);
                }
            }
        }
    }

}
