/*
 * Offers lookups that name entity classes by string and delegate to BaseServiceImpl. loadAll,
 * loadAllWithoutCached, loadAllByActived, findByPropertyInit and loadByPK resolve the name with
 * Class.forName themselves and wrap ClassNotFoundException in SystemRuntimeException.
 * findByProperty, loadByID and loadByIDInit pass the string name straight to base overloads. The
 * Init-suffixed methods forward a list of property paths to initialize.
 */
package com.cydedor.service.impl;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryInfo;
import com.cydedor.service.CommonServiceWeb;

import java.util.List;

public class CommonServiceWebImpl extends BaseServiceImpl implements
		CommonServiceWeb {

	public List loadAll(String className) {

		// Each Class.forName call in this class fails the same way: an unknown name throws
		// SystemRuntimeException holding the original exception.
		try {
			return super.loadAll(Class.forName(className));
		} catch (ClassNotFoundException e) {

			throw new SystemRuntimeException("className:" + className
					+ "inValid!", e);
		}
	}

	public List loadAllWithoutCached(String className) {
		try {
			return super.loadAllWhitoutCached(Class.forName(className));
		} catch (ClassNotFoundException e) {

			throw new SystemRuntimeException("className:" + className
					+ "inValid!", e);
		}
	}

	public List loadAllByActived(String className) {
		try {
			return super.loadAllByActived(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new SystemRuntimeException("className:" + className
					+ "inValid!", e);
		}
	}

	/**
	 * The value arrives as a String, not an Object, and the class name is resolved by the base
	 * overload, not here.
	 */
	public List findByProperty(String className, String property, String value) {
		return super.findByProperty(className, property, value);
	}

	public List findByPropertyInit(String className, String property,
			String value, List<String> initProps) {
		try {
			return super.findByProperty(Class.forName(className), property,
					value, initProps);
		} catch (ClassNotFoundException e) {

			throw new SystemRuntimeException("className:" + className
					+ "inValid!", e);
		}

	}

	public Object loadByID(String className, String id) {
		return super.load(className, id);
	}

	public Object loadByIDInit(String className, String id, List<String> initProps) {
		return super.load(className, id, initProps);
	}

	/**
	 * Resolves the class here, then looks up a single object by property and value.
	 */
	public Object loadByPK(String className, String property, String value){
		try {
			return super.loadByPK(Class.forName(className), property, value);
		} catch (ClassNotFoundException e) {

			throw new SystemRuntimeException("className:" + className
					+ "inValid!", e);
		}
	}

	public Object findByQuery(QueryInfo info) {
		return super.findByQuery(info);
	}

	public Object findByQueryInit(QueryInfo info, List<String> initProps) {
		return super.findByQuery(info, initProps);

	}

	public Object findByProcQuery(ProcQueryInfo info) {
		return super.findByProcQuery(info);
	}

}
