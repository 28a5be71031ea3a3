/*
 * Runs the generic query service against Item rows saved through the item service. It covers
 * criteria built from Field conditions, paging and ordering, and conditions on an associated
 * collection. It also covers cached queries, mapping metadata, interceptor log output and
 * Hibernate session handling. Each test relies on ItemTestCase for itemService, commonService,
 * jdbcTemplate, ctx and helpers such as newItem and getMessage. Counts asserted here depend on the
 * exact rows each test saves first.
 */
package com.cydedor.testapp;

import com.cydedor.optimize.QueryInterceptor;
import com.cydedor.optimize.ServiceMethodInterceptor;
import com.cydedor.query.Field;
import com.cydedor.query.Page;
import com.cydedor.query.QueryInfo;
import com.cydedor.system.SystemConfigManager;
import com.cydedor.testapp.entity.Item;
import com.cydedor.testapp.entity.ItemLine;
import com.cydedor.validate.entity.Reference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.hibernate.Session;

public class QueryJobsTest extends ItemTestCase {

    /**
     * Saves Q1 to Q5 with amounts 10 to 50. Even indexes get owner u2 and odd ones u1, and only Q3
     * gets a line noted "urgent". The assertions below rely on exactly these values.
     */
    private void saveItems() {
        for (int i = 1; i <= 5; i++) {
            Item item = newItem("Q" + i, i % 2 == 0 ? "u2" : "u1");
            item.setAmount(Double.valueOf(i * 10));
            if (i == 3) {
                ItemLine line = new ItemLine();
                line.setNote("urgent");
                item.getLines().add(line);
            }
            itemService.saveItem(item);
        }
    }

    /**
     * Builds one criterion from a property name, a condition keyword such as "ge", "likee", "in"
     * or "is null", and the value to compare.
     */
    private static Field field(String name, String condition, Object value) {
        Field field = new Field(name);
        field.setCondition(condition);
        field.setFieldValue(value);
        return field;
    }

    public void testFindByQueryGivesAPageOrAList() {
        saveItems();
        QueryInfo info = new QueryInfo(Item.class);
        // Amount from 20 to 50 inclusive, plus a code starting with Q, keeps Q2 to Q5, so the
        // expected total is 4.
        info.addField(field("amount", "ge", Double.valueOf(20)));
        info.addField(field("amount", "le", Double.valueOf(50)));
        info.addField(field("code", "likee", "Q"));
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("amount", "desc");
        info.setOrderByProps(order);
        // pageStart is a 1-based starting row, not a page number. With the amount descending (Q5,
        // Q4, Q3, Q2), rows 2 and 3 give Q4 and Q3, so Q4 comes first.
        info.setPageStart(2);
        info.setPageSize(2);

        // Without listType "list", findByQuery returns a Page that carries both the total match
        // count and the requested slice.
        Page page = (Page) commonService.findByQuery(info);
        assertEquals(4, page.getTotal());
        assertEquals(2, page.getList().size());
        assertEquals("Q4", ((Item) page.getList().get(0)).getCode());

        QueryInfo byLine = new QueryInfo(Item.class);
        byLine.setListType("list");
        byLine.addField(field("note", "eq", "urgent"));
        // setFromAssociateCollection makes the criterion test the note of the Item's lines rather
        // than a property of Item itself.
        byLine.getFields().get(0).setFromAssociateCollection("lines");
        // The test expects this null-valued criterion to leave the single match Q3 in place.
        byLine.addField(field("note", "eqic", null));
        byLine.getFields().get(1).setFromAssociateCollection("lines");
        List list = (List) commonService.findByQuery(byLine);
        assertEquals(1, list.size());
        assertEquals("Q3", ((Item) list.get(0)).getCode());

        QueryInfo in = new QueryInfo(Item.class);
        in.setListType("list");
        // "in" takes a comma-separated value; Q9 matches nothing, and every saved item has a null
        // parentCode, so two rows remain.
        in.addField(field("code", "in", "Q1,Q2,Q9"));
        in.addField(field("parentCode", "is null", null));
        assertEquals(2, ((List) commonService.findByQuery(in)).size());

        Page named = new Page();
        named.setPageStart(3);
        named.setPageSize(2);
        Map<String, Object> code = new java.util.HashMap<String, Object>();
        code.put("code", "Q%");
        // Named-parameter HQL with a Page: the total counts all 5 matches, and starting at row 3
        // in code order gives Q3.
        named = itemService.find("from Item item where item.code like :code order by item.code", code, named);
        assertEquals(5, named.getTotal());
        assertEquals("Q3", ((Item) named.getList().get(0)).getCode());
    }

