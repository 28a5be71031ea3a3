/*
 * JUnit 4 tests of utility classes that run without the shared item test context. They cover
 * EntityUtils parsing HQL and deriving names, and GeneralSql turning a QueryInfo into a paged SQL
 * string. They also cover SpringContextUtils building, nesting, refreshing and destroying
 * contexts. The Spring test saves and restores the singleton's context and context string, so the
 * shared context survives for other tests.
 */
package com.cydedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.hibernate.BaseObject;
import com.cydedor.query.Field;
import com.cydedor.query.GeneralSql;
import com.cydedor.query.QueryInfo;
import com.cydedor.validate.entity.Reference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

public class UtilsTest {

    /**
     * Nested class: getClassName is expected to return the enclosing UtilsTest name, while
     * getClassSimpleName gives "Inner".
     */
    static class Inner {
    }

    /**
     * Self-referencing BaseObject. Its fixed id "n1" makes the value copied by
     * setParentIDToChildren visible in the child's nodeId.
     */
    public static class Node extends BaseObject {
        private String nodeId;
        private Node parent;
        private Set children = new HashSet();

        public Object getIDValue() {
            return "n1";
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public Node getParent() {
            return parent;
        }

        public void setParent(Node parent) {
            this.parent = parent;
        }

        public Set getChildren() {
            return children;
        }

        public void setChildren(Set children) {
            this.children = children;
        }
    }

    @Test
    public void entityUtilsReadsQueryStringsAndClassNames() {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("Order", "o");
        expected.put("Customer", "c");
        // Entity names map to aliases with the package prefix dropped. The form with "as" and the
        // bare form with extra spaces are both read, and the constructor select list is skipped.
        assertEquals(expected, EntityUtils.getEntityNameAndAliasFromQueryString(
                "select new Dto(o.id, c.name) from com.x.Order as o, Customer  c where o.customerId = c.id"));
        assertEquals(UtilsTest.class.getName(), EntityUtils.getClassName(Inner.class));
        assertEquals("Inner", EntityUtils.getClassSimpleName(Inner.class));
        // The last package segment plus the class name gives "validate.Reference".
        assertEquals("validate.Reference", EntityUtils.getResFromEntity(Reference.class));
        // Example: "office.code" with index 2 gives "acl_2_office_code", the dot becoming an
        // underscore after an "acl_2_" prefix.
        assertEquals("acl_2_office_code", EntityUtils.getAclPropertyAlias("office.code", 2));
        assertEquals("reference", EntityUtils.getEntityAlias(Reference.class.getName()));

        Node child = new Node();
        // The child has no children set and no parent, yet initializing the "parent.children" path
        // is expected to finish without an exception.
        child.setChildren(null);
        Node parent = new Node();
        parent.getChildren().add(child);
        EntityUtils.setParentIDToChildren(parent);
        assertEquals("n1", child.getNodeId());
        EntityUtils.initEntityByInitProps(child, new ArrayList<String>(Arrays.asList("parent.children")));
        assertEquals(expected, EntityUtils.getEntityNameAndAliasFromQueryString(
                "select o from Order o, Customer c order by o.code"));
        try {
            // A query with no alias cannot be parsed and throws SystemRuntimeException.
            EntityUtils.getEntityNameAndAliasFromQueryString("from Order");
            fail();
        } catch (SystemRuntimeException expectedError) {
        }
    }

    @Test
    public void generalSqlPagesAndQuotes() {
        QueryInfo info = new QueryInfo(Reference.class);
        // Start 11 with size 10 gives pagerow between 11 and 20, that is start to start plus size
        // minus one.
        info.setPageStart(11);
        info.setPageSize(10);
        Field name = new Field("ref_name");
        name.setCondition("likee");
        // "likee" appends % after the value for a prefix match, and the single quote is doubled.
        // The ge value 3 is also written as a quoted literal.
        name.setFieldValue("O'B");
        info.addField(name);
        Field no = new Field("seq");
        no.setCondition("ge");
        no.setFieldValue(3);
        info.addField(no);
        // With no order set, the SQL ends with created_dtm_loc descending.
        assertEquals("select * from (select rownum pagerow, a.* FROM (select * from t  where  1=1  AND ref_name like 'O''B%'"
                + " AND seq >= '3' order by created_dtm_loc desc) a ) where pagerow between 11 and 20",
                GeneralSql.generalSQLByQueryInfo("select * from t", info));
    }

    @Test
    public void springContextUtilsBuildsRefreshesAndDestroysContexts() {
        SpringContextUtils utils = SpringContextUtils.getInstance();
        String[] contextString = utils.getContextString();
        // The current context is read only when a context string exists, because getContext throws
        // when none is set.
        ApplicationContext context = contextString[0] == null ? null : utils.getContext();
        utils.setContext(null);
        // A one-element array holding null counts as missing, so getContext must fail with a
        // message mentioning the context string.
        utils.setContextString(new String[1]);
        try {
            utils.getContext();
            fail();
        } catch (SystemRuntimeException expectedError) {
            assertTrue(expectedError.getMessage().contains("context string"));
        }
        try {
            utils.setContextString(new String[] { "classpath:/com/gemship/config/service/applicationContext-login.xml" });
            ConfigurableApplicationContext root = (ConfigurableApplicationContext) utils.getContext();
            // addContext builds a child of the current context and makes it current. Beans from
            // both child and parent resolve, and an unknown name throws.
            utils.addContext(new String[] { "classpath:/com/cydedor/util/child.xml" });
            assertSame(root, utils.getContext().getParent());
            assertEquals("child", utils.getBean("childBean"));
            assertNotNull(utils.getBean("loginService"));
            try {
                utils.getBean("none");
                fail();
            } catch (RuntimeException expectedError) {
            }
            ConfigurableApplicationContext child = (ConfigurableApplicationContext) utils.getContext();
            // refresh closes both the root and the child and returns a new context. destroy then
            // closes that one too.
            ApplicationContext refreshed = utils.refresh();
            assertFalse(root.isActive());
            assertFalse(child.isActive());
            assertNotSame(root, refreshed);
            utils.destroy();
            assertFalse(((ConfigurableApplicationContext) refreshed).isActive());
        } finally {
            // Restores the saved settings so later tests keep the context they started with.
            utils.setContextString(contextString);
            utils.setContext(context);
        }
    }
}
