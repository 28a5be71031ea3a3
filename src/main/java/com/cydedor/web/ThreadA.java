package com.cydedor.web;

import javax.servlet.http.HttpSession;

import org.easymock.MockControl;

/**
 * Binds a session of its own to SessionManager, then four times, every half second, prints two
 * lines and checks that SessionManager still gives this thread that session. ID is not read in
 * run().
 */
class ThreadA extends Thread {
    int ID = 0;

    boolean ownSession = true;

    public ThreadA(int id) {
        ID = id;
    }

    @Override
    public void run() {
        MockControl control = MockControl.createNiceControl(HttpSession.class);
        HttpSession session = (HttpSession) control.getMock();
        control.replay();
        SessionManager.setSession(session);
        for (int i = 0; i < 4; i++) {
            System.out.println("start---");
            ownSession = ownSession && SessionManager.getSession() == session;
            System.out.println("end----");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }
    }
}
