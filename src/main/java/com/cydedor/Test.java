/*
 * Mocks UserDetail with EasyMock's class extension, records getUserCode returning "a", replays the
 * mock and prints "a".
 */
package com.cydedor;

import com.cydedor.web.UserDetail;

import org.easymock.MockControl;
import org.easymock.classextension.MockClassControl;

public class Test {
	
	
	public static void main(String[] args) {
		@SuppressWarnings("unchecked")
		MockControl utControl = MockClassControl.createControl(UserDetail.class);
		UserDetail ut = (UserDetail)utControl.getMock();
		// In record mode this call only registers the expectation that the next line configures.
		ut.getUserCode();
		utControl.setReturnValue("a");
		utControl.replay();
		System.out.println(ut.getUserCode());
	}
}
