/*
 * Wraps a Spring StoredProcedure whose parameters come from a map keyed by SqlParameter objects,
 * with the value to pass for each. Both constructors declare every key as a parameter in the map's
 * iteration order and then compile. The same map is kept and read again by execute(), which
 * rewrites String values in place and then builds a name-keyed input map without the output
 * parameters. The map is therefore state shared between construction and every execute() call.
 */
package com.cydedor.dao.impl;

import com.cydedor.util.SpringContextUtils;
import com.cydedor.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

/**
 * Title:        存储过程对像。
 */
@SuppressWarnings("unchecked")
public class CommonStoredProcedure
    extends StoredProcedure {

    /**
     * Keys are SqlParameter declarations and values are the inputs; String values replaced by
     * execute() stay replaced in this map, which the caller also holds.
     */
    private Map sqlParameterValues;

    /**
     * 缺省的datasource实例名称
     */
    private static final String DEFAULT_DATASOURCE_NAME = "dataSource";

    /**
     * @param procName 存储过程名称
     * @param sqlParameterValues SqlParameter对像属性的Map
     */
    public CommonStoredProcedure(String procName,
                                 Map sqlParameterValues) {
        // The data source is looked up by the bean name "dataSource" in the Spring context that
        // SpringContextUtils holds.
        super( (DataSource)SpringContextUtils.getInstance().getBean(DEFAULT_DATASOURCE_NAME
        ), procName);
        this.sqlParameterValues = sqlParameterValues;
        // Parameters are declared in the map's key iteration order. The call binds them in that
        // order, so a map of several parameters must keep the order they were put in.
        checkOrdered(procName, sqlParameterValues);
        for (Iterator it = sqlParameterValues.keySet().iterator(); it.hasNext(); ) {
            declareParameter( (SqlParameter) it.next());
        }
        // compile() has to come after every declareParameter call, because Spring rejects
        // declaring parameters on a compiled operation.
        compile();
    }

    /**
     * @param ds 数据源
     * @param procName 存储过程名称
     * @param sqlParameterValues SqlParameter对像属性的Map
     */
    public CommonStoredProcedure(DataSource ds,
                                 String procName,
                                 Map sqlParameterValues) {
        super(ds, procName);
        this.sqlParameterValues = sqlParameterValues;
        checkOrdered(procName, sqlParameterValues);
        for (Iterator it = sqlParameterValues.keySet().iterator(); it.hasNext(); ) {
            declareParameter( (SqlParameter) it.next());
        }
        compile();
    }

    /**
     * A map of zero or one entry passes whatever its type. With two or more entries only a
     * LinkedHashMap (insertion order) or a SortedMap (key order) passes, so a HashMap of three
     * parameters throws IllegalArgumentException before any parameter is declared.
     */
    private static void checkOrdered(String procName, Map sqlParameterValues) {
        if (sqlParameterValues.size() > 1 && !(sqlParameterValues instanceof LinkedHashMap)
                && !(sqlParameterValues instanceof SortedMap)) {
            throw new IllegalArgumentException("the parameters of " + procName
                    + " are bound by position, so they need a map with an order, such as a LinkedHashMap");
        }
    }

    /**
     * 执行存储过程
     * @return 存储过程执行结果
     */
    public Map execute() {
        //此方法对输入参数的String型进行过滤
        for (Iterator it = sqlParameterValues.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            if (sqlParameterValues.get(key) instanceof String) {
                // Replacing the value of an existing key is not a structural change for an
                // insertion-ordered LinkedHashMap or a TreeMap, so the key iterator is not
                // invalidated.
                sqlParameterValues.put(key,
                                       StringUtils.
                                       transformGB2312ToUs7String( (String)
                    sqlParameterValues.get(key)));
            }
        }

        // Spring's execute(Map) expects values keyed by parameter name, so each SqlParameter key
        // is turned into its name here.
        Map inParams = new HashMap(sqlParameterValues.size());
        for (Iterator it = sqlParameterValues.keySet().iterator(); it.hasNext(); ) {
            SqlParameter sp = (SqlParameter) it.next();
            // Output parameters are left out because their values come back in the result map
            // rather than going in.
            if (sp instanceof SqlOutParameter) {
                continue;
            }
            inParams.put(sp.getName(), sqlParameterValues.get(sp));
        }
       
        // The returned map holds the output values keyed by parameter name.
        return execute(inParams);
    }

}
