/*
 * Checks the item service's validation helpers and the reference and unique-index rules enforced
 * on save and delete. failure runs one call and returns its ValidateRuntimeException message.
 * Expected messages are built with getMessage from the same keys and "testapp.Item" labels the
 * service uses.
 */
package com.cydedor.testapp;

import com.cydedor.exception.ValidateRuntimeException;
import com.cydedor.testapp.entity.Item;
import com.cydedor.testapp.entity.ItemLine;
import com.cydedor.validate.entity.Reference;
import com.cydedor.validate.entity.ReferenceColPair;
import com.cydedor.validate.entity.UniqueIndex;
import com.cydedor.validate.entity.UniqueIndexCol;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;

public class ValidationJobsTest extends ItemTestCase {

    /**
     * Returns the message of the ValidateRuntimeException the call throws. Any other exception
     * propagates, and a normal return fails the test.
     */
    private String failure(Runnable call) {
        try {
            call.run();
        } catch (ValidateRuntimeException expected) {
            return expected.getMessage();
        }
        fail("no ValidateRuntimeException");
        // fail always throws, so this return exists only because the method must return on every
        // path.
        return null;
    }

    public void testTheHelperRules() {
        Item saved = itemService.saveItem(newItem("A", "u1"));
        final Item other = newItem("A", "u2");
        other.setName("N");

        // other is unsaved and reuses code A, so the unique check fails. The saved item passes
        // because its own row is not counted as a duplicate.
        assertEquals(getMessage("error.alreadyExist2", "testapp.Item.code : A"), failure(new Runnable() {
            public void run() {
                itemService.validateUniqueCode(other);
            }
        }));
        itemService.validateUniqueCode(saved);

        final Map<String, Object> codeAndOwner = new HashMap<String, Object>();
        codeAndOwner.put("code", "A");
        codeAndOwner.put("ownerCode", "u1");
        // Code A with owner u1 matches the saved row, and the message names the owner part.
        // Changing the owner to u2 removes the match, so the next call passes.
        assertTrue(failure(new Runnable() {
            public void run() {
                itemService.validateComplexUnique(other, codeAndOwner);
            }
        }).contains("testapp.Item.ownerCode : u1"));
        codeAndOwner.put("ownerCode", "u2");
        itemService.validateComplexUnique(other, codeAndOwner);

        itemService.validateCodeExists("A");
        // Each message names the entity label and the failing code=value pair.
        assertEquals(getMessage("error.notExist", "testapp.Item", "testapp.Item.code=B"), failure(new Runnable() {
            public void run() {
                itemService.validateCodeExists("B");
            }
        }));
        itemService.validateCodeNotExist("B");
        assertEquals(getMessage("error.alreadyExist", "testapp.Item", "testapp.Item.code=A"), failure(new Runnable() {
            public void run() {
                itemService.validateCodeNotExist("A");
            }
        }));
        // The code is stored with trailing spaces, yet " T " is found, so this lookup compares
        // trimmed values. "X" still fails.
        itemService.saveItem(newItem("T  ", "u1"));
        itemService.validateCodeExistsByTrim(" T ");
        failure(new Runnable() {
            public void run() {
                itemService.validateCodeExistsByTrim("X");
            }
        });
    }

    public void testDeleteIsRefusedWhileChildrenExist() {
        Item parent = newItem("P", "u1");
        parent.getLines().add(new ItemLine());
        final String parentId = itemService.saveItem(parent).getItemId();
        String single = itemService.saveItem(newItem("S", "u1")).getItemId();

        // The parent still has a line, so deletion is refused with error.existAssociate followed
        // by a newline. The item without lines is deleted, leaving one.
        assertEquals(getMessage("error.existAssociate", "testapp.Item", "testapp.lines") + "\n", failure(new Runnable() {
            public void run() {
                itemService.deleteItem(parentId);
            }
        }));
        itemService.deleteItem(single);
        assertEquals(1, commonService.loadAll(Item.class).size());
    }

    public void testServiceValidatorJoinsReferenceAndUniqueErrors() {
        // Stores a Reference tying Item.parentCode to an existing Item.code, and a UniqueIndex on
        // code. The separate session is flushed and closed before the saves below, so the
        // validator sees these rows.
        Session session = getSession();
        Reference reference = new Reference();
        reference.setEntityClass(Item.class.getName());
        reference.setRefEntityClass(Item.class.getName());
        reference.setRefName("parent");
        ReferenceColPair pair = new ReferenceColPair();
        pair.setAttrName("parentCode");
        pair.setRefAttrName("code");
        reference.addReferenceColPair(pair);
        UniqueIndex index = new UniqueIndex();
        index.setEntityClass(Item.class.getName());
        index.setIndexName("code");
        UniqueIndexCol col = new UniqueIndexCol();
        col.setAttrName("code");
        index.addUniqueIndexCol(col);
        session.save(reference);
        session.save(index);
        session.flush();
        session.close();

        itemService.saveItem(newItem("A", "u1"));
        Item child = newItem("B", "u1");
        child.setParentCode("A");
        itemService.saveItem(child);

        final Item bad = newItem("A", "u1");
        bad.setParentCode("NONE");
        // bad has a missing parent NONE and a duplicate code A. Both errors come back in one
        // message, each ending in ";" and joined by a newline.
        String message = failure(new Runnable() {
            public void run() {
                itemService.saveItem(bad);
            }
        });
        assertEquals(getMessage("error.notExist", "testapp.Item", "testapp.Item.code=NONE;") + "\n"
                + getMessage("error.alreadyExist2", "testapp.Item.code : A;"), message);
        failure(new Runnable() {
            public void run() {
                itemService.saveItemThroughProxy(bad);
            }
        });
        // Neither failed save, direct or through the proxy, persisted a row, so only A and B
        // remain.
        assertEquals(2, commonService.loadAll(Item.class).size());
    }
}
