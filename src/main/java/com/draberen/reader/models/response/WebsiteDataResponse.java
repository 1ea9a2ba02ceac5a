/*
 * DataResponse holding one Website, with any errInfo key skipped during deserialization.
 */
package com.draberen.reader.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.draberen.reader.models.Website;

@JsonIgnoreProperties(value = { "errInfo" })
public class WebsiteDataResponse extends DataResponse<Website> {
}
