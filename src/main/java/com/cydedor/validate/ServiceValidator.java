/*
 * Intercepts service method calls and, before letting them proceed, validates a chosen argument
 * against reference and unique index rules stored as Reference and UniqueIndex records.
 * validateMethods lists which method names to watch and which argument position holds the entity.
 * invoke picks that argument, and validate runs the existence checks and then the uniqueness
 * checks, both through ServiceValidateHelper queries. Failures from every rule are gathered and
 * thrown as one ValidateRuntimeException, which stops the call before invocation.proceed() runs.
 */
package com.cydedor.validate;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.exception.ValidateRuntimeException;
import com.cydedor.hibernate.BaseObject;
import com.cydedor.service.CommonService;
import com.cydedor.validate.entity.Reference;
import com.cydedor.validate.entity.ReferenceColPair;
import com.cydedor.validate.entity.UniqueIndex;
import com.cydedor.validate.entity.UniqueIndexCol;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceValidator implements MethodInterceptor {

    private Log logger = LogFactory.getLog(ServiceValidator.class);

    /**
     * Separator placed between messages when several failures are joined.
     */
    private String ERROR_SPEC = "\n";

    /**
     * Property of Reference and UniqueIndex records that holds the fully qualified class name the
     * rule applies to.
     */
    private static String REFERENCE_ENTITY_CLASS_FIELD_NAME = "entityClass";

    private static String UNIQUE_INDEX_ENTITU_CLASS_FIELD_NAME = "entityClass";

    /**
     * ValidateMethodArg entries; a null list disables all validation.
     */
    private List validateMethods;

    /**
     * Set through setters; both must be set before invoke validates anything.
     */
    CommonService commonService;

    ServiceValidateHelper validateHelper;

    public Object invoke(MethodInvocation invocation) throws Throwable {
        if (validateMethods != null) {
            Iterator it = validateMethods.iterator();
            while (it.hasNext()) {
                ValidateMethodArg validateArg = (ValidateMethodArg) it.next();
                // Matches by method name only, so every overload with that name is checked, and
                // several entries for the same name each validate their own argument.
                if (invocation.getMethod().getName().equals(validateArg.getMethodName())) {
                    // An argument position beyond the actual argument count is only logged as a
                    // warning, and the call still proceeds.
                    if (invocation.getArguments() != null && invocation.getArguments().length > validateArg.getArgSequence()) {
                        if (invocation.getArguments()[validateArg.getArgSequence()] != null) {
                            validate(invocation.getArguments()[validateArg.getArgSequence()]);
                        } else {
                            if (logger.isDebugEnabled()) {
                                logger.debug(invocation.getThis() + "'s " + validateArg + " argument is null skip validate.");
                            }
                        }
                    } else {
                        if (logger.isWarnEnabled() && invocation.getArguments() != null && invocation.getArguments().length <= validateArg.getArgSequence()) {
                            logger.warn(new StringBuilder(" skip validate ").append(invocation.getThis()).append("'s ")
                                    .append(validateArg)
                                    .append(" only have ")
                                    .append(invocation.getArguments().length).append(" arguments actual.").toString());
                        }
                    }
                }
            }
        }
        // Reached only when no validation threw.
        return invocation.proceed();
    }

    private void validate(Object target) throws ValidateRuntimeException {
        StringBuilder errors = new StringBuilder();
        // Both checks always run so one failure doesn't hide the other; their messages are joined
        // with ERROR_SPEC.
        try {
            validateExist(target);
        } catch (ValidateRuntimeException error) {
            errors.append(error.getMessage());
        }
        try {
            validateUniqe(target);
        } catch (ValidateRuntimeException error) {
            if (errors.length() > 0) {
                errors.append(ERROR_SPEC);
            }
            errors.append(error.getMessage());
        }

        if (errors.length() > 0) {
            throw new ValidateRuntimeException(errors.toString());
        }
    }

    private void validateExist(Object validateTarget) throws ValidateRuntimeException {
        // Rules are looked up by the exact runtime class name of the target, so a subclass or
        // proxy class finds only rules stored under its own name.
        List<Reference> cdmReferences = loadByProperty(Reference.class,
                REFERENCE_ENTITY_CLASS_FIELD_NAME,
                validateTarget.getClass().getName());
        StringBuilder errors = new StringBuilder();
        for (Reference cdmReference : cdmReferences) {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("validate ").append(validateTarget.getClass().getName()).append("'s '")
                        .append(cdmReference.getRefName())
                        .append("' reference exist.").toString());
            }
            try {
                boolean allPropertyIsNull = true;
                // LinkedHashMap keeps the column pair order, so the query and the error message
                // list the columns in that order.
                Map propertyValues = new LinkedHashMap(cdmReference
                        .getReferenceColPairs().size());
                Iterator it = cdmReference.getReferenceColPairs().iterator();
                while (it.hasNext()) {
                    ReferenceColPair referenceColumn = (ReferenceColPair) it.next();
                    try {
                        Object propertyValue = PropertyUtils.getProperty(validateTarget, referenceColumn.getAttrName());
                        // Tracks whether every source value is null; the map is keyed by the
                        // referenced entity's attribute name, with the value read from the
                        // target's own attribute.
                        allPropertyIsNull = allPropertyIsNull && propertyValue == null;
                        propertyValues.put(referenceColumn.getRefAttrName(), propertyValue);
                    } catch (IllegalAccessException e) {
                        // Reflection failures aren't collected like validation messages; they
                        // propagate as SystemRuntimeException and abort the whole validation.
                        throw new SystemRuntimeException(e.getMessage(), e);
                    } catch (InvocationTargetException e) {
                        throw new SystemRuntimeException(e.getMessage(), e);
                    } catch (NoSuchMethodException e) {
                        throw new SystemRuntimeException(e.getMessage(), e);
                    }
                }
                try {
                    // When every referencing value is null, the reference is treated as not set
                    // and no query runs; a Reference with no column pairs is skipped the same way.
                    // If only some values are null, those nulls are still bound as '=' parameters.
                    if (allPropertyIsNull) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(new StringBuilder("all validate propertys ").append(propertyValues).append(" is null skip validate.").toString());
                        }
                    } else {
                        // The referenced class is loaded by name, and an unknown name becomes a
                        // SystemRuntimeException.
                        validateHelper.validateExist(Class.forName(cdmReference.getRefEntityClass()), propertyValues);
                    }
                } catch (ClassNotFoundException e) {
                    throw new SystemRuntimeException(e.getMessage(), e);
                }
            } catch (ValidateRuntimeException error) {
                // Each failed reference adds its message, so all broken references are reported
                // together.
                if (errors.length() > 0) {
                    errors.append(ERROR_SPEC);
                }
                errors.append(error.getMessage());
            }
        }
        if (errors.length() > 0) {
            throw new ValidateRuntimeException(errors.toString());
        }
    }

    private void validateUniqe(Object validateTarget) throws ValidateRuntimeException {
        List<UniqueIndex> uniqueIndexs = loadByProperty(UniqueIndex.class,
                UNIQUE_INDEX_ENTITU_CLASS_FIELD_NAME,
                validateTarget.getClass().getName());
        StringBuilder errors = new StringBuilder();
        for (UniqueIndex uniqueIndex : uniqueIndexs) {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("validate ").append(validateTarget.getClass().getName()).append("'s '")
                        .append(uniqueIndex.getIndexName())
                        .append("' unique index.").toString());
            }
            try {
                // Keyed by the target's own attribute names, because uniqueness is checked on the
                // target's entity; a null value becomes an 'is null' clause in
                // validateComplexUnique.
                Map params = new HashMap();
                Iterator it = uniqueIndex.getUniqueIndexCols().iterator();
                while (it.hasNext()) {
                    UniqueIndexCol uniqueIndexCol = (UniqueIndexCol) it.next();
                    try {
                        params.put(uniqueIndexCol.getAttrName(), PropertyUtils.getProperty(validateTarget, uniqueIndexCol.getAttrName()));
                    } catch (IllegalAccessException e) {
                        throw new SystemRuntimeException(e.getMessage(), e);
                    } catch (InvocationTargetException e) {
                        throw new SystemRuntimeException(e.getMessage(), e);
                    } catch (NoSuchMethodException e) {
                        throw new SystemRuntimeException(e.getMessage(), e);
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("validate ").append(validateTarget.getClass().getName())
                            .append(" with propertys '")
                            .append(params)
                            .append("' unique.").toString());
                }
                // The target must be a BaseObject for this cast; the helper excludes the target's
                // own row by id when its row status and id allow it.
                validateHelper.validateComplexUnique((BaseObject) validateTarget, params);
            } catch (ValidateRuntimeException error) {
                if (errors.length() > 0) {
                    errors.append(ERROR_SPEC);
                }
                errors.append(error.getMessage());
            }
        }
        if (errors.length() > 0) {
            throw new ValidateRuntimeException(errors.toString());
        }
    }

    @SuppressWarnings(value = "unchecked")
    private List loadByProperty(Class clazz, String property, Object value) {
        // Returns every rule record whose given property equals the value.
        return commonService.findByProperty(clazz, property, value);
    }

    public void setValidateMethods(List validateMethods) {
        this.validateMethods = validateMethods;
    }

    public void setValidateHelper(ServiceValidateHelper validateHelper) {
        this.validateHelper = validateHelper;
    }

    public void setCommonService(CommonService commonService) {
        this.commonService = commonService;
    }
}
