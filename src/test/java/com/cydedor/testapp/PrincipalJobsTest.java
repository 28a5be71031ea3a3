/*
 * Checks that queries, named HQL and uniqueness validation see only rows of the logged-in user's
 * principal group. It also checks that the validation helper filters by group only under the test
 * system configuration. Users switch group by logging in again, and saved items take their group
 * from the current user, as the first test's assertion shows.
 */
package com.cydedor.testapp;

import com.cydedor.exception.ValidateRuntimeException;
import com.cydedor.query.QueryInfo;
import com.cydedor.system.SystemConfigManager;
import com.cydedor.testapp.entity.Item;
import com.cydedor.testapp.entity.ItemLine;
import com.cydedor.validate.entity.Reference;

import java.util.HashMap;
import java.util.List;

import org.hibernate.Session;

public class PrincipalJobsTest extends ItemTestCase {

    public void testQueriesSeeTheUsersGroupOnly() {
        login("u1", "XMN", "G1");
        Item mine = newItem("A", "u1");
        mine.getLines().add(new ItemLine());
        itemService.saveItem(mine);
        login("u2", "SHA", "G2");
        itemService.saveItem(newItem("A", "u2"));

        login("u1", "XMN", "G1");
        QueryInfo info = new QueryInfo(Item.class);
        info.setListType("list");
        // Two items coded A exist, one per group. The G1 user sees only its own through
        // findByQuery and findByProperty.
        List byQuery = (List) commonService.findByQuery(info);
        assertEquals(1, byQuery.size());
        assertEquals("G1", ((Item) byQuery.get(0)).getPrincipalGroupCode());
        assertEquals(1, commonService.findByProperty(Item.class, "code", "A").size());
        assertEquals(1, commonService.loadAll(ItemLine.class).size());
    }

    public void testNamedQueriesFilterEveryGroupedEntity() {
        // References have no ItemService operation, so they are saved through a raw Hibernate
        // session that is flushed and closed before the query runs.
        Session session = getSession();
        for (String group : new String[] { "G1", "G2" }) {
            login(group.equals("G1") ? "u1" : "u2", "XMN", group);
            Item item = newItem("A", "u1");
            item.getLines().add(new ItemLine());
            itemService.saveItem(item);
            Reference reference = new Reference();
            reference.setRefName("A");
            reference.setPrincipalGroupCode(group);
            session.save(reference);
        }
        session.flush();
        session.close();

        login("u1", "XMN", "G1");
        // Unfiltered, the join gives four rows: two item–line pairs, each matching both references
        // named A. With every entity limited to G1, only one row remains.
        assertEquals(1, itemService.find("select item.code from Item item, ItemLine line, Reference ref"
                + " where line.itemId = item.itemId and ref.refName = item.code", new HashMap(), null).getList().size());
    }

    public void testTheHelperFiltersWhenConfigured() throws Exception {
        login("u1", "XMN", "G1");
        itemService.saveItem(newItem("A", "u1"));
        login("u2", "SHA", "G2");
        Item other = newItem("A", "u2");
        try {
            // Under the default configuration the check is not limited by group, so u2 in G2
            // clashes with u1's A.
            itemService.validateUniqueCode(other);
            fail();
        } catch (ValidateRuntimeException expected) {
        }
        SystemConfigManager config = SystemConfigManager.getInstance();
        config.setConfigs("testSystemConfig");
        config.afterPropertiesSet();
        try {
            // With testSystemConfig loaded, the G2 user passes, while a G1 user is expected to
            // clash with u1's A.
            itemService.validateUniqueCode(other);
            login("u3", "SHA", "G1");
            itemService.validateUniqueCode(other);
            fail();
        } catch (ValidateRuntimeException expected) {
        } finally {
            // The singleton config is restored in finally so later tests run with the default
            // systemConfig.
            config.setConfigs("systemConfig");
            config.afterPropertiesSet();
        }
    }
}
