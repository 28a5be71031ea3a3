/*
 * Tests how per-user ACL permissions restrict saving, updating, deleting and querying Items and
 * ItemLines. The permissions are stored by entity name in the logged-in UserDetail's ACL entry.
 * Each test logs in, puts permission lists into the entry, then calls the item or common service
 * and checks what got through. The assertions show that all conditions inside one permission must
 * hold, separate permissions in a list are alternatives, and putting a new list for an entity
 * replaces the old one. Every login starts a fresh user, so permissions do not carry over between
 * logins.
 */
package com.cydedor.testapp;

import com.cydedor.acl.NoPermissionException;
import com.cydedor.acl.entity.AclCondition;
import com.cydedor.acl.entity.AclPermission;
import com.cydedor.query.Field;
import com.cydedor.query.QueryInfo;
import com.cydedor.testapp.entity.Item;
import com.cydedor.testapp.entity.ItemLine;
import com.cydedor.web.UserDetail;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

public class AclJobsTest extends ItemTestCase {

    /**
     * Builds a leaf condition from a property, an operator constant and a text value; the value
     * may be a placeholder such as $Owner$.
     */
    private static AclCondition condition(String property, String operator, String value) {
        AclCondition condition = new AclCondition();
        condition.setPropertyName(property);
        condition.setOperator(operator);
        condition.setValue(value);
        return condition;
    }

    /**
     * Wraps all given conditions in one permission and returns it as a one-element list, ready to
     * put under an entity name.
     */
    private static List<AclPermission> permission(AclCondition... conditions) {
        AclPermission permission = new AclPermission();
        permission.getAclConditions().addAll(Arrays.asList(conditions));
        return Arrays.asList(permission);
    }

    public void testCreateUpdateAndDeleteAreChecked() {
        UserDetail user = login("u1", "XMN", "G1");
        // Create needs ownerCode equal to $Owner$. As the next steps show, an item owned by u2 is
        // refused for u1, while one owned by u1 is saved.
        user.getAclEntry().getCreatePermisssions().put("Item", permission(condition("ownerCode", AclCondition.OPERATOR_EQ, "$Owner$")));
        // An OR node: update is allowed when either child condition holds.
        AclCondition or = new AclCondition();
        or.setLogicNode(AclCondition.LOGICNODE_OR);
        or.getChildConditions().add(condition("code", AclCondition.OPERATOR_LIKE_START, "K"));
        or.getChildConditions().add(condition("ownerCode", AclCondition.OPERATOR_IN, "u7,u8"));
        user.getAclEntry().getUpdatePermissions().put("Item", permission(or));
        // amount must exceed 5 to delete. The saved item has 3, so deletion is refused below.
        user.getAclEntry().getDeletePermissions().put("Item", permission(condition("amount", AclCondition.OPERATOR_GT, "5")));

        try {
            itemService.saveItem(newItem("K1", "u2"));
            fail();
        } catch (NoPermissionException expected) {
            // The refusal carries the text that getMessage returns for error.aclNoPermission.
            assertEquals(getMessage("error.aclNoPermission"), expected.getMessage());
        }
        Item item = newItem("K1", "u1");
        item.setAmount(Double.valueOf(3));
        itemService.saveItem(item);

        // Passes because code K1 starts with K. After the change to X1 neither child holds, since
        // owner u1 is not in u7,u8.
        itemService.updateItem(item);
        item.setCode("X1");
        try {
            itemService.updateItem(item);
            fail();
        } catch (NoPermissionException expected) {
        }
        try {
            itemService.deleteItem(item.getItemId());
            fail();
        } catch (NoPermissionException expected) {
        }
    }

    public void testQueriesAreNarrowed() {
        login("u1", "XMN", "G1");
        itemService.saveItem(newItem("A", "u1"));
        itemService.saveItem(newItem("B", "u1"));
        login("u2", "XMN", "G1");
        itemService.saveItem(newItem("A", "u2"));

        // Three items exist: A and B of u1, and A of u2. The two conditions below together leave
        // only u1's A.
        UserDetail user = login("u1", "XMN", "G1");
        user.getAclEntry().getQueryPermissions().put("Item", permission(
                condition("ownerCode", AclCondition.OPERATOR_EQ, "$Owner$"),
                condition("code", AclCondition.OPERATOR_EQ, "A")));

        QueryInfo info = new QueryInfo(Item.class);
        info.setListType("list");
        List byQuery = (List) commonService.findByQuery(info);
        assertEquals(1, byQuery.size());
        assertEquals("u1", ((Item) byQuery.get(0)).getOwnerCode());
        // loadAll and findByProperty are narrowed the same way, so code B finds nothing.
        assertEquals(1, commonService.loadAll(Item.class).size());
        assertEquals(0, commonService.findByProperty(Item.class, "code", "B").size());

        // Without setListType the result is a Page, here with a total of 1.
        info = new QueryInfo(Item.class);
        Field code = new Field("code");
        code.setFieldValue("A");
        info.addField(code);
        assertEquals(1, ((com.cydedor.query.Page) commonService.findByQuery(info)).getTotal());

        // A QueryInfo that names the entity by class name is narrowed too.
        info = new QueryInfo();
        info.setQueryObjectName(Item.class.getName());
        info.setListType("list");
        assertEquals(1, ((List) commonService.findByQuery(info)).size());

        // The in-list is comma-separated; of the items A, B and A, only B matches.
        user.getAclEntry().getQueryPermissions().put("Item", permission(condition("code", AclCondition.OPERATOR_IN, "B,C")));
        assertEquals(Arrays.asList("B"), codes(commonService.loadAll(Item.class)));
        // A value of $region$ matches none of the saved codes, so nothing is returned.
        user.getAclEntry().getQueryPermissions().put("Item", permission(condition("code", AclCondition.OPERATOR_EQ, "$region$")));
        assertEquals(0, commonService.loadAll(Item.class).size());
    }

