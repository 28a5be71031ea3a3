/*
 * Bean that LogAttributeEditor fills from a declarative log definition with a numeric log type, a
 * description and a free extra object.
 */
package com.cydedor.log;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Title: The Log Attribute </p>
 * 声明式日志定义的属性，配合LogAttributeEditor进行日志属性的解析
 */

public class LogAttribute implements LogDefinition {

  /**
   * 日志类型,对应于LogDefinition.LOGTYPE_XXX
   */
  private long logType;

  /**
   * 描述
   */
  private String desc;

  /**
   * 用于传递一些其它对像如useid,org tree id,某个明细id等
   */
  private Object logObj;

  public LogAttribute() {
  }
  public Object getLogObj() {
    return logObj;
  }
  public void setLogObj(Object logObj) {
    this.logObj = logObj;
  }
  public String getDesc() {
    return desc;
  }
  public void setDesc(String desc) {
    this.desc = desc;
  }
  public long getLogType() {
    return logType;
  }
  public void setLogType(long logType) {
    this.logType = logType;
  }
  /**
   * Uses commons-lang reflection, so every field, including ones added later, appears in the
   * output without changes here.
   */
  public String toString() {
    //打印这些属性
    return ToStringBuilder.reflectionToString(this);
  }
}
