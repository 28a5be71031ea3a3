/*
 * Sends one plain mail through MailSender, which setUp builds from four strings; the test sets
 * subject and body, then calls send, and has no assertions, so it passes whenever send throws
 * nothing.
 */
package com.cydedor.mail;

import com.cydedor.test.BaseTestCase;

public class SendMailTest extends BaseTestCase {
    private MailSender mailSender;

    @Override
    protected void setUp() throws Exception {
        mailSender = new MailSender("mail.example",
                "recipient@mail.example", "USERNAME", "PASSWORD");
    }

    @Override
    protected void tearDown() throws Exception {
    }

    public void testSendMail() throws Exception {
        mailSender.setSubject("test mail from java");
        mailSender.setContent("test mail content.");
        mailSender.send("recipient@mail.example");
    }
}
