/*
 * Stand-in for the AWS Mobile SDK's S3 client (Amazon's hosts can't be had): objects are kept by
 * the backend replacement. putObject sends the file with HTTP PUT to <host>s3/<bucket>/<key> and
 * getObject reads it back with GET from the same address, where <host> is the system property
 * "gtv.host" (default the app's API host). Calls block (run them off the main thread); a failure
 * throws an unchecked exception.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.S3Object;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AmazonS3Client {

    private static final String DEFAULT_HOST = "https://api.app-backend.example/";

    /**
     * Credentials and region are ignored, so requests go unsigned to one host; the SDK signs each
     * request with the provider's credentials and sends it to the region's endpoint.
     */
    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, Region region) {
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        try {
            HttpURLConnection connection = open(request.getBucketName(), request.getKey());
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(request.getFile().length());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (request.getCannedAcl() != null) {
                // The header carries the constant's name, such as PublicRead; the SDK sends the
                // canned value, such as public-read.
                connection.setRequestProperty("x-amz-acl", request.getCannedAcl().name());
            }
            try (InputStream in = new FileInputStream(request.getFile());
                 OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            int status = connection.getResponseCode();
            String eTag = connection.getHeaderField("ETag");
            connection.disconnect();
            // A non-2xx status throws IllegalStateException here, where the SDK throws
            // AmazonServiceException.
            if (status / 100 != 2) {
                throw new IllegalStateException("PUT s3/" + request.getBucketName() + "/" + request.getKey() + " answered " + status);
            }
            return new PutObjectResult(eTag);
        } catch (IOException e) {
            // I/O failures surface as UncheckedIOException here, where the SDK throws
            // AmazonClientException.
            throw new UncheckedIOException(e);
        }
    }

    public S3Object getObject(GetObjectRequest request) {
        try {
            HttpURLConnection connection = open(request.getBucketName(), request.getKey());
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                connection.disconnect();
                throw new IllegalStateException("GET s3/" + request.getBucketName() + "/" + request.getKey() + " answered " + status);
            }
            return new S3Object(request.getBucketName(), request.getKey(), connection.getInputStream());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static HttpURLConnection open(String bucket, String key) throws IOException {
        String host = System.getProperty("gtv.host", DEFAULT_HOST);
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        StringBuilder path = new StringBuilder("s3/").append(encode(bucket));
        for (String segment : key.split("/", -1)) {
            path.append('/').append(encode(segment));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(host + path).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        return connection;
    }

    private static String encode(String segment) throws IOException {
        return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    }
}
