package com.cydedor.query;

import java.util.HashMap;
import java.util.Map;

/**
 * 用來記錄基本的HQL組成元件 <br>
 * 
 * SelectString ex: select distinct obj FormString ex: from Product obj inner join obj.category as
 * category WhereString ex: where obj.code like :productCode and category.code = :categoryCode
 * OrderByString ex: order by category.code EntityAlias obj <br>
 * 
 */
public class QueryEntry {

  private static final long  serialVersionUID        = 1L;
  
  private String  selectString   = "";                // -- Select 的String
  private String  fromString     = "";                // -- From 的String
  private String  whereString    = "";                // -- Where 的String
  private String  orderByString  = "";                // -- OrderBy 的String
  private String  aclString      = "";                // -- AclString 的String

  private String  entityAlias = "obj";    // -- Entity 的 Alias

  private Map paramsValues = new HashMap();  // -- Hql 的 { 參數 ， 值 } 集合


  /**
   * 返回paramsValues
   * 
   * @return Map
   */
  public Map getParamsValues() {
    return paramsValues;
  }

  /**
   * 设置paramsValues.
   * 
   * @param paramsValues
   *        The paramsValues to set
   */
  public void setParamsValues(Map paramsValues) {
    this.paramsValues = paramsValues;
  }

  /**
   * 返回orderByString.
   * 
   * @return String
   */
  public String getOrderByString() {
    return orderByString;
  }

  /**
   * 设置orderByString.
   * 
   * @param orderByString
   *        The orderByString to set
   */
  public void setOrderByString(String orderByString) {
    this.orderByString = orderByString;
  }

  /**
   * 返回selectString.
   * 
   * @return String
   */
  public String getSelectString() {
    return selectString;
  }

  /**
   * 设置selectString.
   * 
   * @param selectString
   *        The selectString to set
   */
  public void setSelectString(String selectString) {
    this.selectString = selectString;
  }

  /**
   * 返回whereString.
   * 
   * @return String
   */
  public String getWhereString() {
    return whereString;
  }

  /**
   * 设置whereString.
   * 
   * @param whereString
   *        The whereString to set
   */
  public void setWhereString(String whereString) {
    this.whereString = whereString;
  }

  /**
   * 返回fromString.
   * 
   * @return String
   */
  public String getFromString() {
    return fromString;
  }

  /**
   * 设置fromString.
   * 
   * @param fromString
   *        The fromString to set
   */
  public void setFromString(String fromString) {
    this.fromString = fromString;
  }

  /**
   * 返回entityAlias.
   * 
   * @return String
   */
  public String getEntityAlias() {
    return entityAlias;
  }

  /**
   * 设置entityAlias.
   * 
   * @param entityAlias
   *        The entityAlias to set
   */
  public void setEntityAlias(String entityAlias) {
    this.entityAlias = entityAlias;
  }

  /**
   * 返回aclString
   * 
   * @return String
   */
  public String getAclString() {
    return aclString;
  }

  /**
   * 设置aclString.
   * 
   * @param aclString
   *        The aclString to set
   */
  public void setAclString(String aclString) {
    this.aclString = aclString;
  }

}
