/*
 * Holds the upload host in a public non-final static field, read from system properties once when
 * the class loads.
 */
package com.cloud.sdk.config;

/**
 * The primary upload host, used as "https://" + host. The system property "zhaobu.upload.host"
 * (host or host:port) points it elsewhere, for example at this machine.
 */
public final class UploadHosts {
    public static String host = System.getProperty("zhaobu.upload.host", "upload.market.example");
}
