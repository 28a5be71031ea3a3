package com.cydedor.test;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TestCase的基类，提供logger
 */
public class BaseTestCase extends TestCase {
    /**
     * initialize the logger
     */
    protected Log logger = LogFactory.getLog(this.getClass());
}
