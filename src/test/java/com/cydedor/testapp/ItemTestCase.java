/*
 * Base class for the test application's tests. It loads the test application's Spring context
 * once, hands subclasses the item service and a JdbcTemplate, and offers helpers to log a user in
 * and to build an item. Its tearDown clears the session, deletes the test rows and the reference
 * and unique-index rows, then evicts caches so each test starts from empty tables.
 */
package com.cydedor.testapp;

import com.cydedor.test.BaseServiceTest;
import com.cydedor.testapp.entity.Item;
import com.cydedor.util.SpringContextUtils;
import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * The test application's context on top of the framework's, with its rows removed after each test.
 */
public abstract class ItemTestCase extends BaseServiceTest {

    static {
        // Adding testContext.xml only when itemService is missing keeps a second test class from
        // registering the same beans twice.
        if (!SpringContextUtils.getInstance().getContext().containsBean("itemService")) {
            SpringContextUtils.getInstance().addContext(new String[] { "classpath:/com/cydedor/testapp/testContext.xml" });
        }
    }

    /**
     * Initialised when each test instance is created, after the static block has made sure the
     * bean exists.
     */
    protected final ItemService itemService = (ItemService) SpringContextUtils.getInstance().getBean("itemService");

    protected final JdbcTemplate jdbcTemplate = (JdbcTemplate) SpringContextUtils.getInstance().getBean("jdbcTemplate");

    protected UserDetail login(String userCode, String officeCode, String principalGroupCode) {
        // Creates a new session and UserDetail each time, so ACL permissions put on an earlier
        // user are gone.
        SessionManager.setSession(new MockHttpSession());
        UserDetail user = new UserDetail();
        user.setUserCode(userCode);
        user.setOfficeCode(officeCode);
        user.setPrincipalGroupCode(principalGroupCode);
        SessionManager.setUserDetail(user);
        return user;
    }

    protected static Item newItem(String code, String ownerCode) {
        Item item = new Item();
        item.setCode(code);
        item.setOwnerCode(ownerCode);
        item.setActive(Boolean.TRUE);
        item.setRowStatus(4);
        return item;
    }

    @Override
    protected void tearDown() throws Exception {
        SessionManager.setSession(null);
        // Deletes children before parents: lines before items, column pairs before references, and
        // index columns before indexes.
        jdbcTemplate.update("delete from TEST_ITEM_LINE");
        jdbcTemplate.update("delete from TEST_ITEM");
        jdbcTemplate.update("delete from CDM_REFERENCE_COL_PAIR");
        jdbcTemplate.update("delete from CDM_REFERENCE");
        jdbcTemplate.update("delete from CDM_UNIQUE_INDEX_COL");
        jdbcTemplate.update("delete from CDM_UNIQUE_INDEX");
        // The rows were removed through JDBC, so cached Items and query results are dropped too.
        commonService.evict(Item.class);
        commonService.evictQueries();
    }
}
