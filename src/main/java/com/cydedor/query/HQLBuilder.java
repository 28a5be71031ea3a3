/*
 * Turns a QueryInfo into the parts of an HQL query, returned as a QueryEntry holding select, from,
 * where and order-by strings plus a map of named parameter values. buildHQL drives the work.
 * prepareBuild first sorts the non-ignored fields into the entity's own fields and three maps
 * keyed by associate path, and names any unnamed field references. The build methods then read
 * that shared state in a fixed order. Field conditions become ":param" placeholders, and the like
 * and eqic conditions rewrite the Field's value in place, so parameters are collected only after
 * the where string is built.
 */
package com.cydedor.query;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.util.EntityUtils;
import com.cydedor.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 应用Hibernate自带的HQL语法 <br>
 * <p>
 * 例如:String hql = "select obj from Product obj, Category cat where obj.categoryId = cat.id "+
 * "and obj.code like :productCode and cat.catalog.code = :catalogCode" ;
 */

public class HQLBuilder {

  protected    Log logger    = LogFactory.getLog(getClass());

  private QueryInfo queryInfo;

  /**
   * Working copy of queryInfo's fields, made by prepareBuild. It is null before the first build,
   * and afterwards holds only fields not routed to an associate map, so the package-level build
   * methods rely on buildHQL having run prepareBuild.
   */
  private Collection<Field>   fields;

  /**
   * Starts as "obj" and is replaced from EntityUtils in prepareBuild. It prefixes every own-field
   * path, join and select item.
   */
  private String              entityAlias                  = "obj";

  /**
   * Maps a collection path under the entity alias to its fields. Each key is inner-joined in the
   * from clause with the key itself as join alias, and any entry makes the select distinct.
   */
  private Map<String, List<Field>>   fromAssociateCollection      = new HashMap<String,List<Field>>();

  /**
   * Maps an associated object path to its fields, whose conditions are written as
   * entityAlias.key.field without a join.
   */
  private Map<String, List<Field>>   fromAssociateObject          = new HashMap<String,List<Field>>();

  /**
   * Maps an entity name to its fields. Each key becomes an "in" subquery on the entity's
   * "<uncapitalized key>Id" property.
   */
  private Map<String, List<Field>>   fromAssociateIdObject        = new HashMap<String,List<Field>>();

  public HQLBuilder(QueryInfo queryInfo) {
    this.queryInfo = queryInfo;
  }

  /**
   * Builds " select obj" or, when field references exist, a constructor expression such as "
   * select  new <query object class>( obj , category_0.name ) ". That class must accept the entity
   * followed by each referenced field in list order. Any collection join forces distinct, and the
   * flag is written back to queryInfo so it stays set.
   */
  String buildSelectString() {

    String distinct = " ";

    if (!fromAssociateCollection.isEmpty() || queryInfo.isDistinct()) {
      distinct = " distinct ";
      queryInfo.setDistinct(true);
    }
    
    if ( queryInfo.getFieldRef() == null || queryInfo.getFieldRef().isEmpty() ) {
      return new StringBuilder(" select ").append(distinct).append(entityAlias)
          .toString();
    } 

    StringBuilder sb = new StringBuilder() ;
    sb.append(" select ").append(distinct) ;
    sb.append(" new ").append(queryInfo.getQueryObject().getName());
    sb.append("( ").append(entityAlias);
      for ( Iterator it =  queryInfo.getFieldRef().iterator() ; it.hasNext() ; ) {
      FieldReference fieldReference = (FieldReference) it.next() ;
      sb.append(" , ")  ;
        sb.append(fieldReference.getRefTypeAlias()).append(".");
        sb.append(fieldReference.getRefFieldName());
    }
      sb.append(" ) ");
    
      return sb.toString() ;

  }

