/*
 * Part of the stand-in for the SDK's server: downloads. It serves the files a test publishes (an
 * update package, a zipped hot-fix bundle) as raw bytes at download/<name>, with their length,
 * so the SDK's download tasks fetch them over HTTP like any other file.
 */
package com.norlatro.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Downloads {

    private final StandInServer server;
    /** Published files by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Downloads(StandInServer server) {
        this.server = server;
    }

    /**
     * Serves bytes at download/name (a later publish of the same name replaces them) and returns
     * the full URL to fetch them from.
     */
    public String publish(String name, byte[] bytes) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\")) {
            throw new IllegalArgumentException("not a file name: " + name);
        }
        boolean routed = files.containsKey(name);
        files.put(name, bytes.clone());
        if (!routed) {
            server.route("download/" + name, (StandInServer.Bytes) p -> files.get(name));
        }
        return server.baseUrl() + "download/" + name;
    }

    /**
     * Publishes a zip of the given entries (path inside the zip to content) under name, e.g. a
     * hot-fix bundle, and returns its URL.
     */
    public String publishZip(String name, Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return publish(name, out.toByteArray());
    }

    /** The bytes published under name, or null. */
    public byte[] file(String name) {
        byte[] bytes = files.get(name);
        return bytes == null ? null : bytes.clone();
    }

    /** The MD5 of the file published under name as 32 lower-case hex digits (an update's releaseMd5). */
    public String md5(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
