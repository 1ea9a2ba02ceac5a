/*
 * PagedResponse whose list field holds Website objects, plus paging counts.
 */
package com.draberen.reader.models.response;

import com.draberen.reader.models.Website;

import java.util.List;

public class WebsitePageResponse extends PagedResponse<List<Website>> {
}
