/*
 * Exercises stored procedures through the common service, mapped procedure definitions, the JDBC
 * DAO, CommonStoredProcedure and the JDBC service. setUp creates the database functions from
 * procedures.sql once per JVM and saves three items, PA, PB and PC, each with the same non-ASCII
 * name. The tests read these back through cursors, row mappers and paged mapped procedures. The
 * last test checks that JDBC work joins a Spring-managed transaction and is rolled back with it.
 */
package com.cydedor.testapp;

import com.cydedor.dao.BaseRowMapper;
import com.cydedor.dao.impl.CommonDAOJDBCImpl;
import com.cydedor.dao.impl.CommonStoredProcedure;
import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.query.Page;
import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.StoredQueryInfo;
import com.cydedor.service.impl.BaseJdbcServiceImpl;
import com.cydedor.testapp.entity.Item;
import com.cydedor.testapp.entity.ItemRow;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class ProcedureJobsTest extends ItemTestCase {

    /**
     * Static, so the functions are created only by the first test in the JVM; tearDown deletes
     * rows, not functions.
     */
    private static boolean functionsCreated;

    /**
     * The non-ASCII name stored on every setUp item, which reads must return unchanged.
     */
    private static final String GB = "\u4e2d\u6587";

    /** Reads a row into an Item, turning its US7 text into GBK text. */
    static class ItemRowMapper extends BaseRowMapper implements RowMapper {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            Item item = new Item();
            item.setCode(rs.getString("CODE"));
            item.setName(rs.getString("NAME"));
            return transform(item);
        }
    }

    @Override
    protected void setUp() throws Exception {
        if (!functionsCreated) {
            InputStream in = getClass().getResourceAsStream("procedures.sql");
            // The \\A delimiter makes Scanner return the whole file as one token. Statements are
            // separated by a line holding only a slash, and each is executed on its own.
            for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("\n/\n")) {
                jdbcTemplate.execute(statement);
            }
            functionsCreated = true;
        }
        for (String code : new String[] { "PA", "PB", "PC" }) {
            Item item = newItem(code, "u1");
            item.setName(GB);
            itemService.saveItem(item);
        }
    }

    /**
     * Reads the arguments as key and type pairs, so types(1, Types.OTHER, 2, Types.INTEGER) gives
     * {1=OTHER, 2=INTEGER}. An odd count makes the last read run past the array.
     */
    private static Map<Integer, Integer> types(int... keyAndType) {
        Map<Integer, Integer> types = new HashMap<Integer, Integer>();
        for (int i = 0; i < keyAndType.length; i += 2) {
            types.put(keyAndType[i], keyAndType[i + 1]);
        }
        return types;
    }

    public void testQueryProcedureReadsCursorsAsMaps() {
        // The cursor comes back under the key OUT as a list of maps keyed by lower-case column
        // names.
        Map result = commonService.queryProcedure(Arrays.asList("P%"), "test_items_cursor", new int[] { 0 },
                types(1, Types.OTHER));
        List rows = (List) result.get("OUT");
        assertEquals(3, rows.size());
        Map first = (Map) rows.get(0);
        assertEquals("PA", first.get("code"));
        assertEquals(GB, first.get("name"));

        // With two outputs, the second comes back under OUT_1. P_ matches the two-letter codes, so
        // both the cursor and the count give 3.
        result = commonService.queryProcedure(Arrays.asList("P_"), "test_items_and_count", new int[] { 0, 1 },
                types(1, Types.OTHER, 2, Types.INTEGER));
        assertEquals(3, ((List) result.get("OUT")).size());
        assertEquals(3, result.get("OUT_1"));

        commonService.executeProcedure(Arrays.asList("PB", "\u897f\u6e38\u8bb0"), "test_rename_item");
        // The procedure changed the row outside Hibernate, so the cached Item is evicted before
        // the new name is read.
        commonService.evict(Item.class);
        assertEquals("\u897f\u6e38\u8bb0", ((Item) commonService.findByProperty(Item.class, "code", "PB").get(0)).getName());
    }

    public void testFindByStoreQueryUsesTheRowMappers() {
        StoredQueryInfo info = new StoredQueryInfo("test_items_cursor");
        // Parameter names become the result keys, and each parameter gets its own row mapper; the
        // input code has none.
        info.setParameterTypes(new int[] { Types.OTHER, Types.VARCHAR });
        info.setParameterNames(new String[] { "rows", "code" });
        info.setParameterValues(new Object[] { null, "PC" });
        info.setRowMappers(new RowMapper[] { new ItemRowMapper(), null });
        List rows = (List) commonService.findByStoreQuery(info).get("rows");
        assertEquals(1, rows.size());
        assertEquals("PC", ((Item) rows.get(0)).getCode());
        assertEquals(GB, ((Item) rows.get(0)).getName());

        info = new StoredQueryInfo("test_rename_item");
        info.setParameterTypes(new int[] { Types.VARCHAR, Types.VARCHAR });
        info.setParameterNames(new String[] { "p_code", "p_name" });
        // This procedure has no outputs, so its effect is checked with plain JDBC.
        info.setParameterValues(new Object[] { "PA", "Lamp" });
        commonService.findByStoreQuery(info);
        assertEquals("Lamp", jdbcTemplate.queryForObject("select NAME from TEST_ITEM where CODE = 'PA'", String.class));
    }

    public void testMappedProcedures() {
        ProcQueryInfo info = new ProcQueryInfo();
        info.setMapProcName("itemPage");
        // Start 2 with a page size of 1 over three matching items gives one row, PB, with a total
        // of 3.
        info.setPageStart(2);
        info.setPageSize(1);
        info.getValues().put(1, "P%");
        Page page = (Page) commonService.findByProcQuery(info);
        assertEquals(3, page.getTotal());
        assertEquals(1, page.getList().size());
        assertEquals("PB", ((ItemRow) page.getList().get(0)).getCode());

        // The same info returns a List in list mode. In page mode, a query with no matches returns
        // the shared Page.EMPTY_PAGE instance.
        info.setListType(ProcQueryInfo.LISTTYPE_LIST);
        assertEquals(1, ((List) commonService.findByProcQuery(info)).size());
        info.setListType(ProcQueryInfo.LISTTYPE_PAGE);
        info.getValues().put(1, "none");
        assertSame(Page.EMPTY_PAGE, commonService.findByProcQuery(info));

        // Positional procedures take Integer keys and named ones take String keys. A Long key is
        // rejected with a message naming its class.
        Map<Object, Object> byPosition = new HashMap<Object, Object>();
        byPosition.put(1, "PA");
        assertEquals("PA", ((ItemRow) commonService.executeMappedStoreProcedure("itemsByCode", byPosition).get(0)).getCode());
        Map<Object, Object> byName = new HashMap<Object, Object>();
        byName.put("code", "PC");
        assertEquals(1, commonService.executeMappedStoreProcedure("itemsByNamedCode", byName).size());
        Map<Object, Object> wrongKey = new HashMap<Object, Object>();
        wrongKey.put(1L, "PA");
        try {
            commonService.executeMappedStoreProcedure("itemsByCode", wrongKey);
            fail();
        } catch (SystemRuntimeException expected) {
            assertTrue(expected.getMessage().contains("java.lang.Long"));
        }
    }

    public void testJdbcProcedureCalls() {
        DataSource dataSource = (DataSource) ctx.getBean("dataSource");
        CommonDAOJDBCImpl dao = new CommonDAOJDBCImpl();
        dao.setDataSource(dataSource);
        // LinkedHashMap keeps the parameters in call order. The output's value is null, and the
        // result comes back under its name.
        Map<SqlParameter, Object> params = new LinkedHashMap<SqlParameter, Object>();
        params.put(new SqlParameter("p_code", Types.VARCHAR), "P%");
        params.put(new SqlOutParameter("total", Types.INTEGER), null);
        assertEquals(3, dao.execProc("test_item_count", params).get("total"));

        params = new LinkedHashMap<SqlParameter, Object>();
        params.put(new SqlParameter("p_code", Types.VARCHAR), "PA");
        params.put(new SqlOutParameter("total", Types.INTEGER), null);
        assertEquals(1, new CommonStoredProcedure("test_item_count", params).execute().get("total"));

        try {
            // Only the map type differs from the first call, and this copy is expected to raise
            // IllegalArgumentException.
            dao.execProc("test_item_count", new HashMap<SqlParameter, Object>(params));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testJdbcServiceJoinsTheTransaction() {
        final BaseJdbcServiceImpl jdbcService = (BaseJdbcServiceImpl) ctx.getBean("jdbcService");
        new TransactionTemplate((PlatformTransactionManager) ctx.getBean("transactionManager")).execute(
                new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        // The update and the read share the transaction, so the read sees PZ;
                        // setRollbackOnly then undoes the update.
                        jdbcService.execute("update TEST_ITEM set CODE = ? where CODE = ?", new Object[] { "PZ", "PA" });
                        List rows = jdbcService.queryForList("select CODE from TEST_ITEM where CODE = ?", new Object[] { "PZ" });
                        assertEquals(1, rows.size());
                        status.setRollbackOnly();
                    }
                });
        // Outside the transaction PZ is gone, which shows the update took part in the rolled-back
        // transaction.
        assertEquals(0, jdbcService.queryForList("select CODE from TEST_ITEM where CODE = ?", new Object[] { "PZ" }).size());
    }
}
