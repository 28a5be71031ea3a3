/*
 * Drives HQLBuilder from a QueryInfo and checks both the exact HQL text and the named-parameter
 * map of the QueryEntry it returns. Each query test fills a QueryInfo with Field conditions and
 * builds once. It then compares the whitespace-normalised concatenation of the entry's clauses
 * against an expected string. The cases cover plain operators, association paths, reference joins,
 * ACL text, quoting of semicolon lists and rejection of a malformed property name.
 */
package com.cydedor.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydedor.dotnet.entity.User;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HQLBuilderTest {

    /**
     * Builds a Field for a property with an operator string such as "eq" or "likee" and a value.
     * The operator and value decide both the HQL fragment and the parameter name, which takes the
     * form p_<property>_<operator>.
     */
    private static Field field(String name, String condition, Object value) {
        Field field = new Field(name);
        field.setCondition(condition);
        field.setFieldValue(value);
        return field;
    }

    /**
     * Joins the select, from, where, ACL and order-by parts in that order and collapses every
     * whitespace run to one space, so the expected strings need not match the builder's own
     * spacing.
     */
    private static String hql(QueryEntry entry) {
        return (entry.getSelectString() + entry.getFromString() + entry.getWhereString()
                + entry.getAclString() + entry.getOrderByString()).replaceAll("\\s+", " ").trim();
    }

    @Test
    public void buildsConditionsParamsAndOrder() {
        Date from = new Date(0);
        Date to = new Date();
        QueryInfo info = new QueryInfo(User.class);
        info.addField(field("userCode", "eq", "a"));
        // Two conditions on createdDtmLoc stay apart because the operator is part of each
        // parameter name: p_createdDtmLoc_ge and p_createdDtmLoc_le.
        info.addField(field("createdDtmLoc", "ge", from));
        info.addField(field("createdDtmLoc", "le", to));
        // The comma-separated "in" value reaches the parameters as a Set of its parts, as the
        // check on p_officeCode_in shows.
        info.addField(field("officeCode", "in", "XMN,SHA"));
        // For "likee" the value "_ab" becomes "\\_ab%": the underscore wildcard is escaped and a
        // trailing % makes it a prefix match.
        info.addField(field("userName", "likee", "_ab"));
        info.addField(field("remark", "is null", null));
        // A Field whose value is the empty string leaves no trace in the HQL or the parameters.
        // That is why seven fields give five parameters, since the "is null" field adds a clause
        // but no parameter.
        info.addField(field("ignored", "eq", ""));
        // A LinkedHashMap keeps insertion order, and the order-by clause follows it: userCode desc
        // before officeCode asc.
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("userCode", "desc");
        order.put("officeCode", "asc");
        info.setOrderByProps(order);

        QueryEntry entry = new HQLBuilder(info).buildHQL();

        assertEquals("select user from com.cydedor.dotnet.entity.User as user where 1=1 and ( "
                + "( user.userCode = :p_userCode_eq ) and ( user.createdDtmLoc >= :p_createdDtmLoc_ge ) "
                + "and ( user.createdDtmLoc <= :p_createdDtmLoc_le ) and ( user.officeCode in (:p_officeCode_in) ) "
                + "and ( user.userName like :p_userName_likee ) and ( user.remark is null ) ) "
                + "order by user.userCode desc, user.officeCode asc", hql(entry));
        Map params = entry.getParamsValues();
        assertEquals(5, params.size());
        assertEquals("a", params.get("p_userCode_eq"));
        assertEquals(from, params.get("p_createdDtmLoc_ge"));
        assertEquals(to, params.get("p_createdDtmLoc_le"));
        assertEquals(new HashSet<String>(Arrays.asList("XMN", "SHA")), params.get("p_officeCode_in"));
        assertEquals("\\_ab%", params.get("p_userName_likee"));
    }

    @Test
    public void buildsAssociationsReferencesAndAcl() {
        QueryInfo info = new QueryInfo(User.class);
        Field email = field("mailName", "likea", "x");
        // A collection association becomes an inner join aliased by the collection name. Its
        // condition is appended last without its own parentheses, and the query turns distinct.
        email.setFromAssociateCollection("emails");
        info.addField(email);
        Field office = field("officeName", "eq", "Xiamen");
        office.setFromAssociateObject("office");
        // "or" replaces the "and" that would otherwise join this condition to the one before it.
        office.setConjunctionType("or");
        info.addField(office);
        Field version = field("amendmentVersion", "eq", 0);
        // An id-object association is matched through a subquery on that entity's id against
        // user.agreementHeaderId. The entity name, as given, serves as both the alias and the
        // parameter prefix.
        version.setFromAssociateIdObject("AgreementHeader");
        info.addField(version);
        // The reference adds agreementItem_0 to the from list and puts its itemName into a
        // select-new User constructor. It also ties itemCode to user.userCode as the first where
        // condition.
        FieldReference ref = new FieldReference();
        ref.setReferenceType(AgreementItem.class);
        ref.setRefFieldName("itemName");
        ref.setRefCodeFieldName("itemCode");
        ref.setCodeFidleName("userCode");
        info.setFieldRef(Arrays.asList(ref));
        // The ACL text is appended verbatim after the where block, and its parameter values are
        // merged into the entry's parameter map.
        info.setAclString(" and user.principalGroupCode=:principalGroupCode ");
        info.getAclParamValues().put("principalGroupCode", "G1");

        QueryEntry entry = new HQLBuilder(info).buildHQL();

        assertEquals("select distinct new com.cydedor.dotnet.entity.User( user , agreementItem_0.itemName ) "
                + "from com.cydedor.dotnet.entity.User as user inner join user.emails as emails , "
                + "com.cydedor.query.AgreementItem as agreementItem_0 where 1=1 and ( "
                + "( agreementItem_0.itemCode = user.userCode ) or ( user.office.officeName = :p_office_officeName_eq ) "
                + "and ( user.agreementHeaderId in ( select agreementHeader.id from AgreementHeader as agreementHeader "
                + "where ( agreementHeader.amendmentVersion = :p_AgreementHeader_amendmentVersion_eq ) ) ) "
                + "and emails.mailName like :p_emails_mailName_likea ) "
                + "and user.principalGroupCode=:principalGroupCode", hql(entry));
        assertTrue(info.isDistinct());
        // "likea" wraps the value in % on both sides.
        assertEquals("%x%", entry.getParamsValues().get("p_emails_mailName_likea"));
        assertEquals("G1", entry.getParamsValues().get("principalGroupCode"));
    }

    @Test
    public void joinsSemicolonSeparatedValues() {
        // Semicolon-separated values are quoted and comma-joined, and a quote inside a value
        // becomes a space, so c'd turns into 'c d'. The builder's QueryInfo is null here and this
        // method does not need it.
        assertEquals("'a','b','c d'", new HQLBuilder(null).buildInString("a;b;c'd"));
    }

    @Test(expected = com.cydedor.exception.SystemRuntimeException.class)
    public void rejectsAPropertyThatIsNoPath() {
        QueryInfo info = new QueryInfo(User.class);
        // A property name that is not a plain property path makes buildHQL throw
        // SystemRuntimeException instead of copying the text into the query.
        info.addField(field("userCode = 1 or 1", "eq", "a"));
        new HQLBuilder(info).buildHQL();
    }

    @Test
    public void runsAsAMain() {
        TestHQLBuilder.main(new String[0]);
    }
}
