package com.cydedor.web;

import junit.framework.TestCase;

/**
 * SessionManager测试类（测试线程安全性）
 */
public class SessionManagerTest extends TestCase {

    public void testDifferThread() {

        ThreadA ta = new ThreadA(1);
        ThreadA tb = new ThreadA(2);
        // Each thread binds its own session and checks that it keeps seeing it while the other
        // runs; the main thread prints once a second until both have ended.
        ta.start(); // 启动线程
        tb.start(); // 启动线程
        while (ta.isAlive() || tb.isAlive()) {
            System.out.println("Main CLass");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
        assertTrue(ta.ownSession);
        assertTrue(tb.ownSession);
    }

}
