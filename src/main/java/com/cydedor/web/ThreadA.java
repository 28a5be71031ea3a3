package com.cydedor.web;

/**
 * Prints two lines every half second forever. ID is not read in run().
 */
class ThreadA extends Thread {
    int ID = 0;

    public ThreadA(int id) {
        ID = id;
    }

    @Override
    public void run() {
        while (true) {
            System.out.println("start---");
            System.out.println("end----");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }
    }
}