  /**
   * Emits " from <query object name> as obj ", then one " inner join obj.key as key" per
   * collection key, then queryInfo's select condition verbatim, then ", <reference type> as
   * <alias> " per field reference. Those comma-listed types are tied to the entity only by the
   * equality clauses from buildWhereFieldReferenceString.
   */
  String buildFromString() {

    StringBuffer fromString = new StringBuffer().append(" from ").append(
        EntityUtils.getQueryObjectName(queryInfo));

    fromString.append(" as ").append(entityAlias).append(" ");

    Iterator it = fromAssociateCollection.keySet().iterator();
    while (it.hasNext()) {
      String children = (String) it.next();

      fromString.append(" inner join ").append(entityAlias).append(".").append(children).append(" as ").append(
          children);
    }

    if (StringUtils.isNotBlank(queryInfo.getSelectCondition())) {
      fromString.append(" ").append(queryInfo.getSelectCondition()).append(" ");
    }

    if ( queryInfo.getFieldRef() == null || queryInfo.getFieldRef().isEmpty() ) {
      return fromString.toString() ;
    } 

    for ( Iterator it1 =  queryInfo.getFieldRef().iterator() ; it1.hasNext() ; ) {
      FieldReference fieldReference = (FieldReference) it1.next() ;
      fromString.append(" , ")  ;
      fromString.append(fieldReference.getReferenceType().getName() ) ;
      fromString.append(" as ").append(fieldReference.getRefTypeAlias()).append(" ");
    }

    return fromString.toString() ;

  }

  /**
   * Concatenates clauses in a fixed order: own fields, field-reference joins, associate objects,
   * associate-id subqueries, collection fields, then the extra condition. When queryInfo has
   * fields and a where condition, the " ) " here closes the bracket the wrapper in
   * transactAfterBuildWhereString opens. The bracket buildExtraWhereCondition leaves open is
   * closed by that wrapper's final " ) ". So own clauses C with condition "x > 1" form where 1=1
   * and ( C ) and ( x > 1 ).
   */
  String buildWhereString() {

    StringBuffer whereString = new StringBuffer();

    whereString.append(this.buildWhereFromOwnField());

    whereString.append(buildWhereFieldReferenceString() ) ;
    whereString.append(buildWhereFromAssociateObject());
    whereString.append(buildWhereFromAssociateIdObject());
    whereString.append(buildWhereFromAssociateCollection());

    if (queryInfo.getFields() != null && !queryInfo.getFields().isEmpty()
        && StringUtils.isNotBlank(queryInfo.getWhereCondition())) {
      whereString.append(" ) ");
    }

    whereString.append(buildExtraWhereCondition());

    return transactAfterBuildWhereString(whereString.toString());

  }

  /**
   * Adds " and ( alias.refCodeField = obj.codeField ) " for each reference, which is the join
   * condition for the types listed in the from clause. These always use "and", whatever the
   * query-level conjunction. With no references a single space is returned.
   */
  private String buildWhereFieldReferenceString() {

    StringBuilder sb = new StringBuilder();
    sb.append(" ");

    if ( queryInfo.getFieldRef() == null || queryInfo.getFieldRef().isEmpty() ) {
      return sb.toString() ;
    } 

    for ( Iterator it =  queryInfo.getFieldRef().iterator() ; it.hasNext() ; ) {
      FieldReference fieldReference = (FieldReference) it.next() ;
      sb.append(" and ( ");
      sb.append(fieldReference.getRefTypeAlias()).append(".").append(fieldReference.getRefCodeFieldName());
      sb.append(" = ");
      sb.append(entityAlias).append(".").append(fieldReference.getCodeFidleName());
      sb.append(" ) ");
    }

    return sb.toString() ;

  }

  /**
   * A blank result after deleteSplithSpace gives " where 1=1 ". Otherwise the query-level
   * conjunction is removed from the start (removeStart) and the end before wrapping, so builders
   * may prefix every clause, including the first, with a conjunction.
   */
  private String transactAfterBuildWhereString(String whereString) {

    String str = StringUtils.deleteSplithSpace(whereString);

    if (StringUtils.isBlank(str)) {
      return " where 1=1 ";
    }

    str = StringUtils.removeStart(str, getConjunction());
    str = stripEndConjunctionWord(str);

    StringBuilder result = new StringBuilder();
    result.append(" where 1=1  and (  ");
    result.append(str).append(" ) ");

    return result.toString();
  }

  /**
   * Uses the query-level conjunction, not a field's own type. It is shared by the where wrapper
   * and the id subqueries.
   */
  private String stripEndConjunctionWord(String whereString) {
    return StringUtils.chomp(whereString, getConjunction());
  }

