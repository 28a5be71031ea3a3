/*
 * JUnit 3 fixture that creates a fresh CommonDAOHibernateImpl before each test method and drops it
 * afterwards; it declares no test methods itself.
 */
package com.cydedor.dao.impl;

import junit.framework.TestCase;

/**
  * test case for CommonDAOHibernateImpl
  */
public class TestCommonDAOHibernateImpl extends TestCase {
    /**
     * common dao
     */
    private CommonDAOHibernateImpl commonDAOHibernateImpl=null;

    public TestCommonDAOHibernateImpl(){
        
    }

    protected void setUp() throws Exception {
        super.setUp();
        commonDAOHibernateImpl=new CommonDAOHibernateImpl();
    }

    protected void tearDown() throws Exception {
        commonDAOHibernateImpl=null;
        super.tearDown();
    }
}
