package com.nordevo.booster.antivirus.antivirus.entity;

/**
 * The report server's answer to an uploaded APK, read by Gson: the file is queued for a scan
 * under its MD5.
 */
public class PostFileResponse {
    private int response_code;
    private String scan_id;
    private String md5;
    private String resource;
    private String permalink;
    private String verbose_msg;
}