  /**
   * Emits "<field conjunction> ( condition ) " per own field, so each field's conjunction type
   * decides how it joins the clause before it.
   */
  String buildWhereFromOwnField() {

    if (fields.isEmpty()) {
      return "";
    }

    StringBuilder hql = new StringBuilder() ;

    for (Iterator fieldIter = fields.iterator(); fieldIter.hasNext();) {

      Field field = (Field) fieldIter.next();

      // The same test is used by buildParamsAndValues, so a skipped field has neither a clause nor
      // a parameter.
      if (isFieldIgnore(field)) {
        continue;
      }

      hql.append(getConjunction(field));
      hql.append(" ( ").append(buildFieldCondition(field, this.entityAlias)).append(" ) ");
    }
    return hql.toString() ;
  }

  /**
   * Conditions use the collection key as alias, matching the "inner join obj.key as key" of
   * buildFromString. Unlike the other associate clauses they are not wrapped in parentheses.
   */
  String buildWhereFromAssociateCollection() {

    if (fromAssociateCollection.isEmpty()) {
      return "";
    }

    StringBuilder hql = new StringBuilder().append(" ");

    for (Iterator keyIter = fromAssociateCollection.keySet().iterator(); keyIter.hasNext();) {

      String associateObject = (String) keyIter.next();

      List associateObjectFields = fromAssociateCollection.get(associateObject);

      for (Iterator it = associateObjectFields.iterator(); it.hasNext();) {
        Field field = (Field) it.next();

        hql.append(getConjunction(field));
        hql.append(buildFieldCondition(field, associateObject));
      }

    }

    return hql.toString();
  }

  /**
   * Key "category" with field code and eq yields " and  ( obj.category.code = :param ) ", a path
   * through the entity alias.
   */
  String buildWhereFromAssociateObject() {

    if (fromAssociateObject.isEmpty()) {
      return "";
    }

    StringBuilder hql = new StringBuilder().append(" ");

    for (Iterator keyIter = fromAssociateObject.keySet().iterator(); keyIter.hasNext();) {

      String associateObject = (String) keyIter.next();

      List associateObjectFields = fromAssociateObject.get(associateObject);

      for (Iterator it = associateObjectFields.iterator(); it.hasNext();) {
        Field field = (Field) it.next();

        hql.append(getConjunction(field)).append(" ( ");
        hql.append(buildFieldCondition(field, new StringBuilder(entityAlias).append(".")
            .append(associateObject).toString()));
        hql.append(" ) ");
      }

    }

    return hql.toString();
  }

  /**
   * Key "Category" with fields a (eq) and b (gt) yields roughly " and ( obj.categoryId in ( select
   * category.id from Category as category where ( category.a = :pa and category.b > :pb ) ) ) ".
   * Each condition is followed by its own conjunction, and the trailing one is then stripped; the
   * three closing brackets match the three opened.
   */
  String buildWhereFromAssociateIdObject() {

    if (fromAssociateIdObject.isEmpty()) {
      return "";
    }

    StringBuilder hql = new StringBuilder().append(" ");

    for (Iterator keyIter = fromAssociateIdObject.keySet().iterator(); keyIter.hasNext();) {

      String associateIdObject = (String) keyIter.next();

      List fields = fromAssociateIdObject.get(associateIdObject);

      String associateIdObjectAlias = StringUtils.uncapitalize(associateIdObject.trim());

      // The opening conjunction is the query-level one, so it is "" for a type other than and/or.
      hql.append(getConjunction()).append("( ").append(entityAlias).append(".").append(
          associateIdObjectAlias).append("Id ").append(" in ( ");

      hql.append(" select ").append(associateIdObjectAlias).append(".id").append(
          " from ").append(associateIdObject).append(" as ").append(associateIdObjectAlias).append(
          " ").append(" where ( ");

      for (Iterator it = fields.iterator(); it.hasNext();) {
        Field field = (Field) it.next();
        hql.append(buildFieldCondition(field, associateIdObjectAlias));
        hql.append(getConjunction(field));
      }
      // The chomp applies to the whole accumulated text, so only the conjunction after this key's
      // last field is affected.
      hql = new StringBuilder(stripEndConjunctionWord(hql.toString())) ;
      hql.append(" ) ) ) ");
    }

    return hql.toString();
  }

  /**
   * With queryInfo fields present, the condition is opened but left unclosed (see
   * buildWhereString). Without fields it is closed here; a blank condition gives "".
   */
  String buildExtraWhereCondition() {
    if (StringUtils.isNotBlank(queryInfo.getWhereCondition())) {
      if (queryInfo.getFields() != null && !queryInfo.getFields().isEmpty()) {
        return new StringBuilder(" and ( ").append(queryInfo.getWhereCondition()).toString();
      }
      return new StringBuilder(" and ( ").append(queryInfo.getWhereCondition()).append(" ) ").toString();
    }
    return "";
  }

