package com.cydedor.log;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 此类的作用主要是在数据库操作日志中使用<br>
 * 作用是描述那些方法要记日志(通过名字进行描述如add*,*Update,但一定有一个方法的名字是代表数据库的操作<br>
 * 中的3类工作操作名(ADD,DELETE,MODIFY)<br>
 * ,这是用做识别用的,如果没有这些操作描述就不能算入数据库操作日志).<br>
 * 此类一般是用BusinessLogAspect来管理<br>
 * logAttributeSource:要拦截的方法,只能是已*作头和尾的两种其中一种情况;*号在前表示任意名字的方法必须以此为后缀的方法要拦截<br>
 * 如:*Delete;而尾号*则表示已此前缀的方法要拦截;多个匹配时取较长(同长取后遍历到)的名字<br>
 * value:是此拦截方法的描述.对应{@link LogDefinition}
 */

public class NameMatchLogAttributeSource  implements Serializable {

    /** Logger available to subclasses */
  protected static final Log logger = LogFactory.getLog(NameMatchLogAttributeSource.class);


    /** Method names and name patterns mapped to their attributes */
  private Map nameMap = new HashMap();
  
  public NameMatchLogAttributeSource() {
  }


  /**
   * Each key is a method name or pattern, and each value is a definition parsed by
   * LogAttributeEditor. An empty value maps the name to null.
   */
  public void setProperties(Properties logAttributes) {
    LogAttributeEditor lae = new LogAttributeEditor();
    Iterator it = logAttributes.keySet().iterator();
    String methodName = null;
    while (it.hasNext()) {
      methodName = (String)it.next();
      // One editor serves every entry. getValue is read right after each setAsText, before the
      // next entry overwrites it.
      lae.setAsText(logAttributes.get(methodName).toString());
      LogAttribute attr = (LogAttribute)lae.getValue();
      addLogMethod(methodName, attr);
    }
  }

    /**
     * Add a method name with associated attribute. Method names may start or end with
     * a wildcard.
     * @param name method name or name pattern
     * @param attr attribute associated with this method
     */
  public void addLogMethod(String name, LogAttribute attr) {
      logger.debug("Adding Log method [" + name + "] with attribute [" + attr + "]");
      // A later entry with the same name replaces the earlier one.
      this.nameMap.put(name, attr);
  }

  public LogAttribute getLogAttribute(Method method) {
    String methodName = method.getName();
    // An exact name wins over any pattern. An exact entry whose attribute is null also falls
    // through to pattern matching.
    LogAttribute attr = (LogAttribute) this.nameMap.get(methodName);
    if (attr == null) {
      // 进行带*的通配比较
      String bestNameMatch = null;
      for (Iterator it = this.nameMap.keySet().iterator(); it.hasNext();) {
        String mappedName = (String) it.next();
        // Longer patterns win. For "addUser", "*User" (5 chars) beats "add*" (4 chars). Because of
        // <=, the last equal-length match iterated wins, and HashMap order decides which one that
        // is.
        if (isMatch(methodName, mappedName)
            && (bestNameMatch == null || bestNameMatch.length() <= mappedName.length())) {
          attr = (LogAttribute) this.nameMap.get(mappedName);
          bestNameMatch = mappedName;
        }
      }
    }
    // Null when neither the exact name nor any pattern matches.
    return attr;
  }


    /**
     * Return if the given method name matches the mapped name. The default implementation
     * checks for "xxx*" and "*xxx" matches - but not for "xxx*yyy" matches.
     * @param methodName method name to check
     * @param mappedName the mapped method name to match against
     * @return if the names match
     * @see org.springframework.util.PatternMatchUtils#simpleMatch(String, String)
     */
    protected boolean isMatch(String methodName, String mappedName) {
      // Only a leading or a trailing "*" is honoured. A bare "*" matches every name, because the
      // remaining prefix is empty.
      if ( (mappedName.endsWith("*") &&
            methodName.startsWith(mappedName.substring(0, mappedName.length() - 1))) ||
           (mappedName.startsWith("*") &&
            methodName.endsWith(mappedName.substring(1, mappedName.length())))) {
            return true;
      }
      return false;
    }

}
