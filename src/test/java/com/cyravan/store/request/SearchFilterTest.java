package com.cyravan.store.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class SearchFilterTest {

    @Test
    public void filtersOfOneGroupAreAlternativesWithEncodedValues() {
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
}