  /**
   * Maps each condition code to an HQL comparison against ":fieldParam". Codes are tested by
   * separate ifs, so an unknown code yields just " ", and condition must be non-null. Only fields
   * that passed isFieldIgnore arrive here, so the values the rewriting branches dereference are
   * non-null. "is null" and "is not null" bind no parameter.
   */
  String buildFieldCondition(Field field, String fromAlias) {

    String fieldName = checkPropertyPath(field.getFieldName());

    String fieldParam = field.getFieldParam();

    String condition = field.getCondition();

    StringBuilder str = new StringBuilder().append(" ");

    if (condition.equals("eq")) {
      str.append(fromAlias).append(".").append(fieldName).append(" = :").append(fieldParam).append(" ");
    }

    if (condition.equals("neq")) {
      str.append(fromAlias).append(".").append(fieldName).append(" != :").append(fieldParam).append(" ");
    }

    if (condition.equals("eqic")) {
      // Both the bound value and the column are lowered, so "AbC" is bound as "abc" against
      // lower(column).
      field.setFieldValue(field.getFieldValue().toString().toLowerCase());
      str.append("lower(").append(fromAlias).append(".").append(fieldName).append(")=:")
          .append(fieldParam).append(" ");
    }

    if (condition.equals("likes")) { // like '%aaa'
      // "a_" is bound as "%a\_", so the trailing underscore matches literally.
      field.setFieldValue(new StringBuilder("%").append(convrLikeValue(field.getFieldValue(),"likes")).toString());

      str.append(fromAlias).append(".").append(fieldName).append(" like :").append(fieldParam).append(
          " ");

    }

    if (condition.equals("likesic")) {// like '%aaa'
      field.setFieldValue(new StringBuilder("%")
          .append(convrLikeValue(field.getFieldValue().toString().toLowerCase(),"likesic")).toString());

      str.append("lower(").append(fromAlias).append(".").append(fieldName)
          .append(") like :").append(fieldParam).append(" ");

    }

    if (condition.equals("likee")) {// like 'aaa%'
      // "_a" is bound as "\_a%".
      field.setFieldValue(new StringBuilder(convrLikeValue(field.getFieldValue(),"likee")).append("%").toString());
      str.append(fromAlias).append(".").append(fieldName).append(" like :").append(fieldParam).append(
          " ");
    }

    if (condition.equals("likeeic")) {// like 'aaa%'
      field.setFieldValue(new StringBuilder(convrLikeValue(field.getFieldValue().toString().toLowerCase(),"likeeic")).append("%").toString());
      str.append("lower(").append(fromAlias).append(".").append(fieldName)
          .append(") like :").append(fieldParam).append(" ");
    }

    if (condition.equals("likea")) {// like '%aaa%'
      field.setFieldValue(new StringBuilder("%").append(convrLikeValue(field.getFieldValue(),"likea")).append(
          "%").toString());
      str.append(fromAlias).append(".").append(fieldName).append(" like :").append(fieldParam).append(
          " ");
    }

    // This branch does not pass through convrLikeValue, so "_" and "%" in the value keep their
    // wildcard meaning.
    if (condition.equals("likeaic")) {// like '%aaa%'
      field.setFieldValue(new StringBuilder("%").append(field.getFieldValue().toString().toLowerCase())
          .append("%").toString());

      str.append("lower(").append(fromAlias).append(".").append(fieldName).append(") like :")
          .append(fieldParam).append(" ");
    }

    if (condition.equals("ge")) {
      str.append(fromAlias).append(".").append(fieldName).append(" >= :").append(fieldParam).append(" ");
    }

    if (condition.equals("gt")) {
      str.append(fromAlias).append(".").append(fieldName).append(" > :").append(fieldParam).append(" ");
    }

    if (condition.equals("le")) {
      str.append(fromAlias).append(".").append(fieldName).append(" <= :").append(fieldParam).append(" ");
    }

    if (condition.equals("lt")) {
      str.append(fromAlias).append(".").append(fieldName).append(" < :").append(fieldParam).append(" ");
    }

    if (condition.equals("is null")) {
      str.append(fromAlias).append(".").append(fieldName).append(" is null ");
    }

    if (condition.equals("is not null")) {
      str.append(fromAlias).append(".").append(fieldName).append(" is not null ");
    }

    // buildParamsAndValues turns a String value here into a Set split on commas.
    if (condition.equals("in")) {
      str.append(fromAlias).append(".").append(fieldName).append(" in (:").append(fieldParam).append(") ");
    }

    if (condition.equals("not in")) {
      str.append(fromAlias).append(".").append(fieldName).append(" not in (:").append(fieldParam)
          .append(") ");
    }

    return str.toString();
  }
  
