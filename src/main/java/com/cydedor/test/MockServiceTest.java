/*
 * Checks that SessionManager reports the user code "a" in the test environment, printing it first.
 */
package com.cydedor.test;

import com.cydedor.web.SessionManager;

public class MockServiceTest extends BaseServiceTest {
	public void testMock() {
		System.out.println("a" + SessionManager.getUserCode());
		assertEquals(SessionManager.getUserCode(),"a");
		
	}
}
