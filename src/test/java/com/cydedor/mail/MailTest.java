/*
 * Tests MailSender against an in-process GreenMail SMTP server, and tests MailUtils on a multipart
 * message built in memory. The MailUtils checks cover its address, subject and flag readers,
 * attachment detection and saving attachments without overwriting existing files. They also check
 * that an unknown recipient type is refused.
 */
package com.cydedor.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sendsThroughSmtpWithItsUser() throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // The account the server accepts for SMTP login; MailSender below must log in with the
        // same user name and password.
        greenMail.setUser("sender@mail.test", "USERNAME", "PASSWORD");
        greenMail.start();
        // The old value is saved so that the finally block can restore or clear it, keeping the
        // port setting from leaking into other tests.
        String port = System.getProperty("mail.smtp.port");
        try {
            // Must be set before MailSender is constructed, because its constructor copies the
            // system properties only once.
            System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
            MailSender sender = new MailSender("127.0.0.1", "sender@mail.test", "USERNAME", "PASSWORD");
            sender.setSubject("test mail from java");
            sender.setContent("test mail content.");
            sender.send("recipient@mail.test");

            // Waits up to 5000 ms for one message; false means none arrived in time.
            assertTrue(greenMail.waitForIncomingEmail(5000, 1));
            MimeMessage received = greenMail.getReceivedMessages()[0];
            assertEquals("test mail from java", MailUtils.getSubject(received));
            // With no personal name, only the address in angle brackets is returned.
            assertEquals("<sender@mail.test>", MailUtils.getFrom(received));
            assertEquals("<recipient@mail.test>", MailUtils.getToAddress(received));
        } finally {
            if (port == null) {
                System.clearProperty("mail.smtp.port");
            } else {
                System.setProperty("mail.smtp.port", port);
            }
            greenMail.stop();
        }
    }

    @Test
    public void readsAMessageAndSavesItsAttachments() throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("a@mail.test", "Ann"));
        // Two To addresses, one with a personal name, so the expected result shows them joined by
        // a comma without a space.
        message.setRecipients(Message.RecipientType.TO, "b@mail.test, Carl <c@mail.test>");
        message.setRecipients(Message.RecipientType.CC, "d@mail.test");
        message.setSubject("Report");
        message.setHeader("Disposition-Notification-To", "a@mail.test");
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("body");
        multipart.addBodyPart(text);
        // The ../ prefix is dropped when saving: the file is written inside dir as report.txt.
        multipart.addBodyPart(attachment("../report.txt", "one"));
        // RFC 2047 encoded-word carrying the GBK bytes in Base64; the saved names below show it
        // decoded back to the Unicode name.
        String encoded = "=?GBK?B?" + Base64.getEncoder().encodeToString("报告.txt".getBytes("GBK")) + "?=";
        multipart.addBodyPart(attachment(encoded, "two"));
        // A nested multipart holding only text adds a sub-part that has no attachment.
        MimeMultipart nested = new MimeMultipart();
        MimeBodyPart nestedText = new MimeBodyPart();
        nestedText.setText("more body");
        nested.addBodyPart(nestedText);
        MimeBodyPart nestedPart = new MimeBodyPart();
        nestedPart.setContent(nested);
        multipart.addBodyPart(nestedPart);
        message.setContent(multipart);
        // saveChanges updates headers such as Content-Type from the content set above before the
        // message is read.
        message.saveChanges();

        assertEquals("Ann<a@mail.test>", MailUtils.getFrom(message));
        assertEquals("<b@mail.test>,Carl<c@mail.test>", MailUtils.getToAddress(message));
        assertEquals("<d@mail.test>", MailUtils.getCcAddress(message));
        // A message with no Bcc recipients gives an empty string, not null.
        assertEquals("", MailUtils.getBccAddress(message));
        assertEquals("Report", MailUtils.getSubject(message));
        // True because of the Disposition-Notification-To header set above.
        assertTrue(MailUtils.needReplay(message));
        // A new message has no SEEN flag, so isNew is true until that flag is set just below.
        assertTrue(MailUtils.isNew(message));
        message.setFlag(Flags.Flag.SEEN, true);
        assertFalse(MailUtils.isNew(message));
        assertTrue(MailUtils.hasAttachment(message));
        assertEquals("c@mail.test", MailUtils.getInfoBetweenBrackets("Carl<c@mail.test>"));
        MimeMessage bare = new MimeMessage(Session.getInstance(new Properties()));
        bare.setText("no subject");
        // A missing Subject gives null, unlike the empty string for missing Bcc.
        assertNull(MailUtils.getSubject(bare));

        File dir = new File(folder.getRoot(), "saved");
        // The first save writes report.txt with content one and the decoded name with content two.
        MailUtils.saveAttachmentTo(message, dir.getPath());
        File report = new File(dir, "report.txt");
        // Gives report.txt new content so that the second save can be checked not to overwrite it.
        Files.write(report.toPath(), "old".getBytes());
        // Both names are taken now, so this save writes report.0.txt and the .0 variant of the
        // decoded name, leaving the existing files as they are.
        MailUtils.saveAttachmentTo(message, dir.getPath());

        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("report.0.txt", "report.txt", "报告.0.txt", "报告.txt"), Arrays.asList(names));
        assertEquals("old", new String(Files.readAllBytes(report.toPath())));
        assertEquals("one", new String(Files.readAllBytes(new File(dir, "report.0.txt").toPath())));
        assertEquals("two", new String(Files.readAllBytes(new File(dir, "报告.txt").toPath())));
    }

    @Test(expected = RuntimeException.class)
    public void refusesAnUnknownRecipientType() {
        // REPLY is not a recipient type, so getMailAddress throws.
        MailUtils.getMailAddress("REPLY", null);
    }

    /**
     * Builds an attachment part with the given file name and text as application/octet-stream
     * content, marked with the attachment disposition.
     */
    private static MimeBodyPart attachment(String name, String content) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(content, "application/octet-stream")));
        part.setFileName(name);
        part.setDisposition(MimeBodyPart.ATTACHMENT);
        return part;
    }
}
