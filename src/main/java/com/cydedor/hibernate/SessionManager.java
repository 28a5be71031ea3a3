/*
 * Lazily builds one Hibernate SessionFactory from the default configuration and hands out Sessions
 * in two ways. One Session is bound to each thread through the session ThreadLocal and is closed
 * with closeSession(). Free-standing Sessions come from createSession(), and the caller must close
 * them with closeSession(Session). The factory field is shared by both paths and is built only
 * inside the two synchronized methods.
 */
package com.cydedor.hibernate;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * <p>Title: hibernater的session管理类 </p>
 */
public class SessionManager {

    public static final ThreadLocal<Session> session = new ThreadLocal<Session>();
    private static SessionFactory sf;

    /**
     *  取得当前Session
     *  如果无session,则自动创建一个
     */
    public static synchronized Session currentSession() throws HibernateException {
        Session s = session.get();
        // Open a new Session, if this Thread has none yet
        if (s == null) {
            // The factory is built only on first use; the synchronized methods keep two threads
            // from both building it.
            if (sf == null) {
                sf = new Configuration().configure().buildSessionFactory();
            }

            s = sf.openSession();
            session.set(s);
        }
        return s;
    }

    /**
     *  直接创建一个session对像，此对像的关闭程序需要程序员自理.
     * @return 新打开的Session
     * @throws HibernateException
     */
    public static synchronized Session createSession() throws HibernateException {
        if (sf == null) {
            sf = new Configuration().configure().buildSessionFactory();
        }

        return sf.openSession();
    }

    /**
     *  关闭当前Session
     */
    public static void closeSession() throws HibernateException {
        Session s = session.get();
        // The ThreadLocal is cleared before close, so the next currentSession() on this thread
        // opens a new Session even if close throws.
        session.set(null);
        if (s != null) {
            s.close();
        }
    }

    /**
     * 关闭一个session对像，此对像是用SessionManager.createSession()创建的
     * @param session Session
     * @throws HibernateException
     */
    public static void closeSession(Session session) throws HibernateException {
        session.close();
    }

}
