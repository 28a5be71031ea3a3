/*
 * Makes the type DWR reads for a Spring bean the class behind a generated proxy, or Object when
 * that class cannot be loaded.
 */
package com.cydedor.web.dwr;

import org.directwebremoting.util.Logger;

/**
 * 解决DWR与Spring声明Bean时的BUG。
 * <UL>
 * <LI>根据Class属性判断Bean的类型时，增加了容错机制
 * </UL>
 *
 */
public class SpringCreator extends org.directwebremoting.spring.SpringCreator {

    private static final Logger log = Logger.getLogger(SpringCreator.class);

    /**
     * {@inheritDoc}
     * <p>重写super的方法</p>
     */
    @Override
    public Class getType() {
        // Example: com.x.Foo$$EnhancerByCGLIB$$1a2b becomes com.x.Foo; a name without $$ is loaded
        // unchanged.
        Class clazz = super.getType();
        Class ret = null;
        try {
            // 去掉代理类名中"$$"之后的部分，取原始类
            ret = Class.forName(clazz.getName().split("\\$\\$")[0]);
        } catch (ClassNotFoundException e) {
            log.error("Failed to instansiate object to detect type.", e);
            ret = Object.class;
        }
        return ret;
    }

}
