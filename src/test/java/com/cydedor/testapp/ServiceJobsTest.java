/*
 * Exercises create, read, update and delete through itemService, commonService and
 * commonServiceWeb. Saving stamps audit fields from the logged-in user, and updating keeps the
 * creation fields while replacing the update fields. Reads are checked by class, class name,
 * single property, property map, primary key and id, with lazy associations initialized on
 * request. The web service mirrors commonService but takes class names as strings.
 */
package com.cydedor.testapp;

import com.cydedor.exception.BusinessRuntimeException;
import com.cydedor.exception.ObjectNotFoundException;
import com.cydedor.hibernate.StringConver;
import com.cydedor.service.CommonServiceWeb;
import com.cydedor.testapp.entity.Item;
import com.cydedor.testapp.entity.ItemLine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;

public class ServiceJobsTest extends ItemTestCase {

    /**
     * Looked up from the shared context when the test instance is constructed, so that context
     * must already be built.
     */
    private final CommonServiceWeb commonServiceWeb = (CommonServiceWeb) ctx.getBean("commonServiceWeb");

    public void testSaveStampsTheUserAndUpdateKeepsTheCreatedFields() {
        // login sets the user, office and group that the save stamps onto the created and group
        // fields.
        login("u1", "XMN", "G1");
        Item item = itemService.saveItem(newItem("A1", "u1"));
        assertNotNull(item.getItemId());
        assertEquals(2, item.getRowStatus());
        assertEquals("u1", item.getCreatedByUser());
        assertEquals("XMN", item.getCreatedOffice());
        assertEquals("G1", item.getPrincipalGroupCode());
        // On a fresh save the created and updated times are expected to be equal.
        assertEquals(item.getCreatedDtmLoc(), item.getUpdatedDtmLoc());

        // A different user performs the update, so only the updated-by and updated-office fields
        // may change while the created ones stay as u1 and XMN.
        login("u2", "SHA", "G1");
        item.setName("\u4e2d\u6587");
        item.setAmount(Double.valueOf(12.5));
        itemService.updateItem(item);
        Item loaded = (Item) commonService.loadByID(Item.class, item.getItemId());
        assertEquals("u1", loaded.getCreatedByUser());
        assertEquals("XMN", loaded.getCreatedOffice());
        assertEquals("u2", loaded.getUpdatedByUser());
        assertEquals("SHA", loaded.getUpdatedOffice());
        assertEquals("\u4e2d\u6587", loaded.getName());
        assertEquals(Double.valueOf(12.5), loaded.getAmount());
        // Hibernate returns the non-ASCII name unchanged, while the raw column holds it in the
        // form produced by StringConver.transformGB2312ToUs7String.
        assertEquals(StringConver.transformGB2312ToUs7String("\u4e2d\u6587"),
                jdbcTemplate.queryForObject("select NAME from TEST_ITEM", String.class));
    }

