/*
 * ReaderResponse whose data payload is a list of Category objects.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.Category;

import java.util.List;

public class CategoryListResponse extends ReaderResponse<List<Category>> {
}
