/* Stand-in for the AWS Mobile SDK (not served): the answer to an upload. */
package com.amazonaws.services.s3.model;

public class PutObjectResult {

    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
