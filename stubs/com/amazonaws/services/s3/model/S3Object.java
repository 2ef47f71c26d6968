/* Stand-in for the AWS Mobile SDK (not served): a downloaded object; its content must be closed. */
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {

    private final String bucketName;
    private final String key;
    private final InputStream objectContent;

    public S3Object(String bucketName, String key, InputStream objectContent) {
        this.bucketName = bucketName;
        this.key = key;
        this.objectContent = objectContent;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}
