/*
 * Sends plain-text mail over authenticated SMTP. The constructor builds one JavaMail Session from
 * a copy of the system properties, plus host and auth settings and an Authenticator that answers
 * with the given credentials. setSubject and setContent set state that each later send call reuses
 * for its single recipient.
 */
package com.cydedor.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one text mail over SMTP, logging in with the given user. The other mail.smtp.* settings
 * (the port) come from the system properties.
 */
public class MailSender {

    private Session session;

    private String from;

    private String subject;

    private String content;

    public MailSender(String smtpHost, String from, final String username, final String password) {
        Properties props = new Properties();
        // Copied first so that host and auth below override any system value while settings such
        // as mail.smtp.port pass through. The copy is taken once, so later system property changes
        // never reach this sender.
        props.putAll(System.getProperties());
        props.put("mail.smtp.host", smtpHost);
        props.put("mail.smtp.auth", "true");
        // Session.getInstance builds a new session on each call, so each MailSender keeps its own
        // settings and credentials.
        this.session = Session.getInstance(props, new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(username, password);
            }
        });
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * to must be a single address that InternetAddress can parse; a malformed one throws before
     * anything is sent. The subject and body are whatever was last set.
     */
    public void send(String to) throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject(subject);
        message.setText(content);
        message.setSentDate(new Date());
        Transport.send(message);
    }
}
