/*
 * ReaderResponse whose data payload is a list of CategoryArticles groups.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.CategoryArticles;

import java.util.List;

public class ModelListResponse extends ReaderResponse<List<CategoryArticles>> {


}