    /**
     * The first run fills the query cache. Renaming the row through JDBC bypasses Hibernate, so
     * the cached result still reports one row. After evictQueries the query runs again and finds
     * nothing.
     */
    public void testCachedQueryIsServedUntilEvicted() {
        itemService.saveItem(newItem("C1", "u1"));
        QueryInfo info = new QueryInfo(Item.class);
        info.setListType("list");
        info.setCacheable(true);
        info.addField(field("code", "eq", "C1"));
        assertEquals(1, ((List) commonService.findByQuery(info)).size());

        jdbcTemplate.update("update TEST_ITEM set CODE = ? where CODE = ?", "C9", "C1");
        assertEquals(1, ((List) commonService.findByQuery(info)).size());
        commonService.evictQueries();
        assertEquals(0, ((List) commonService.findByQuery(info)).size());
    }

    public void testMappingMetadataAndTime() {
        // Values come from the Hibernate mapping of Item: code length 20, column CODE, amount
        // scale 2. An unmapped class gives a null column name.
        assertEquals(20, commonService.getPropertyLength(Item.class, "code"));
        assertEquals("CODE", commonService.getPropertyColumnName(Item.class, "code"));
        assertEquals(2, commonService.getPropertyScale(Item.class, "amount"));
        assertNull(commonService.getPropertyColumnName(String.class, "code"));
        assertNotNull(commonService.getServerTime());
    }

    public void testInterceptorsLog() {
        final List<String> lines = new ArrayList<String>();
        // Collects the rendered message of every event into lines, so the assertions can read what
        // both interceptors logged.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                lines.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        QueryInterceptor queryInterceptor = (QueryInterceptor) ctx.getBean("queryInterceptor");
        // The info size is lowered for this run. The finally block restores 500 and removes the
        // appender, so later tests do not inherit either change.
        queryInterceptor.setInfoSize(1);
        Logger.getLogger(QueryInterceptor.class).addAppender(appender);
        Logger.getLogger(ServiceMethodInterceptor.class).addAppender(appender);
        try {
            itemService.saveItem(newItem("L1", "u1"));
            commonService.loadAll(Item.class);
        } finally {
            queryInterceptor.setInfoSize(500);
            Logger.getLogger(QueryInterceptor.class).removeAppender(appender);
            Logger.getLogger(ServiceMethodInterceptor.class).removeAppender(appender);
        }
        // The first line is the STR entry for ItemService#saveItem and the last is the END entry
        // of CommonService#loadAll with its milliseconds. The query interceptor's line for the
        // loadAll HQL, with its double space and empty parameter map, is matched literally.
        assertTrue(lines.toString(), lines.get(0).startsWith("STR "));
        assertTrue(lines.get(0).contains("ItemService#saveItem"));
        assertTrue(lines.contains("findByNamedParam " + Item.class.getName() + " = 1 ( select obj from "
                + Item.class.getName() + " as  obj where 1=1 ,{} )"));
        assertTrue(lines.get(lines.size() - 1).matches("END .* com.cydedor.service.CommonService#loadAll \\d+ms"));
    }

    public void testHibernateSessionManagerAndBases() {
        Session session = com.cydedor.hibernate.SessionManager.currentSession();
        // currentSession hands back the same session on repeated calls until closeSession closes
        // it.
        assertSame(session, com.cydedor.hibernate.SessionManager.currentSession());
        assertNotNull(session.createQuery("from " + Reference.class.getName()).list());
        com.cydedor.hibernate.SessionManager.closeSession();
        assertFalse(session.isOpen());

        // getSession gives a separate open session, which this test must close itself.
        Session own = getSession();
        assertTrue(own.isOpen());
        own.close();
        // The message key fills its placeholder with "x", and the system configuration is expected
        // to hold "false" for isPrincipalGroupFilter.
        assertEquals("A record already exists with x", getMessage("error.alreadyExist2", "x"));
        assertEquals("false", SystemConfigManager.getInstance().getValue("isPrincipalGroupFilter"));
    }
}
