/*
 * Jackson target for an image upload reply; unknown JSON properties are ignored and only success
 * is read.
 */
package com.nordelio.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadImageResponseModel {
	public boolean success;
}
