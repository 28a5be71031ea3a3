/*
 * String column type that reports the custom SQL type code 999, which Oracle9Dialect maps to
 * varchar2. Values read through the parent are converted from US7 form to GB2312 text by
 * StringConver. Values being written are converted the other way before the parent binds them.
 */
package com.cydedor.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;

/**
 * Title: column type 映像类
 * Description: 支持在ORACLE的US7字符集下直接读写中文<br>
 * 只要在*.hbm.xml中将此类设为列名对应的类型便可以使用ORACLE的US7字符集得到中文<br>
 * 具体变换情况请参照ORACLE的US7集与ISO8859-1,GB2312等集与基转换
 * 此方言类一般用在US7数据库下. 如果sql自动生成没有用这个类便改改代码保证不影响<br>
 * 这个自动生成出来的类吧
 */
public class OracleUs7Char	extends OracleChar {
    /**
     * 这是一种新自定义的类型,覆盖sqlTypes方法，因为没提供的如col type=OracleChar.class时，返回0
     * @return 返回999
     * @see org.hibernate.type.StringType#sqlTypes()
     */
    @Override
    public int[] sqlTypes() {
        return new int[]{999};
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, Object owner)
        throws HibernateException, SQLException {
          Object trimmedString = super.nullSafeGet(rs, names, owner);
          // Null stays null in both directions; StringConver itself returns null if a charset is
          // not supported.
          return (trimmedString != null) ?
              StringConver.transformUs7StringToGB2312String( (String)trimmedString) :
                  trimmedString;
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index)
        throws HibernateException, SQLException {
          super.nullSafeSet(st,
                            (value != null) ?
                            StringConver.transformGB2312ToUs7String( (String)
            value) : value, index);
    }

}
