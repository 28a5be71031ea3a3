/*
 * PropertyEditor that turns a comma-separated log definition into a LogAttribute, taking the log
 * type from a LOGTYPE token and the description from a DESC token.
 */
package com.cydedor.log;

import com.cydedor.util.StringUtils;

import java.beans.PropertyEditorSupport;

/**
 * <p>Title: 数据库操作日志属性转换工具 </p>
 * 转换配置中的日志配置信息到LogAttribute
 */
public class LogAttributeEditor extends PropertyEditorSupport {

  public LogAttributeEditor() {
  }

  /**
   * 将逗号分隔的日志定义解析成LogAttribute;以LOGTYPE开头的项为日志类型,
   * 以DESC开头的项去掉"DESC"及其后一个字符后作为描述。空串或null得到null。
   * @param s 日志定义,例如:LOGTYPE_ACTION,DESC_MODIFY_CONFIG
   */
  public void setAsText(String s) throws java.lang.IllegalArgumentException {
    if (s==null || "".equals(s)) {
      this.setValue(null);
      return;
    }

    String[] tokens = StringUtils.commaDelimitedListToStringArray(s);
    LogAttribute attr = new LogAttribute();
    for (int i=0; i<tokens.length; i++) {
      String token = tokens[i].trim();
      // A token such as LOGTYPE_ACTION passes this prefix test and is then mapped by its exact
      // name, so an unknown LOGTYPE_X leaves logType at 0.
      if (token.startsWith(LogDefinition.LOGTYPE_PREFIX)) {
        setLogType(attr, token);
      }
      if (token.startsWith(LogDefinition.DESC_PREFIX)) {
        // One separator character after DESC is skipped, so DESC_MODIFY_CONFIG gives
        // MODIFY_CONFIG; a later DESC token overwrites an earlier one.
        attr.setDesc(token.substring(LogDefinition.DESC_PREFIX.length()+1, token.length()));
      }
    }
    this.setValue(attr);
  }


  /**
   * 为LogAttribute定义logType赋值
   * @param attr LogAttribute
   * @param typeStr String
   */
  private void setLogType(LogAttribute attr, String typeStr) {
  //普通系统操作
  if (typeStr.equals(LogDefinition.LOGTYPE_ACTION_DEFINITION)) {
    attr.setLogType(LogDefinition.LOGTYPE_ACTION);

   }
  //编辑刷机,编辑单板等
  if (typeStr.equals(LogDefinition.LOGTYPE_EDIT_DEFINITION)) {
    attr.setLogType(LogDefinition.LOGTYPE_EDIT);
  }
  //用户行为--登陆,登出,改密码等
  if (typeStr.equals(LogDefinition.LOGTYPE_USER_DEFINITION)) {
    attr.setLogType(LogDefinition.LOGTYPE_USER);
  }

  }


}