  /**
   * Accepts null. Otherwise each dot-separated segment of the trimmed path must be a Java
   * identifier, or SystemRuntimeException is thrown. The -1 limit keeps empty segments, so "a..b",
   * ".a" and "a." fail, as do "code desc" and "a.1b". The untrimmed path is returned. It guards
   * field names, associate keys and order-by properties before they reach HQL.
   */
  private static String checkPropertyPath(String path) {
    if (path == null) {
      return path;
    }
    String[] parts = path.trim().split("\\.", -1);
    for (String part : parts) {
      boolean valid = part.length() > 0 && Character.isJavaIdentifierStart(part.charAt(0));
      for (int i = 1; valid && i < part.length(); i++) {
        valid = Character.isJavaIdentifierPart(part.charAt(i));
      }
      if (!valid) {
        throw new SystemRuntimeException(new StringBuilder(" Invalid property name : ").append(path).toString());
      }
    }
    return path;
  }

  /**
   * Examines only the first and last characters. A leading "_" or "%" is escaped with a backslash
   * except for likes, likesic and likea. A trailing one is escaped except for likee, likeeic and
   * likea, so likea escapes nothing. Null gives "".
   */
  private static String convrLikeValue(Object value ,String likeType)
  {
      if(value == null )
      {
          return "" ;
      }
      
      String str = value.toString() ;
      if( str.startsWith("_") && !"likes".equals(likeType) && !"likesic".equals(likeType) && !"likea".equals(likeType) )
      {
          str= str.replaceFirst("_", "\\\\_") ;
      }
      
      if( str.startsWith("%") && !"likes".equals(likeType) && !"likesic".equals(likeType) && !"likea".equals(likeType) )
      {
          str= str.replaceFirst("%", "\\\\%") ;
      }
      
      // The "\\_" check keeps an already escaped trailing underscore from being escaped twice.
      if( str.endsWith("_") && !str.endsWith("\\_") &&  !"likee".equals(likeType) && !"likeeic".equals(likeType) && !"likea".equals(likeType) )
      {
          str = str.subSequence(0, str.length()-1) +"\\_" ;
      }
      
      if( str.endsWith("%") && !str.endsWith("\\%") && !"likee".equals(likeType) && !"likeeic".equals(likeType) && !"likea".equals(likeType))
      {
          str = str.substring(0, str.length()-1) +"\\%" ;
      }
      
      
      return  str;
  }

  /**
   * Returns "" for any type other than "and" or "or". The conjunction type must be non-null.
   */
  String getConjunction() {
    if (queryInfo.getConjunctionType().equals("and")) {
      return " and ";
    } else if (queryInfo.getConjunctionType().equals("or")) {
      return " or ";
    } else {
      return "";
    }
  }

  /**
   * "exist" and "not" are emitted as those words. Any other value, including null, falls back to "
   * and ".
   */
  String getConjunction(Field field) {

    if ("and".equals(field.getConjunctionType())) {
      return " and ";
    } else if ("or".equals(field.getConjunctionType())) {
      return " or ";
    } else if ("exist".equals(field.getConjunctionType())) {
      return " exist ";
    } else if ("not".equals(field.getConjunctionType())) {
      return " not ";
    } else {
      return " and ";
    }

  }
  

