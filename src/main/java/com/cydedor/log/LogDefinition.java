/*
 * Constants for declarative logging: the token strings parsed by LogAttributeEditor, the numeric
 * log type each LOGTYPE string maps to, and numeric codes for add, delete and modify actions.
 */
package com.cydedor.log;

/**
 * 存储日志操作的属性
 */

public interface LogDefinition {

    /**
     * 日志类型的属性串
     */
    static final String LOGTYPE_PREFIX = "LOGTYPE";

    /**
     * 此常量定义为，每当MANAGER发生配置信息变化记录日志.
     */
    static final String LOGTYPE_ACTION_DEFINITION = "LOGTYPE_ACTION";

    /**
     * 编辑类型的常量，主要针编辑类型的操作，如刷机、装单板等
     */
    static final String LOGTYPE_EDIT_DEFINITION = "LOGTYPE_EDIT";

    /**
     * 用户行为，包括用户的登陆、登出、改密码
     */
    static final String LOGTYPE_USER_DEFINITION = "LOGTYPE_USER";

    //以下定义的常量与上面的常量相对应
    static final long LOGTYPE_ACTION = 1;
    /**
     * LOGTYPE_EDIT_DEFINITION maps to 2 and LOGTYPE_USER_DEFINITION to 3, while an unrecognised
     * type stays at the default 0.
     */
    static final long LOGTYPE_EDIT = 2;
    static final long LOGTYPE_USER = 3;

    //定义了数据库操作日志中各操作类型的code
    //此定义是框架定义的,一般不要改
    static final long ACTIONTYPE_ADD = 1;
    static final long ACTIONTYPE_DELETE = 2;
    static final long ACTIONTYPE_MODIFY = 3;

    /**
     * 此属性标识此操作的描述
     */
    static final String DESC_PREFIX = "DESC";


}
