/*
 * Reads header information from javax.mail messages and saves their attachments to a directory.
 * The reading helpers wrap any exception in a RuntimeException and render addresses as
 * "personal<address>", with an empty string for a missing part. Saving starts in saveAttachmentTo,
 * which creates the directory and then walks the message: handleMultipart and handlePart call each
 * other for nested multiparts, toAttachmentFileName decodes and strips the part's file name, and
 * saveFile writes the bytes under a name that never overwrites an existing file. All methods are
 * static and share no state.
 */
package com.cydedor.mail;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * Mail's utilities
 */
public class MailUtils {

    public static String getFrom(Message mimeMessage) {
        InternetAddress[] address = null;
        try {
            // Checked mail exceptions and a failing cast are both rethrown unchecked.
            address = (InternetAddress[]) mimeMessage.getFrom();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        if (address == null) {
            return ""; //$NON-NLS-1$
        }
        String from = address[0].getAddress();
        if (from == null) {
            from = ""; //$NON-NLS-1$
        }
        String personal = address[0].getPersonal();
        if (personal == null) {
            personal = ""; //$NON-NLS-1$
        }
        return personal + "<" + from + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static String getToAddress(Message mimeMessage) throws Exception {
        return getMailAddress("TO", mimeMessage); //$NON-NLS-1$
    }

    public static String getCcAddress(Message mimeMessage) throws Exception {
        return getMailAddress("CC", mimeMessage); //$NON-NLS-1$
    }

    public static String getBccAddress(Message mimeMessage) throws Exception {
        return getMailAddress("BCC", mimeMessage); //$NON-NLS-1$
    }

    /**
     * The type is matched case-insensitively and must be TO, CC or BCC; anything else throws
     * before the message is read.
     */
    public static String getMailAddress(String recipientType, Message mimeMessage) {
        String mailaddr = ""; //$NON-NLS-1$
        String addtype = recipientType.toUpperCase();
        InternetAddress[] address = null;

        if (!addtype.equals("TO") && !addtype.equals("CC") //$NON-NLS-1$ //$NON-NLS-2$
                && !addtype.equals("BCC")) { //$NON-NLS-1$
            throw new RuntimeException("Error email address type : " + recipientType); //$NON-NLS-1$
        }
        try {

            if (addtype.equals("TO")) { //$NON-NLS-1$
                address = (InternetAddress[]) mimeMessage.getRecipients(Message.RecipientType.TO);
            }
            else if (addtype.equals("CC")) { //$NON-NLS-1$
                address = (InternetAddress[]) mimeMessage.getRecipients(Message.RecipientType.CC);
            }
            else {
                address = (InternetAddress[]) mimeMessage
                        .getRecipients(Message.RecipientType.BCC);
            }

            // A null recipient array, meaning no recipients of that type, gives the empty string.
            if (address != null) {
                for (int i = 0; i < address.length; i++) {
                    String email = address[i].getAddress();
                    if (email == null) {
                        email = ""; //$NON-NLS-1$
                    }
                    else {
                        email = MimeUtility.decodeText(email);
                    }
                    String personal = address[i].getPersonal();
                    if (personal == null) {
                        personal = ""; //$NON-NLS-1$
                    }
                    else {
                        personal = MimeUtility.decodeText(personal);
                    }
                    String compositeto = personal + "<" + email + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    mailaddr += "," + compositeto; //$NON-NLS-1$
                }
                mailaddr = mailaddr.substring(1);
                return mailaddr;
            }
            else {
                return mailaddr;
            }

        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Decodes MIME encoded-words in the subject; a missing subject is returned as null, not "".
     */
    public static String getSubject(Message mimeMessage) {
        String subject = null;
        try {
            subject = mimeMessage.getSubject();
            if (subject != null) {
                subject = MimeUtility.decodeText(subject);
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return subject;
    }

    /**
     * True whenever the Disposition-Notification-To header is present, whatever its value.
     */
    public static boolean needReplay(Message mimeMessage) {
        try {
            String needreply[] = mimeMessage.getHeader("Disposition-Notification-To"); //$NON-NLS-1$
            if (needreply == null) {
                return false;
            }
            else {
                return true;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String getMessageId(Message mimeMessage) {
        try {
            // The cast means a Message that is not a MimeMessage ends in a RuntimeException.
            return ((MimeMessage) mimeMessage).getMessageID();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A message counts as new unless its system flags include SEEN; other flags are ignored.
     */
    public static boolean isNew(Message mimeMessage) {
        try {
            Flags flags = mimeMessage.getFlags();
            Flags.Flag[] flag = flags.getSystemFlags();
            for (int i = 0; i < flag.length; i++) {
                if (flag[i] == Flags.Flag.SEEN) {
                    return false;
                }
            }
            return true;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only multipart and message/rfc822 parts are searched; any other top-level part returns
     * false. A body part counts when its disposition is exactly "attachment" or "inline"
     * (case-sensitive), and nested multiparts are searched recursively.
     */
    public static boolean hasAttachment(Part part) throws Exception {
        boolean attachflag = false;
        if (part.isMimeType("multipart/*")) { //$NON-NLS-1$
            Multipart mp = (Multipart) part.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart mpart = mp.getBodyPart(i);
                String disposition = mpart.getDisposition();
                if ((disposition != null)
                        && ((disposition.equals(Part.ATTACHMENT)) || (disposition
                                .equals(Part.INLINE)))) {
                    attachflag = true;
                }
                else if (mpart.isMimeType("multipart/*")) { //$NON-NLS-1$
                    attachflag = attachflag || hasAttachment(mpart);
                }
                else {
                    // Without a disposition the content type decides: containing "application" or
                    // "name", as in "text/plain; name=a.txt", counts as an attachment.
                    String contype = mpart.getContentType();
                    if (contype.toLowerCase().indexOf("application") != -1) { //$NON-NLS-1$
                        attachflag = true;
                    }
                    if (contype.toLowerCase().indexOf("name") != -1) { //$NON-NLS-1$
                        attachflag = true;
                    }
                }
            }
        }
        else if (part.isMimeType("message/rfc822")) { //$NON-NLS-1$
            // An embedded message is searched as a part of its own.
            attachflag = hasAttachment((Part) part.getContent());
        }
        return attachflag;
    }

    public static String getInfoBetweenBrackets(String string) {
        if (string == null) {
            return string;
        }
        int i = string.lastIndexOf("<");
        int j = string.lastIndexOf(">");
        if (i != -1 && j != -1) {
            string = string.substring(i + 1, j);
        }
        return string;
    }

    public static void handlePart(Part part, String path) throws MessagingException, IOException {
        // saveFile joins path and name by plain concatenation, so the separator must be present.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        String disposition = part.getDisposition();
        String contentType = part.getContentType();

        // Without a disposition only multipart and application/ parts are handled; other types,
        // such as text bodies, are skipped, as are dispositions other than attachment and inline.
        if (disposition == null) {
            if (contentType.indexOf("multipart/") >= 0) { //$NON-NLS-1$
                Multipart mp = (Multipart) part.getContent();
                handleMultipart(mp, path);
            }
            else if (contentType.indexOf("application/") >= 0) { //$NON-NLS-1$
                saveFile(path, toAttachmentFileName(part.getFileName()), part.getInputStream());
            }
        }
        else if (disposition.equalsIgnoreCase(Part.ATTACHMENT)) {
            saveFile(path, toAttachmentFileName(part.getFileName()), part.getInputStream());
        }
        else if (disposition.equalsIgnoreCase(Part.INLINE)) {
            saveFile(path, toAttachmentFileName(part.getFileName()), part.getInputStream());
        }
    }

    /**
     * Decodes the name, then keeps only what follows the last "/" or "\", so "dir/sub\\a.pdf"
     * becomes "a.pdf"; null, empty, "." and ".." yield null, which makes saveFile use a generated
     * name.
     */
    private static String toAttachmentFileName(String fileName) {
        String name = toFileNameString(fileName);
        if (name == null) {
            return null;
        }
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (name.length() == 0 || name.equals(".") || name.equals("..")) { //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
        return name;
    }

    /**
     * Saves into the directory path; a null name falls back to the name of a newly created temp
     * file.
     */
    private static void saveFile(String path, String fileName, InputStream input) throws IOException {
        if (fileName == null) {
            // createTempFile creates a real empty file in the temp directory; only its name is
            // reused here.
            fileName = File.createTempFile("xx", ".out").getName(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        fileName = path + fileName;
        // Do no overwrite existing file
        File file = new File(fileName);
        // Existing files are never overwritten: a counter goes before the extension, so "a.pdf"
        // tries "a.0.pdf", "a.1.pdf" and so on. A name without a dot gets ".0", ".1" appended; a dot
        // in the directory does not count.
        int lastDot = fileName.lastIndexOf("."); //$NON-NLS-1$
        // Also covers a name with no dot at all, where lastIndexOf gives -1 and the counter is
        // appended at the end.
        if (lastDot <= fileName.lastIndexOf(File.separatorChar)) {
            lastDot = fileName.length();
        }
        String suffix = fileName.substring(lastDot);
        fileName = fileName.substring(0, lastDot);
        for (int i = 0; file.exists(); i++) {
            file = new File(fileName + "." + i + suffix); //$NON-NLS-1$
        }
        // The chosen name does not exist yet because the loop above only stops on a free name.
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        BufferedInputStream bis = new BufferedInputStream(input);
        int aByte;
        // Copies byte by byte, with the buffered streams keeping this from being one I/O call per
        // byte.
        while ((aByte = bis.read()) != -1) {
            bos.write(aByte);
        }
        bos.flush();
        bos.close();
        // The caller's input stream is closed here too, through its buffered wrapper.
        bis.close();
    }

    /**
     * Creates the target directory first, then saves either every part of a multipart message or
     * the message itself as a single part.
     */
    public static void saveAttachmentTo(Message message, String path) throws IOException,
            MessagingException {

        mkdirs(path);

        Object content = message.getContent();
        if (content instanceof Multipart) {
            handleMultipart((Multipart) content, path);
        }
        else {
            handlePart(message, path);
        }
    }

    /**
     * Each body part goes through handlePart, which calls back here for nested multiparts, so the
     * whole part tree is walked depth-first.
     */
    public static void handleMultipart(Multipart multipart, String path) throws MessagingException,
            IOException {
        for (int i = 0, n = multipart.getCount(); i < n; i++) {
            handlePart(multipart.getBodyPart(i), path);
        }
    }

    /**
     * Path exist or not,if not,create it.
     * @param path
     */
    private static void mkdirs(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Only file names B-encoded as GBK or GB2312 are decoded; the payload runs from the end of the
     * fixed prefix to the first "?=". Other names come back trimmed but otherwise unchanged, and a
     * null name throws in trim, which is caught here so the result is null.
     */
    private static String toFileNameString(String fileName) {
        try {
            String temp = fileName.trim();
            if (temp.toUpperCase().startsWith("=?GBK?B?") && (temp.endsWith("?="))) {//$NON-NLS-1$ //$NON-NLS-2$
                String value = temp.substring(8, temp.indexOf("?="));//$NON-NLS-1$
                temp = getFromBASE64(value);
            }
            else if (temp.toLowerCase().startsWith("=?gb2312?b?") //$NON-NLS-1$
                    && (temp.endsWith("?="))) { //$NON-NLS-1$
                String value = temp.substring(11, temp.indexOf("?="));//$NON-NLS-1$
                temp = getFromBASE64(value);
            }
            return temp;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the bytes as GBK, which GB2312 is a subset of, and returns null for null or
     * undecodable input.
     */
    private static String getFromBASE64(String stringValue) {
        if (stringValue == null) {
            return null;
        }

        try {
            // The MIME decoder skips characters outside the Base64 alphabet instead of failing on
            // them.
            return new String(Base64.getMimeDecoder().decode(stringValue), "GBK");
        }
        catch (Exception e) {
            return null;
        }
    }
}
