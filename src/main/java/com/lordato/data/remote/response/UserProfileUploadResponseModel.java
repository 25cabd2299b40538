/*
 * Adds no fields, so an upload reply carries only what AbstractApiResponse defines.
 */
package com.lordato.data.remote.response;

public class UserProfileUploadResponseModel extends AbstractApiResponse {

}
