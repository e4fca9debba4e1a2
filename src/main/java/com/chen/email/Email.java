package com.chen.email;

/**
 * One mail for Smtp.sendEmail: the account that sends it, its addresses and subject, and one
 * attached file (name and bytes).
 */
public class Email {
    private final String user;
    private final String password;
    private final String from;
    private final String realfrom;
    private final String to;
    private final String subject;
    private final String name;
    private byte[] data;

    public Email(String user, String password, String from, String realfrom, String to, String subject, String name) {
        this.user = user;
        this.password = password;
        this.from = from;
        this.realfrom = realfrom;
        this.to = to;
        this.subject = subject;
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getFrom() {
        return from;
    }

    public String getRealfrom() {
        return realfrom;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
