/*
 * Implements ItemService by forwarding each call to an inherited BaseServiceImpl helper with
 * Item.class and the "code" property filled in, casting saved objects back to Item.
 */
package com.cydedor.testapp;

import com.cydedor.query.Page;
import com.cydedor.service.impl.BaseServiceImpl;
import com.cydedor.testapp.entity.Item;

import java.util.Map;

public class ItemServiceImpl extends BaseServiceImpl implements ItemService {

    public Item saveItem(Item item) {
        return (Item) saveObject(item);
    }

    public Item saveItemThroughProxy(Item item) {
        // Goes through the object that getThis returns, cast to ItemService, instead of calling
        // saveItem on this.
        return ((ItemService) getThis()).saveItem(item);
    }

    public Item updateItem(Item item) {
        return (Item) updateObject(item);
    }

    public void deleteItem(String itemId) {
        // The ACL tests expect this method to throw NoPermissionException when the user's delete
        // permission is not met.
        validateDelete(Item.class, itemId);
        deleteObject(Item.class, itemId, null);
    }

    public void deleteItemsByCode(String code) {
        deleteObjectByProperty(Item.class, "code", code);
    }

    public int countByCode(String code) {
        return findCountByProperty(Item.class, "code", code);
    }

    public void validateUniqueCode(Item item) {
        validateUnique(item, "code", item.getCode());
    }

    public void validateComplexUnique(Item item, Map propertyValues) {
        super.validateComplexUnique(item, propertyValues);
    }

    public void validateCodeExists(String code) {
        validateExist(Item.class, "code", code);
    }

    public void validateCodeNotExist(String code) {
        validateNotExist(Item.class, "code", code);
    }

    public void validateCodeExistsByTrim(String code) {
        validateExistByTrimParam(Item.class, "code", code, "");
    }

    public Page find(String queryString, Map paramValues, Page page) {
        // Runs the HQL with named parameters. The ACL and principal tests pass null for the page
        // and expect the permissions of every entity in the query to narrow the rows.
        return findByNamedParam(queryString, paramValues, page);
    }
}
