/*
 * Checks the Magento searchCriteria query strings that SearchCriteria and SearchOrder build. Each
 * SearchCriteria in a list becomes one filterGroups index, numbered by its place in the list, and
 * its own filters are numbered inside that group. Paging parameters follow the filters, and a sort
 * order comes last, with position DESC used when none is given.
 */
package com.cyravan.store.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchCriteriaTest {

    /**
     * The sort appended when no SearchOrder is given: field position, direction DESC.
     */
    private static final String SORT = "&searchCriteria[sortOrders][0][field]=position"
            + "&searchCriteria[sortOrders][0][direction]=DESC";

    @Test
    public void eachCriteriaIsAGroupAndPagingFollows() {
        // The first criteria has one filter and the second has two visibility filters, so groups 0
        // and 1 are expected, holding filters 0 and then 0 and 1.
        List<SearchCriteria> criteria = Arrays.asList(new SearchCriteria(new SearchFilter("1", "status")),
                new SearchCriteria(new ArrayList<>(Arrays.asList(new SearchFilter("4", "visibility"),
                        new SearchFilter("3", "visibility")))));

        // The built string may join parts with "&&", so that is collapsed to "&" before comparing.
        // Page size 8 and page 2 become pageSize=8 and currentPage=2.
        assertEquals("&searchCriteria[filterGroups][0][filters][0][field]=status"
                        + "&searchCriteria[filterGroups][0][filters][0][value]=1"
                        + "&searchCriteria[filterGroups][0][filters][0][conditionType]=eq"
                        + "&searchCriteria[filterGroups][1][filters][0][field]=visibility"
                        + "&searchCriteria[filterGroups][1][filters][0][value]=4"
                        + "&searchCriteria[filterGroups][1][filters][0][conditionType]=eq"
                        + "&searchCriteria[filterGroups][1][filters][1][field]=visibility"
                        + "&searchCriteria[filterGroups][1][filters][1][value]=3"
                        + "&searchCriteria[filterGroups][1][filters][1][conditionType]=eq"
                        + "&searchCriteria[pageSize]=8&searchCriteria[currentPage]=2" + SORT,
                SearchCriteria.buildAndQueryParams(criteria, 8, 2).replace("&&", "&"));
    }

    @Test
    public void oneCriteriaCarriesItsPaging() {
        SearchCriteria criteria = new SearchCriteria(new SearchFilter("awa@example.cm", "email"));
        criteria.setPageSize(1);
        criteria.setPageNumber(1);

        // The @ in the value is encoded as %40, while field names are written as they are.
        String filter = "&searchCriteria[filterGroups][0][filters][0][field]=email"
                + "&searchCriteria[filterGroups][0][filters][0][value]=awa%40example.cm"
                + "&searchCriteria[filterGroups][0][filters][0][conditionType]=eq";
        // Compared exactly, with no "&&" collapsing, so a single criteria must build without
        // doubled separators.
        assertEquals(filter + "&searchCriteria[pageSize]=1&searchCriteria[currentPage]=1" + SORT,
                criteria.buildQueryParam());
    }

    @Test
    public void sortOrderIsSentWithItsDirection() {
        // The given order replaces the default position sort at index 0, keeping its created_at
        // field and DESC direction.
        SearchCriteria criteria = new SearchCriteria(new SearchFilter("1243", "category_id"),
                new SearchOrder(SearchOrder.SortDirection.DESC, "created_at"), 1, 20);
        assertTrue(criteria.buildQueryParam().endsWith("&searchCriteria[currentPage]=1"
                + "&searchCriteria[sortOrders][0][field]=created_at&searchCriteria[sortOrders][0][direction]=DESC"));

        // A SearchOrder given only a field defaults to ASC. The index passed in becomes the
        // sortOrders index, and no leading & is added.
        SearchOrder byName = new SearchOrder("name");
        assertEquals("searchCriteria[sortOrders][1][field]=name&searchCriteria[sortOrders][1][direction]=ASC",
                byName.buildQueryParam(byName, 1));
    }
}