  /**
   * Covers every non-ignored field of queryInfo, including associate ones, and skips the null
   * checks because they have no placeholder. For in/not in, a String "a,b" becomes a Set, a
   * Collection is passed as is, and other types add no entry. Because values are rewritten in
   * place, a second build over the same Field objects sees already-decorated values.
   */
  Map buildParamsAndValues() {

    Map paramsValues = new HashMap();

    for (Iterator fieldIter = queryInfo.getFields().iterator(); fieldIter.hasNext();) {

      Field field = (Field) fieldIter.next();

      if (isFieldIgnore(field)) {
        continue;
      }

      if (field.getCondition().equals("is not null") || field.getCondition().equals("is null")) {
        continue;
      }

      if (field.getCondition().equals("in") || field.getCondition().equals("not in")) {

        if (field.getFieldValue() instanceof String) {
          Set inValues = StringUtils.commaDelimitedListToSet(field.getFieldValue().toString());
          paramsValues.put(field.getFieldParam(), inValues);
        }

        if (field.getFieldValue() instanceof Collection) {
          paramsValues.put(field.getFieldParam(), field.getFieldValue());
        }
      } else {
        paramsValues.put(field.getFieldParam(), field.getFieldValue());
      }

    }

    // add param and value to HQL that from acl

    paramsValues.putAll(queryInfo.getAclParamValues());

    return paramsValues;
  }

  /**
   * Every key is validated and emitted as "obj.key", followed by " asc" or " desc" when the value
   * matches ignoring case, otherwise by nothing. The trailing ", " is then cut. {name: "ASC",
   * code: ""} iterated in that order gives " order by obj.name asc, obj.code". Values must be
   * non-null; an empty map gives "".
   */
  String buildOrderByString() {

    StringBuffer hql = new StringBuffer();

    Map orderByProps = queryInfo.getOrderByProps();

    // build order by string
    for (Iterator it = orderByProps.keySet().iterator(); it.hasNext();) {

      String property = (String) it.next();

      checkPropertyPath(property);

      if (hql.length() == 0) {
        hql.append(" order by ");
      }
      hql.append(entityAlias).append(".").append(property);

      if (orderByProps.get(property).toString().equalsIgnoreCase("asc")) {
        hql.append(" asc, ");
      } else if (orderByProps.get(property).toString().equalsIgnoreCase("desc")) {
        hql.append(" desc, ");
      } else {
        hql.append(", ");
      }

    }

    if (!hql.toString().equals("")) {
      return hql.substring(0, hql.length() - 2);
    } else {
      return "";
    }

  }

  /**
   * "a;b'c" becomes "'a','b c'". The input is split on ';' (StringTokenizer skips empty tokens),
   * each single quote becomes a space, and every value is quoted. No tokens gives "".
   */
  String buildInString(String str) {

    // 用';'分隔的字串
    List<String> values = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(str, ";");
    while (st.hasMoreTokens()) {
      String value = st.nextToken();
      // 處理單引號問題
      values.add(value.replaceAll("'", " "));
    }

    String returnValue = "";
    Iterator it = values.iterator();
    while (it.hasNext()) {
      String value = (String) it.next();
      returnValue = returnValue + "'" + value + "',";
    }

    if (!returnValue.equals("")) {
      return returnValue.substring(0, returnValue.length() - 1);
    } else {
      return "";
    }
  }

  String buildEntityAlias() {
    return entityAlias;
  }

  /**
   * Resets per-build state so one builder can be reused. The maps are cleared, the copied list is
   * pruned of associate fields, and the Field objects stay shared with queryInfo. A field with
   * several associate settings goes to the collection map first, then id-object, then object.
   */
  private void prepareBuild() {

    entityAlias = EntityUtils.getQueryObjectAlias(queryInfo); 

    fromAssociateCollection.clear();
    fromAssociateObject.clear();
    fromAssociateIdObject.clear();

    fields = new ArrayList<Field>();
    fields.addAll(queryInfo.getFields());

    for (Iterator it = fields.iterator(); it.hasNext();) {

      Field field = (Field) it.next();

      // a field without a value stays with the own fields, which leave it out
      if (isFieldIgnore(field)) {
        continue;
      }

      if (StringUtils.isNotEmpty(field.getFromAssociateCollection())) {

        String fromAssociateCollectionKey = field.getFromAssociateCollection().trim();

        putFieldToAssociateMap(fromAssociateCollectionKey, field, fromAssociateCollection);

        it.remove();

      } else if (StringUtils.isNotEmpty(field.getFromAssociateIdObject())) {

        String fromAssociateIdObjectKey = field.getFromAssociateIdObject().trim();

        putFieldToAssociateMap(fromAssociateIdObjectKey, field, fromAssociateIdObject);

        it.remove();

      } else if (StringUtils.isNotEmpty(field.getFromAssociateObject())) {

        String fromAssociateObjectKey = field.getFromAssociateObject().trim();

        putFieldToAssociateMap(fromAssociateObjectKey, field, fromAssociateObject);

        it.remove();

      }

    }
    
    if ( queryInfo.getFieldRef() != null && !queryInfo.getFieldRef().isEmpty() ) {
      // buildFieldRefAlias
      for ( int i = 0 ; i < queryInfo.getFieldRef().size() ; i++ ) {
        FieldReference fieldRef = (FieldReference) queryInfo.getFieldRef().get(i);
        // An unnamed reference gets "<uncapitalized simple name>_<index>", so a Category at index
        // 1 becomes "category_1". The alias is stored on the FieldReference, so select, from and
        // where agree.
        if ( StringUtils.isEmpty(fieldRef.getRefTypeAlias())) {
          fieldRef.setRefTypeAlias( new StringBuilder( StringUtils.uncapitalize(fieldRef.getReferenceType().getSimpleName()) ) 
          .append("_").append(i).toString()) ;
        }
      }
    }

  }

