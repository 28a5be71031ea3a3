/*
 * Reflection and Hibernate helpers for entities. They unwrap proxies to their real object or
 * class, force lazy properties along dotted paths to load, and push a parent's id down into its
 * child sets. They also build aliases and names from classes, QueryInfo objects and HQL strings.
 * Dotted-path loading recurses through initEntityByProps, which calls initEntity at each step and
 * fans out over Set-typed properties. getResFromEntity reads the static messageStokens array,
 * which setMessageStokens replaces for every caller.
 */
package com.cydedor.util;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.hibernate.BaseObject;
import com.cydedor.query.QueryInfo;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxy;

public class EntityUtils {

    /**
     * Indexes of the dot-separated class name parts that getResFromEntity joins; the default picks
     * parts 2 and 4.
     */
    private static int[] messageStokens = new int[] { 2, 4 };
    /**
     * For a Hibernate proxy, returns the underlying object, which the lazy initializer loads if
     * needed; any other value, null included, comes back unchanged.
     */
    public static Object getEntityValue(Object entity){
    	if(entity instanceof HibernateProxy){
    		return ((HibernateProxy)entity).getHibernateLazyInitializer().getImplementation();
    	}else{
    		return entity;
    	}
    }
    
    /**
     * Reports the persistent class name for a proxy instead of the generated proxy class; a null
     * argument throws NullPointerException.
     */
    public static String getEntityName(Object entity){
    	if(entity instanceof HibernateProxy){
    		return ((HibernateProxy)entity).getHibernateLazyInitializer().getPersistentClass().getName();
    	}else{
    		return entity.getClass().getName();
    	}
    }
    public static String getEntitySimpleName(Object entity){
    	if(entity instanceof HibernateProxy){
    		return ((HibernateProxy)entity).getHibernateLazyInitializer().getPersistentClass().getSimpleName();
    	}else{
    		return entity.getClass().getSimpleName();
    	}
    }

    /**
     * Maps a proxy class to its superclass, then cuts at the first '$', so a nested class
     * com.x.Outer$Inner gives com.x.Outer.
     */
    public static String getClassName(Class clazz) {
        return getProxiedClass(clazz).getName().split("\\$")[0];
    }

    public static String getClassSimpleName(Class clazz){
    	return getProxiedClass(clazz).getSimpleName().split("\\$")[0];
    }

    // Hibernate's javassist proxies are named "Item_$$_javassist_0": their superclass is the entity.
    private static Class getProxiedClass(Class clazz) {
        return HibernateProxy.class.isAssignableFrom(clazz) ? clazz.getSuperclass() : clazz;
    }
    /**
     * Only BaseObject elements are initialized; others, nulls included, are skipped.
     */
    public static void initEntitysByInitProps(List entities, List<String> initProps) {
        for (Object entity : entities) {
            if (entity instanceof BaseObject) {

                initEntityByInitProps(entity, initProps);
            }
        }
    }

    public static boolean isEntityInitialized(Object entity) {
        return Hibernate.isInitialized(entity);
    }

    public static void initEntityByInitProps(Object entity, List<String> initProps) {

        for (String initProp : initProps) {
            // Each path such as "order.customer" becomes a new segment list, because
            // initEntityByProps removes elements from the list it is given.
            String[] str = initProp.split("\\.");
            List<String> props = new ArrayList<String>();
            for (int i = 0; i < str.length; i++) {

                props.add(str[i]);
            }
            initEntityByProps(entity, props);
        }
    }

