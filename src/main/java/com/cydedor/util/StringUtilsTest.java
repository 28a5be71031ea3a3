/*
 * Checks that StringUtils.chompLast removes a trailing " and " from an HQL fragment, leaving the
 * last condition followed by one space.
 */
package com.cydedor.util;

import junit.framework.TestCase;

public class StringUtilsTest extends TestCase{

	
	public void testStripEnd(){
		String str = "  and ( agreementItem.agreementHeaderId  in (  select agreementHeader.id from AgreementHeader as agreementHeader  where (  agreementHeader.amendmentVersion = :amendmentVersion  and ";
		String exp = "  and ( agreementItem.agreementHeaderId  in (  select agreementHeader.id from AgreementHeader as agreementHeader  where (  agreementHeader.amendmentVersion = :amendmentVersion ";
		String result = StringUtils.chompLast(str, " and ");
		assertEquals(exp, result);
	}
}