  /**
   * The key is validated first, and fields sharing a key keep their list order.
   */
  private void putFieldToAssociateMap(String associateKey, Field field,
      Map<String, List<Field>> associateObject2FieldsMap) {

    checkPropertyPath(associateKey);

    List<Field> associateObjectFields = associateObject2FieldsMap.get(associateKey);

    if (associateObjectFields == null) {
      associateObjectFields = new ArrayList<Field>();
    }

    associateObjectFields.add(field);

    associateObject2FieldsMap.put(associateKey, associateObjectFields);

  }

  private boolean isFieldIgnore(Field field) {

    // is null / is not null 不需要值，不可忽略
    if (field.getCondition().equals("is not null")) {
      return false;
    }

    if (field.getCondition().equals("is null")) {
      return false;
    }

    // Only null, a value equal to "" or an empty Collection is ignored; a blank String such as " "
    // is kept.
    if (field.getFieldValue() == null) {
      return true;
    }

    if (field.getFieldValue().equals("")) {
      return true;
    }

    if (field.getFieldValue() instanceof Collection) {
      return ((Collection) field.getFieldValue()).isEmpty();
    }

    return false;

  }

  /**
   * 转换成QueryEntry
   * 
   * @return QueryEntry
   */
  public QueryEntry buildHQL() {

    if (queryInfo == null) {
      throw new SystemRuntimeException(" QueryInfo is null can not build HQL.");
    }

    QueryEntry entry = new QueryEntry();
    
    // Must run first, since it sets the alias, fills the maps the select and from strings read,
    // and names field references.
    prepareBuild();

    entry.setAclString(queryInfo.getAclString());
    entry.setEntityAlias(buildEntityAlias());
    entry.setSelectString(buildSelectString());
    entry.setFromString(buildFromString());
    entry.setWhereString(buildWhereString());
    entry.setOrderByString(buildOrderByString());
    // Runs after the where string because the like and eqic conditions rewrite field values there.
    entry.setParamsValues(buildParamsAndValues());
    // Its inputs (collection map, distinct flag, field references) are unchanged by the steps
    // between, so the rebuilt string is equal.
    entry.setSelectString(buildSelectString());

    logger.debug(new StringBuilder(" QueryInfo query object       :").append(
        EntityUtils.getQueryObjectName(queryInfo)).toString());
    logger.debug(new StringBuilder(" QueryInfo select  HQL String :").append(entry.getSelectString())
        .toString());
    logger.debug(new StringBuilder(" QueryInfo from    HQL String :").append(entry.getFromString())
        .toString());
    logger.debug(new StringBuilder(" QueryInfo where   HQL String :").append(entry.getWhereString())
        .toString());
    logger.debug(new StringBuilder(" QueryInfo orderby HQL String :").append(entry.getOrderByString())
        .toString());
    logger.debug(new StringBuilder(" QueryInfo params  and values :").append(entry.getParamsValues()).toString());

    return entry;

  }

  /**
   * Returns the live map. The next buildHQL clears and refills it, including a map passed to the
   * setter.
   */
  public Map getFromAssociateCollection() {
    return fromAssociateCollection;
  }

  public void setFromAssociateCollection(Map<String, List<Field>> fromAssociateCollection) {
    this.fromAssociateCollection = fromAssociateCollection;
  }

  public QueryInfo getQueryInfo() {
    return queryInfo;
  }

  public void setQueryInfo(QueryInfo queryInfo) {
    this.queryInfo = queryInfo;
  }

}