    /**
     * Data: A is u1, has parent P and one line; B is u1 and set inactive; C is u2. The counts
     * below follow from these three rows.
     */
    public void testReadsEntitiesInEveryForm() {
        Item a = newItem("A", "u1");
        ItemLine line = new ItemLine();
        line.setNote("first line");
        a.getLines().add(line);
        a.setParentCode("P");
        itemService.saveItem(a);
        Item b = newItem("B", "u1");
        b.setActive(Boolean.FALSE);
        itemService.saveItem(b);
        itemService.saveItem(newItem("C", "u2"));

        assertEquals(3, commonService.loadAll(Item.class).size());
        assertEquals(3, commonService.loadAllWithoutCached(Item.class).size());
        assertEquals(3, commonService.loadAllByClassName(Item.class.getName()).size());
        // Only B was set inactive, so the active-only load returns A and C.
        assertEquals(2, commonService.loadAllByActived(Item.class).size());
        assertEquals("C", ((Item) commonService.loadAll(Item.class, "code", "desc").get(0)).getCode());
        // An empty sort direction sorts ascending, putting A first, while "desc" puts C first.
        assertEquals("A", ((Item) commonService.loadAll(Item.class, "code", "").get(0)).getCode());

        assertEquals(1, commonService.findByProperty(Item.class, "code", "B").size());
        // A null value matches rows whose parentCode is null, which here are B and C.
        assertEquals(2, commonService.findByProperty(Item.class, "parentCode", null).size());
        // The u1 rows, A and B, sorted by code descending give B first.
        assertEquals("B", ((Item) commonService.findByProperty(Item.class, "ownerCode", "u1", "code", "desc").get(0)).getCode());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ownerCode", "u1");
        params.put("active", Boolean.TRUE);
        // Map entries combine, so owner u1 and active TRUE leave only A.
        assertEquals(1, commonService.findByProperty(Item.class, params).size());
        // Naming "lines" makes the lazy collection initialized on return, which
        // Hibernate.isInitialized checks.
        List withLines = commonService.findByProperty(Item.class, "code", "A", Arrays.asList("lines"));
        assertTrue(Hibernate.isInitialized(((Item) withLines.get(0)).getLines()));

        Map<String, Object> owner = new HashMap<String, Object>();
        owner.put("ownerCode", "u1");
        // The test expects only A's parent P back for owner u1; B's null parentCode does not
        // appear.
        List codes = commonService.loadProperty(Item.class, "parentCode", true, owner);
        assertEquals(Arrays.asList("P"), codes);

        Item byPk = (Item) commonService.loadByPK(Item.class, "code", "A");
        assertEquals(a.getItemId(), byPk.getItemId());
        // A primary-key lookup with no match throws BusinessRuntimeException.
        try {
            commonService.loadByPK(Item.class, "code", "none");
            fail();
        } catch (BusinessRuntimeException expected) {
        }
        Item withAssociations = (Item) commonService.loadByID(Item.class, a.getItemId(), Arrays.asList("lines"));
        assertEquals("first line", ((ItemLine) withAssociations.getLines().iterator().next()).getNote());
        Item byName = (Item) commonService.loadByIDAndClassName(Item.class.getName(), a.getItemId(), Arrays.asList("lines"));
        assertEquals(1, byName.getLines().size());
        // An unknown id throws ObjectNotFoundException carrying the error.objNotFound message.
        try {
            commonService.loadByID(Item.class, "missing");
            fail();
        } catch (ObjectNotFoundException expected) {
            assertEquals(getMessage("error.objNotFound"), expected.getMessage());
        }

        // The web methods take the class name as a string and must give the same counts as the
        // class-based calls above.
        assertEquals(3, commonServiceWeb.loadAll(Item.class.getName()).size());
        assertEquals(3, commonServiceWeb.loadAllWithoutCached(Item.class.getName()).size());
        assertEquals(2, commonServiceWeb.loadAllByActived(Item.class.getName()).size());
        assertEquals(1, commonServiceWeb.findByProperty(Item.class.getName(), "code", "C").size());
        assertEquals(1, commonServiceWeb.findByPropertyInit(Item.class.getName(), "code", "A", Arrays.asList("lines")).size());
        assertEquals("B", ((Item) commonServiceWeb.loadByID(Item.class.getName(), b.getItemId())).getCode());
        assertEquals(1, ((Item) commonServiceWeb.loadByIDInit(Item.class.getName(), a.getItemId(), Arrays.asList("lines"))).getLines().size());
        assertEquals("C", ((Item) commonServiceWeb.loadByPK(Item.class.getName(), "code", "C")).getCode());
    }

    public void testCountsAndDeletes() {
        // Two items share code D, so the count is 2. deleteItemsByCode removes both, and deleting
        // E by id then empties the table.
        Item a = itemService.saveItem(newItem("D", "u1"));
        itemService.saveItem(newItem("D", "u2"));
        itemService.saveItem(newItem("E", "u2"));
        assertEquals(2, itemService.countByCode("D"));

        itemService.deleteItemsByCode("D");
        assertEquals(0, itemService.countByCode("D"));
        Item e = (Item) commonService.loadByPK(Item.class, "code", "E");
        itemService.deleteItem(e.getItemId());
        assertTrue(commonService.loadAll(Item.class).isEmpty());
    }
}
