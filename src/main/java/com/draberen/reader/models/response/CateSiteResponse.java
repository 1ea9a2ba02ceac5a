/*
 * ReaderResponse whose data payload pairs category and website lists through CateSiteInfo.
 */
package com.draberen.reader.models.response;

public class CateSiteResponse extends ReaderResponse<CateSiteInfo>  {
}
