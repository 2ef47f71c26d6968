/* Stand-in for the AWS Mobile SDK (not served): access settings of an uploaded object. */
package com.amazonaws.services.s3.model;

/**
 * Only two of the SDK's canned ACLs exist here.
 */
public enum CannedAccessControlList {
    Private,
    PublicRead
}
