package com.aliyun.dm20151123;

import com.aliyun.dm20151123.models.SingleSendMailRequest;
import com.aliyun.dm20151123.models.SingleSendMailResponse;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.models.RuntimeOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cloud mail service. Each mail is delivered to an outbox folder on this machine,
 * one file per mail (headers, a blank line, then the HTML body), where it can be read. The folder is
 * the system property "mail.outbox", by default "gallery-outbox" in the temporary folder.
 */
public class Client {
    private final Config config;

    public Client(Config config) {
        this.config = config;
    }

    public static File outbox() {
        return new File(System.getProperty("mail.outbox",
                new File(System.getProperty("java.io.tmpdir"), "gallery-outbox").getPath()));
    }

    public SingleSendMailResponse singleSendMailWithOptions(SingleSendMailRequest request, RuntimeOptions runtime) throws IOException {
        if (request.toAddress == null || !request.toAddress.contains("@")) {
            return new SingleSendMailResponse(400);
        }
        File dir = outbox();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File mail = new File(dir, System.currentTimeMillis() + "-" + System.nanoTime() + ".eml");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(mail), StandardCharsets.UTF_8)) {
            out.write("From: " + request.accountName + "\n");
            out.write("To: " + request.toAddress + "\n");
            out.write("Subject: " + request.subject + "\n");
            out.write("Content-Type: text/html; charset=UTF-8\n\n");
            out.write(request.htmlBody == null ? "" : request.htmlBody);
        }
        return new SingleSendMailResponse(200);
    }
}
