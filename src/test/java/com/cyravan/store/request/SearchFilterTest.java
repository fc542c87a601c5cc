/*
 * Checks how SearchFilter writes one filter, an OR group and an AND list as searchCriteria
 * parameters. Values are form-encoded: space becomes +, % becomes %25, + becomes %2B, @ becomes
 * %40 and & becomes %26.
 */
package com.cyravan.store.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class SearchFilterTest {

    @Test
    public void filtersOfOneGroupAreAlternativesWithEncodedValues() {
        // Filters passed together share group index 2 and take filter indexes 0 and 1, which
        // Magento reads as alternatives. The like condition is written as given, and eq is the
        // default.
        assertEquals("&searchCriteria[filterGroups][2][filters][0][field]=name"
                        + "&searchCriteria[filterGroups][2][filters][0][value]=robe+rouge%25"
                        + "&searchCriteria[filterGroups][2][filters][0][conditionType]=like"
                        + "&searchCriteria[filterGroups][2][filters][1][field]=email"
                        + "&searchCriteria[filterGroups][2][filters][1][value]=awa%2Bshop%40example.cm"
                        + "&searchCriteria[filterGroups][2][filters][1][conditionType]=eq",
                SearchFilter.buildOrConditionQueryParam(Arrays.asList(
                        new SearchFilter("robe rouge%", "name", SearchFilter.ConditionType.like),
                        new SearchFilter("awa+shop@example.cm", "email")), 2));
    }

    @Test
    public void andFiltersAndASingleFilterHaveEncodedValues() {
        SearchFilter email = new SearchFilter("awa+shop@example.cm", "email");
        // In the AND form each filter gets its own group, 0 then 1, each with filter index 0.
        assertEquals("&searchCriteria[filterGroups][0][filters][0][field]=email"
                        + "&searchCriteria[filterGroups][0][filters][0][value]=awa%2Bshop%40example.cm"
                        + "&searchCriteria[filterGroups][0][filters][0][conditionType]=eq"
                        + "&searchCriteria[filterGroups][1][filters][0][field]=name"
                        + "&searchCriteria[filterGroups][1][filters][0][value]=pagne+%26+wax"
                        + "&searchCriteria[filterGroups][1][filters][0][conditionType]=eq",
                SearchFilter.buildAndConditionQueryParam(Arrays.asList(email, new SearchFilter("pagne & wax", "name"))));
        // buildQueryParam takes the group and filter indexes directly, here 1 and 2, and omits the
        // leading &.
        assertEquals("searchCriteria[filterGroups][1][filters][2][field]=email"
                        + "&searchCriteria[filterGroups][1][filters][2][value]=awa%2Bshop%40example.cm"
                        + "&searchCriteria[filterGroups][1][filters][2][conditionType]=eq",
                email.buildQueryParam(email, 1, 2));
    }
}