    private static void initEntityByProps(Object entity, List<String> props) {
        // Recursion ends once the path is used up or a step yields null.
        if(props.size()==0||entity==null)return;
        String prop = props.get(0);
        initEntity(entity, prop);
        try {
            // A property declared exactly as java.util.Set fans out: each element gets its own
            // copy of the path minus its first segment. Every other declared type takes the
            // single-value branch.
            if (PropertyUtils.getPropertyType(entity, prop).getName().equals(
                    "java.util.Set")) {
                Set propValue = (Set) PropertyUtils.getProperty(
                        entity, prop);
                // A null set ends the walk for this branch.
                if (props.size() == 0||propValue==null) {
                    return;
                }
                Iterator iterator = propValue.iterator();

                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    List childProps = new ArrayList();
                    for (int i = 0; i < props.size(); i++) {
                        if (i != 0) {
                            childProps.add(props.get(i));

                        }
                    }
                    initEntityByProps(obj, childProps);
                }
            } else {
                // Drops the first segment in place (remove(Object) takes the first equal element,
                // index 0), then recurses into the property value. Example: ["order","customer"]
                // on an item reads item.order, then initializes its customer.
                props.remove(prop);     
                initEntityByProps(PropertyUtils.getProperty(entity, prop), props);
            }
        } catch (Exception e) {
            // Any exception in this step, such as one from a property name the bean lacks, is
            // wrapped in SystemRuntimeException.
            throw new SystemRuntimeException("initEntityByProps error",e) ;
        }
    }

    private static void initEntity(Object entity, String prop) {

        try {
            Hibernate.initialize(PropertyUtils.getProperty(entity, prop));
        } catch (Exception e) {
            throw new SystemRuntimeException("initEntityByProps error",e) ;
        }
    }

    /**
     * Keeps the text after the last dot, trims it and lowercases the first letter:
     * "com.x.OrderItem" gives "orderItem".
     */
    public static String getEntityAlias(String entityName) {
        if (entityName.lastIndexOf(".") != -1) {
            entityName = entityName
                    .substring(entityName.lastIndexOf(".") + 1);
        }
        return org.apache.commons.lang.StringUtils
                .uncapitalize(org.apache.commons.lang.StringUtils.trim(entityName));
    }

    /**
     * Example: ("order.customer", 3) gives "acl_3_order_customer".
     */
    public static String getAclPropertyAlias(String originPropertyName, int sequence) {
        return "acl_" + sequence + "_" + originPropertyName.replace(".", "_");
    }

    /**
     * Uses the entity alias when not blank, else the query object name; both pass through
     * getEntityAlias, so "MyAlias" returns as "myAlias".
     */
    public static String getQueryObjectAlias(QueryInfo queryInfo) {
        return getEntityAlias(org.apache.commons.lang.StringUtils
                .isBlank(queryInfo.getEntityAlias()) ? getQueryObjectName(queryInfo) : queryInfo
                .getEntityAlias());
    }
   
    /**
     * Prefers the Class in queryObject over the queryObjectName string; with neither set it throws
     * IllegalArgumentException.
     */
    public static String getQueryObjectName(QueryInfo queryInfo){
        String queryObjectName = null;
        if ((queryInfo.getQueryObject() != null)) {
            queryObjectName = queryInfo.getQueryObject()
                    .getName();
        } else if (org.apache.commons.lang.StringUtils.isNotBlank(queryInfo
                .getQueryObjectName())) {
            queryObjectName = queryInfo.getQueryObjectName();
        } else {
            throw new IllegalArgumentException("Query Object not set.");
        }
        return queryObjectName;
    }

    /**
     * With the default stokens {2,4}, com.cydedor.abc.entity.Foo splits into five parts and yields
     * "abc.Foo"; a name with four or fewer parts throws IllegalArgumentException.
     */
    public static String getResFromEntity(Class clazz) {

        String className = getClassName(clazz);
        String[] classNameParts = className.split("\\.");

        StringBuffer result = new StringBuffer();

        for (int stokenIndex : messageStokens) {

            if (stokenIndex >= classNameParts.length) {

                throw new IllegalArgumentException(
                        " stokens length not illeagl ");

            }

            result.append(classNameParts[stokenIndex]).append(".");

        }

        // Cuts the trailing dot left by the last append.
        return result.substring(0, result.length() - 1);

    }

    public static void setMessageStokens(int[] stokens) {

        messageStokens = stokens;

    }
    /**
     * 将父对象的ID放入到子对象中
     */
    public static void setParentIDToChildren(Object parent){
    	// The target property is the entity's simple name passed through firstCharToLowCase, plus
    	// "Id"; the parent must be a BaseObject or the cast on the next line throws.
    	String parentIdProp = StringUtils.firstCharToLowCase(EntityUtils.getEntitySimpleName(parent))+"Id";
    	Object parentIdValue = ((BaseObject)parent).getIDValue();
    	
    	setParentIDToChildren(parent, parentIdProp, parentIdValue);
    	
    }
    
    /**
     * Writes the same id property and value into every element of every Set-typed property, then
     * recurses into each child, so grandchildren receive the top parent's id too. A child lacking
     * the property throws NoSuchMethodException, which is swallowed and skips the rest of that
     * set.
     */
    private static void setParentIDToChildren(Object parent,String parentIdProp,Object parentIdValue){

    	PropertyDescriptor[] props =  PropertyUtils.getPropertyDescriptors(parent);

    	for(PropertyDescriptor prop:props){
    		if(prop.getPropertyType().getName().equals("java.util.Set")){
    			try {
					Set childs = (Set)PropertyUtils.getProperty(parent, prop.getName());
					if(childs==null)continue;
					for(Object child:childs){
						PropertyUtils.setProperty(child, parentIdProp, parentIdValue);
						setParentIDToChildren(child, parentIdProp, parentIdValue);
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException("system error");
				} catch (InvocationTargetException e) {
					throw new RuntimeException("system error");
				}catch(NoSuchMethodException e){
    			
    				
    			}
    		}
    	}
    	
    	
    	
    }
    
	/**
	 * Maps each entity's simple name to its alias in an HQL string. For example, "select o from
	 * com.x.Order o, Item as i where ..." gives {Order=o, Item=i}.
	 */
	public static Map<String,String> getEntityNameAndAliasFromQueryString(String queryString){

		Map<String,String> nameAlias = new HashMap<String,String>();
		// Collapses runs of spaces so the single-space keyword searches and the split on " " below
		// line up; tabs and newlines are left alone.
		queryString = queryString.replaceAll("[ ]{2,}"," ");
		// Positions come from the lowercase copy, while substrings come from the original, so
		// entity names keep their case.
		String lowerQueryString = queryString.toLowerCase();
		
		int fromPosition = lowerQueryString.indexOf(" from ");
		int start = lowerQueryString.indexOf("(");
// When a '(' comes before the first " from ", that from may belong to a subquery; the loop steps
// past each later ')' and searches again until no '(' precedes the found from.
if(start!=-1&&fromPosition>start){
			
			int end = lowerQueryString.indexOf(")");
			
			fromPosition = lowerQueryString.indexOf(" from ",end);
			start = lowerQueryString.indexOf("(",start+1);
			while(start!=-1&&fromPosition>start){
				end = lowerQueryString.indexOf(")",end+1);
				fromPosition = lowerQueryString.indexOf(" from ",end);
				start = lowerQueryString.indexOf("(",start+1);
				
			}
			
		}
		// The from clause ends at the first " where " after it, else " group by ", else " order by
		// ".
		int endPosition = lowerQueryString.indexOf(" where ", fromPosition);
		if(endPosition==-1)endPosition = lowerQueryString.indexOf(" group by ", fromPosition);
		if(endPosition==-1)endPosition = lowerQueryString.indexOf(" order by ", fromPosition);
		
		String fromString = null;
		
		// fromPosition points at the space before "from", so +5 starts right after the word; with
		// no ending keyword the clause runs to the end.
		if(endPosition!=-1&&endPosition>fromPosition){
			
			 fromString = queryString.substring(fromPosition+5,endPosition);
			
		}else{
			
			 fromString = queryString.substring(fromPosition+5);
		}
		
		String[] parts = fromString.split(",");
		
		for(String eachEntityNameAndAlias:parts){
			
			eachEntityNameAndAlias = eachEntityNameAndAlias.trim();
			
			String[] nameAndAlias = eachEntityNameAndAlias.split(" ");
			// Each comma-separated entry needs a name and an alias, so a bare name throws; with
			// more words, as in "Item as i", the first is the name and the last the alias.
			if(nameAndAlias.length<2){
				throw new SystemRuntimeException("error on parser the entity name and alias from query string ["+eachEntityNameAndAlias+"]");
			}
			String entityFullName = nameAndAlias[0];
			String entityAlias = nameAndAlias[nameAndAlias.length-1];
			
			String[] entityFullNameSplits = entityFullName.split("\\.");
			
			String entitySimpleName = entityFullNameSplits[entityFullNameSplits.length-1];
			// A later entry with the same simple name overwrites the earlier alias.
			nameAlias.put(entitySimpleName,entityAlias);
		}
		return nameAlias;
	}
}
