/*
 * Builds QueryInfo objects from Field conditions and runs HQLBuilder.buildHQL on them, covering
 * both associated-object fields and where-clause conjunctions. Nothing is asserted, so a test
 * fails only if building throws. main runs testWhereCondition directly, without the setUp and
 * tearDown a test runner would call.
 */
package com.cydedor.query;

import com.cydedor.dotnet.entity.User;
import com.cydedor.test.BaseTestCase;

public class TestHQLBuilder extends BaseTestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	@SuppressWarnings("unchecked")
	public void testBuildFromAssociateObject(){
		Field fNormalField1=new Field("userName");
		fNormalField1.setFieldValue("testUserName");
		
		Field fAssociateCollectionField1=new Field("mailName");
		fAssociateCollectionField1.setFieldValue("test@email.com");
		fAssociateCollectionField1.setFromAssociateCollection("emails");
		
		Field fAssociateIdObjectField1=new Field("officeCode");
		fAssociateIdObjectField1.setFieldValue("XMN");
		fAssociateIdObjectField1.setFromAssociateIdObject("Office");
		
		Field fAssociateObjectField1=new Field("officeName");
		fAssociateObjectField1.setCondition("in");
		fAssociateObjectField1.setFieldValue("XMNA,SHA,QIN");
		fAssociateObjectField1.setFromAssociateObject("office");
		
		Field fAssociateIdObjectField2=new Field("amendmentVersion");
		fAssociateIdObjectField2.setCondition("eq");
		fAssociateIdObjectField2.setFieldValue(0);
		fAssociateIdObjectField2.setFromAssociateIdObject("AgreementHeader"); 
		
		// The query targets Page and is given a single field, whose condition is an equality on a
		// value taken from an associated id object.
		QueryInfo query=new QueryInfo(Page.class);
		query.addField(fAssociateIdObjectField2);
		
		new HQLBuilder(query).buildHQL();
	}
	
	@SuppressWarnings("unchecked")
	public void testWhereCondition(){
		QueryInfo query=new QueryInfo(User.class);
		// The query-level conjunction is "and" while the only field asks for "or", so this shows
		// how the two settings meet in the built where clause.
		query.setConjunctionType("and");
		Field u=new Field("userCode");
		u.setFieldValue("a");
		u.setConjunctionType("or");
		query.addField(u);
		new HQLBuilder(query).buildHQL();
	}
	
	public static void main(String args[]) {
		// Run outside a test runner, setUp is never called here, so any setup done in BaseTestCase
		// is skipped.
		TestHQLBuilder test = new TestHQLBuilder();
		test.testWhereCondition();
	}
	
}
