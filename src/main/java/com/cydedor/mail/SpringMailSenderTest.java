/*
 * Sends one mail through Spring's JavaMailSenderImpl against a fixed host with username, password
 * and SMTP authentication switched on. The message is created by the sender, filled through
 * MimeMessageHelper in multipart mode, and then sent. There are no assertions, so the test passes
 * whenever send throws nothing.
 */
package com.cydedor.mail;

import com.cydedor.test.BaseTestCase;

import java.util.Properties;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public class SpringMailSenderTest extends BaseTestCase {
    @Override
    protected void setUp() throws Exception {
    }

    @Override
    protected void tearDown() throws Exception {
    }

    public void testSendMail() throws Exception {
        Properties properties = new Properties();
        // Without this property the username and password would not be used to log in to the SMTP
        // server.
        properties.put("mail.smtp.auth", "true");
        
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();//Spring的JavaMail发送邮件类    
        mailSender.setHost("smtp.example");
        mailSender.setUsername("USERNAME");
        mailSender.setPassword("PASSWORD");
        mailSender.setJavaMailProperties(properties);
        
        // Created by the sender so the message uses the session built from the settings above.
        MimeMessage mimeMessage = mailSender.createMimeMessage();
        // Sets the Sender header; the helper below adds the recipient, subject and body.
        mimeMessage.setSender(new InternetAddress("recipient@mail.example"));
        MimeMessageHelper mimeMessageHelper = new MimeMessageHelper(mimeMessage, true);//是否发送的邮件是复合结构的Email
        mimeMessageHelper.setTo("recipient@mail.example");
        mimeMessageHelper.setSubject("Test mail subject from java");
        // The one-argument setText sends the text as plain text, not HTML.
        mimeMessageHelper.setText("test mail content.....");

        mailSender.send(mimeMessage);
    }
}
