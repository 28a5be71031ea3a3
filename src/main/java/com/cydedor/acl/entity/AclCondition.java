/*
 * Holds one node of an ACL condition tree as plain serializable data. A node either joins its
 * child conditions with AND or OR, or compares one property with a string value by one of the
 * operator codes below. The class only stores these fields and checks none of them, so code that
 * reads the tree decides which shape a node has.
 */
package com.cydedor.acl.entity;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node of an ACL condition tree: a logic node (AND, OR) over child conditions, or a leaf that
 * compares a property with a value by an operator.
 */
public class AclCondition implements Serializable {

    private static final long serialVersionUID = 5539612793839467702L;

    /**
     * Logic node codes go in logicNode; the OPERATOR_ codes below go in operator instead.
     */
    public static final String LOGICNODE_AND = "AND";

    public static final String LOGICNODE_OR = "OR";

    public static final String OPERATOR_EQ = "EQ";

    public static final String OPERATOR_NEQ = "NEQ";

    public static final String OPERATOR_GE = "GE";

    public static final String OPERATOR_GT = "GT";

    public static final String OPERATOR_LE = "LE";

    public static final String OPERATOR_LT = "LT";

    public static final String OPERATOR_IN = "IN";

    public static final String OPERATOR_LIKE = "LIKE";

    public static final String OPERATOR_LIKE_START = "LIKE_START";

    public static final String OPERATOR_LIKE_END = "LIKE_END";

    public static final String OPERATOR_LIKE_IGNORE_CASE = "LIKE_IGNORE_CASE";

    public static final String OPERATOR_LIKE_START_IGNORE_CASE = "LIKE_START_IGNORE_CASE";

    public static final String OPERATOR_LIKE_END_IGNORE_CASE = "LIKE_END_IGNORE_CASE";

    public static final String OPERATOR_NOT_LIKE = "NOT_LIKE";

    public static final String OPERATOR_NOT_LIKE_START = "NOT_LIKE_START";

    public static final String OPERATOR_NOT_LIKE_END = "NOT_LIKE_END";

    public static final String OPERATOR_NOT_LIKE_IGNORE_CASE = "NOT_LIKE_IGNORE_CASE";

    public static final String OPERATOR_NOT_LIKE_START_INGNORE_CASE = "NOT_LIKE_START_INGNORE_CASE";

    private String logicNode;

    private String propertyName;

    private String operator;

    /**
     * Kept as text whatever the operator, including the ordering operators such as GE and LT, and
     * IN.
     */
    private String value;

    /**
     * LinkedHashSet keeps the order in which children were added. AclCondition does not override
     * equals or hashCode, so the set compares children by identity: two separately built
     * conditions with the same fields are both kept.
     */
    private Set<AclCondition> childConditions = new LinkedHashSet<AclCondition>();

    public String getLogicNode() {
        return logicNode;
    }

    public void setLogicNode(String logicNode) {
        this.logicNode = logicNode;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Set<AclCondition> getChildConditions() {
        return childConditions;
    }

    /**
     * Stores the given set itself rather than a copy; passing null leaves a null set that
     * getChildConditions then returns.
     */
    public void setChildConditions(Set<AclCondition> childConditions) {
        this.childConditions = childConditions;
    }
}
