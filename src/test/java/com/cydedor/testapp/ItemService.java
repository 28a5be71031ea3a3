/*
 * Declares the test application's item operations. Each one is a thin delegate to a
 * BaseServiceImpl helper in ItemServiceImpl, so tests can reach the framework's save, update,
 * delete, validation and query paths.
 */
package com.cydedor.testapp;

import com.cydedor.service.BaseService;
import com.cydedor.testapp.entity.Item;

import com.cydedor.query.Page;

import java.util.Map;

/**
 * A test application's service on BaseServiceImpl.
 */
public interface ItemService extends BaseService {

    Item saveItem(Item item);

    /**
     * Saves by calling saveItem on the service object that getThis returns, rather than on the
     * implementation itself.
     */
    Item saveItemThroughProxy(Item item);

    Item updateItem(Item item);

    void deleteItem(String itemId);

    void deleteItemsByCode(String code);

    int countByCode(String code);

    void validateUniqueCode(Item item);

    void validateComplexUnique(Item item, Map propertyValues);

    void validateCodeExists(String code);

    void validateCodeNotExist(String code);

    void validateCodeExistsByTrim(String code);

    Page find(String queryString, Map paramValues, Page page);
}