    public void testNamedQueriesOverSeveralEntities() {
        login("u1", "XMN", "G1");
        for (String code : new String[] { "A", "B" }) {
            Item item = newItem(code, "u1");
            // A gets lines n1 and n2, while B gets only n1.
            for (String note : code.equals("A") ? new String[] { "n1", "n2" } : new String[] { "n1" }) {
                ItemLine line = new ItemLine();
                line.setNote(note);
                item.getLines().add(line);
            }
            itemService.saveItem(item);
        }
        String countsByCode = "select item.code, count(line.lineId) from Item item, ItemLine line where line.itemId = item.itemId group by item.code";
        UserDetail user = login("u1", "XMN", "G1");
        user.getAclEntry().getQueryPermissions().put("ItemLine", permission(condition("note", AclCondition.OPERATOR_EQ, "n1")));
        // Permissions apply to each entity in a hand-written HQL. With notes limited to n1, A
        // counts 1 instead of 2 and B keeps 1; adding code=A on Item then drops B.
        assertEquals(Arrays.asList("A:1", "B:1"), counts(itemService.find(countsByCode, new java.util.HashMap(), null).getList()));
        user.getAclEntry().getQueryPermissions().put("Item", permission(condition("code", AclCondition.OPERATOR_EQ, "A")));
        assertEquals(Arrays.asList("A:1"), counts(itemService.find(countsByCode, new java.util.HashMap(), null).getList()));
    }

    public void testTimestampPropertyEqualsItsText() {
        UserDetail user = login("u1", "XMN", "G1");
        Item item = itemService.saveItem(newItem("A", "u1"));
        // Sets the column through JDBC, including seconds, then evicts the cached Item so the ACL
        // check sees the new value.
        jdbcTemplate.update("update TEST_ITEM set CREATED_DTM_LOC = ?", new Object[] { Timestamp.valueOf("2020-01-31 08:30:00") });
        commonService.evict(Item.class);
        // The condition text stops at minutes, yet the delete is allowed and the table ends empty,
        // so it matches the stored timestamp.
        user.getAclEntry().getDeletePermissions().put("Item", permission(condition("createdDtmLoc", AclCondition.OPERATOR_EQ, "2020-01-31 08:30")));
        itemService.deleteItem(item.getItemId());
        assertEquals(0, commonService.loadAll(Item.class).size());
    }

    /**
     * Turns each (code, count) row into "code:count" and sorts the list, so the result does not
     * depend on group order.
     */
    private static List<String> counts(List rows) {
        List<String> counts = new java.util.ArrayList<String>();
        for (Object row : rows) {
            counts.add(((Object[]) row)[0] + ":" + ((Object[]) row)[1]);
        }
        java.util.Collections.sort(counts);
        return counts;
    }

    public void testQueriesWithStartAndEndOperators() {
        login("u1", "XMN", "G1");
        for (String code : new String[] { "Opener", "Opal", "Drummer", "Shoebox", "Lamp" }) {
            itemService.saveItem(newItem(code, "u1"));
        }
        UserDetail user = login("u1", "XMN", "G1");
        // Two permissions in one list: a code starting with Op or ending with mer gives Drummer,
        // Opal and Opener.
        List<AclPermission> either = new java.util.ArrayList<AclPermission>(permission(condition("code", AclCondition.OPERATOR_LIKE_START, "Op")));
        either.addAll(permission(condition("code", AclCondition.OPERATOR_LIKE_END, "mer")));
        user.getAclEntry().getQueryPermissions().put("Item", either);
        assertEquals(Arrays.asList("Drummer", "Opal", "Opener"), codes(commonService.loadAll(Item.class)));

        user = login("u1", "XMN", "G1");
        // Both negated conditions must hold. Codes that neither start with Op nor end with box
        // leave Drummer and Lamp.
        user.getAclEntry().getQueryPermissions().put("Item", permission(
                condition("code", AclCondition.OPERATOR_NOT_LIKE_START, "Op"),
                condition("code", AclCondition.OPERATOR_NOT_LIKE_END, "box")));
        QueryInfo info = new QueryInfo(Item.class);
        info.setListType("list");
        assertEquals(Arrays.asList("Drummer", "Lamp"), codes((List) commonService.findByQuery(info)));

        // Case-insensitive end match: ER matches Drummer and Opener.
        user.getAclEntry().getQueryPermissions().put("Item", permission(condition("code", AclCondition.OPERATOR_LIKE_END_IGNORE_CASE, "ER")));
        assertEquals(Arrays.asList("Drummer", "Opener"), codes(commonService.loadAll(Item.class)));
        // Codes not starting with op in any case and containing m in any case leave Drummer and
        // Lamp; Shoebox has no m.
        user.getAclEntry().getQueryPermissions().put("Item", permission(
                condition("code", AclCondition.OPERATOR_NOT_LIKE_START_INGNORE_CASE, "OP"),
                condition("code", AclCondition.OPERATOR_LIKE_IGNORE_CASE, "M")));
        assertEquals(Arrays.asList("Drummer", "Lamp"), codes(commonService.loadAll(Item.class)));
    }

    /**
     * Sorts the codes so comparisons ignore row order.
     */
    private static List<String> codes(List items) {
        List<String> codes = new java.util.ArrayList<String>();
        for (Object item : items) {
            codes.add(((Item) item).getCode());
        }
        java.util.Collections.sort(codes);
        return codes;
    }
}
