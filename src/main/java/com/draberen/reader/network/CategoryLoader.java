/*
 * Builds one page of categories from a single full-list reply. requestCategories fetches the whole
 * list through readerApi and hands the reply to setSimpleResponse on a new ReaderResponse. Only on
 * success with a list does it fill a PagedResponse with the page's slice, the total count and the
 * page count; otherwise data stays unset. readerApi must be set before the call, which
 * CategoryLoader_ does.
 */
package com.draberen.reader.network;

import com.draberen.reader.api.ReaderApi;
import com.draberen.reader.models.Category;
import com.draberen.reader.models.response.CategoryListResponse;
import com.draberen.reader.models.response.PagedResponse;
import com.draberen.reader.models.response.ReaderResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Pages of the category list. The server sends every category at once (the interest list), so a
 * page is cut from it here; page_count follows from the list's size.
 */
@EBean
public class CategoryLoader {

    @Bean(ReaderApi.class)
    ReaderApi readerApi;

    public ReaderResponse<PagedResponse<List<Category>>> requestCategories(int page, int size) {
        CategoryListResponse all = readerApi.getAppVersion();
        ReaderResponse<PagedResponse<List<Category>>> response = new ReaderResponse<>();
        response.setSimpleResponse(all);
        if (all.isSuccess() && all.getData() != null) {
            List<Category> categories = all.getData();
            PagedResponse<List<Category>> paged = new PagedResponse<>();
            // Pages count from 0, and from is capped at the list size, so a page past the end
            // gives an empty body instead of failing: 23 categories with size 10 on page 5 give
            // from 23 and an empty list.
            int from = Math.min(page * size, categories.size());
            // Copied out of subList, which is only a view of the full list.
            paged.setBody(new ArrayList<>(categories.subList(from, Math.min(from + size, categories.size()))));
            paged.setCount(categories.size());
            // Ceiling division, so size must be above zero: 23 items with size 10 give (23 + 9) /
            // 10 = 3 pages.
            paged.setPageCount((categories.size() + size - 1) / size);
            response.setData(paged);
        }
        return response;
    }
}
