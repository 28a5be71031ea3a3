package com.cydedor.web;

import junit.framework.TestCase;

/**
 * SessionManager测试类（测试线程安全性）
 */
public class SessionManagerTest extends TestCase {

    public void testDifferThread() {

        ThreadA ta = new ThreadA(1);
        ThreadA tb = new ThreadA(2);
        // Both threads run endless print loops while the main thread prints once a second
        // alongside them.
        ta.start(); // 启动线程
        tb.start(); // 启动线程
        while (true) {
            System.out.println("Main CLass");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
    }

}
