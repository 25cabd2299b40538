/*
 * Adds no fields or methods to AbstractApiResponse; only the type differs.
 */
package com.lordato.data.remote.response;

public class CreationResponseModel extends AbstractApiResponse {}
