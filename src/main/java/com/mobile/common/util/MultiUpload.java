/*
 * Builds a multipart body by hand. For each map entry it writes a boundary line, a disposition
 * header with the field and file name, a content type and the raw file bytes. A closing boundary
 * follows. The body of an HTTP 200 answer is read whole as UTF-8; any other status, or an
 * IOException, gives "".
 */
package com.mobile.common.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传: one multipart/form-data POST. Blocks, so it is called off the main thread.
 */
public class MultiUpload {
    /**
     * The body stays well formed only while this marker does not occur inside any uploaded file.
     */
    private static final String BOUNDARY = "----EasyLiveUploadBoundary";
    private String url;

    public MultiUpload(String url) {
        this.url = url;
    }

    /**
     * files maps each file to its form field name. Returns the response body, or "" when the
     * upload fails.
     */
    public String upload(HashMap<File, String> files) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Needed before getOutputStream can send a request body.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<File, String> entry : files.entrySet()) {
                File file = entry.getKey();
                // writeBytes keeps only the low byte of each char, which is enough for these ASCII
                // lines.
                out.writeBytes("--" + BOUNDARY + "\r\n");
                // Field and file names go through UTF-8 bytes so that non-ASCII names are not cut
                // to single bytes.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getValue() + "\"; filename=\""
                        + file.getName() + "\"\r\n").getBytes("UTF-8"));
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n");
            }
            // The trailing "--" marks the end of the multipart body.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            // The request is sent before getResponseCode is read.
            out.close();
            // Only 200 counts as success; 201 or any redirect also returns "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.e("upload response " + conn.getResponseCode());
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, body);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns.
                conn.disconnect();
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1; it closes neither stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
