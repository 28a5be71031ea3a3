/*
 * Oracle 9 dialect that maps the custom column type code 999, for lengths up to 4000, to varchar2
 * with character length semantics.
 */
package com.cydedor.hibernate;

/**
 * Title:  重写Hibernater的Oracle9方言
 * 主要为修改生成ddl时,生成字符串的长度问题
 * 将str类型从char的模式改变成varchar2的模式
 */

public class Oracle9Dialect
    extends org.hibernate.dialect.Oracle9Dialect {


      public Oracle9Dialect() {
        super();
        registerColumnType(999, 4000, "varchar2($l char)");
      }
}
