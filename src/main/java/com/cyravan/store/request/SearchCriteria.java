/*
 * Holds a list of filters, an optional sort and paging values for one search, and turns them into
 * searchCriteria query-string text. SearchFilter.buildOrConditionQueryParam renders the filters. A
 * single criteria places all of its filters in group 0, while buildAndQueryParams gives each
 * criteria in a list its own group index. addCriteria merges by field name across a list of
 * criteria and uses retrieveFilters and getFilterInCriteria to search every criteria's filters at
 * once. Constructors and setFilters store the caller's list itself, so replacements made by
 * addCriteria show through any reference to that list.
 */
package com.cyravan.store.request;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria {
    /**
     * The single-filter constructors wrap the filter in a new ArrayList. The list constructors and
     * setFilters keep the caller's list, which must support remove and add if addCriteria will
     * later edit it.
     */
    private List<SearchFilter> filters;
    /**
     * When null, buildQueryParam sorts by position descending instead.
     */
    private SearchOrder searchOrder;
    private int pageNumber;
    private int pageSize;

    public SearchCriteria(SearchFilter filter){
        List<SearchFilter> list=new ArrayList<>();
        list.add(filter);
        this.filters = list;
    }

    public SearchCriteria(List<SearchFilter> filters) {
        this.filters = filters;
    }

    public SearchCriteria(SearchFilter filter,  int pageNumber ,int pageSize) {
        List<SearchFilter> list=new ArrayList<>();
        list.add(filter);
        this.filters = list;
        this.pageNumber=pageNumber;
        this.pageSize=pageSize;
    }

    public SearchCriteria(SearchFilter filter,SearchOrder searchOrder, int pageNumber ,int pageSize) {
        List<SearchFilter> list=new ArrayList<>();
        list.add(filter);
        this.filters = list;
        this.pageNumber=pageNumber;
        this.pageSize=pageSize;
        this.searchOrder=searchOrder;
    }


    public SearchCriteria(List<SearchFilter> filters, SearchOrder searchOrder, int pageNumber ,int pageSize) {
        this.filters = filters;
        this.pageNumber=pageNumber;
        this.pageSize=pageSize;
        this.searchOrder=searchOrder;

    }
    public SearchCriteria(List<SearchFilter> filters, int pageNumber ,int pageSize) {
        this.filters = filters;
        this.pageNumber=pageNumber;
        this.pageSize=pageSize;
    }
  /*--------------------------------------------------Add Criteria Using Field Name(Not Value)---------------------------------------------------------*/
    public static void addCriteria(List<SearchCriteria> searchCriteriaList,SearchCriteria searchCriteria){
        // An empty list simply takes the criteria as it is.
        if (searchCriteriaList.isEmpty()) {
            searchCriteriaList.add(searchCriteria);
        }
        else{
            // Once the list holds anything, searchCriteria itself is never appended. Its filters
            // only replace existing filters whose field matches, and a filter with a field not
            // already present is dropped.
            for(int i =0;i <searchCriteria.getFilters().size();i++) {
                // Example: with existing criteria [status, price] and [sku], a new filter on sku
                // finds index 2, so the full replacement pass runs; a filter on name finds -1 and
                // changes nothing.
                if (getFilterInCriteria(searchCriteriaList, searchCriteria.getFilters().get(i)) > -1) {
                    for (int y = 0; y < searchCriteriaList.size(); y++) {
                        for (int z = 0; z <searchCriteriaList.get(y).getFilters().size(); z++){
                            for (int j =0;j <searchCriteria.getFilters().size();j++){
                                // Fields are compared with equals, so a null field in a new filter
                                // throws. A match swaps filter z of criteria y for new filter j at
                                // the same position, keeping the order inside the group.
                                if  ( searchCriteria.getFilters().get(j).getField().equals(searchCriteriaList.get(y).getFilters().get(z).getField())) {
                                    try {
                                        // Removing and then inserting at z leaves the list size
                                        // unchanged, so index z stays valid for the rest of the
                                        // loop.
                                        searchCriteriaList.get(y).getFilters().remove(z);
                                        searchCriteriaList.get(y).getFilters().add(z,searchCriteria.getFilters().get(j));
                                    } catch (IndexOutOfBoundsException e){
                                        searchCriteriaList.get(y).getFilters().add(searchCriteria.getFilters().get(j));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a new list of every criteria's filters, in criteria order, without changing the
     * criteria's own lists.
     */
    public static List<SearchFilter> retrieveFilters(List<SearchCriteria> list){
        List<SearchFilter> filters =new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            filters.addAll(list.get(i).getFilters());
        }
        return  filters;
    }

    /**
     * Returns the index of the first filter with the same field within the flattened list (not
     * within one criteria), or -1. Callers here only compare it with -1.
     */
    public static int getFilterInCriteria(List<SearchCriteria> list,SearchFilter searchFilter){
        int response=-1;
        List<SearchFilter> filters = retrieveFilters(list);
        for (int i =0; i<filters.size(); i++) {
            if (filters.get(i).getField().equals(searchFilter.getField()))
                return i;
        }
        return response;
    }


    public List<SearchFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<SearchFilter> filters) {
        this.filters = filters;
    }

    public SearchOrder getSearchOrder() {
        return searchOrder;
    }

    public void setSearchOrder(SearchOrder searchOrder) {
        this.searchOrder = searchOrder;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Paging values are always emitted, so the defaults of 0 for pageSize and pageNumber are sent
     * when not set. The sort is searchOrder, or position DESC when it is null.
     */
    public String buildQueryParam(){
        String param="";
        // All filters go into group 0, and the text starts with an ampersand because each filter
        // segment is prefixed with one.
        if (getFilters()!= null&& getFilters().size()>0){
            param+= SearchFilter.buildOrConditionQueryParam(getFilters(),0);
        }
        // Example: pageSize 20, pageNumber 2 and no searchOrder append
        // &searchCriteria[pageSize]=20&searchCriteria[currentPage]=2, then a position DESC sort at
        // sort index 0.
        param+="&searchCriteria[pageSize]="+pageSize+
                "&searchCriteria[currentPage]="+pageNumber
                +(searchOrder!=null ? "&"+searchOrder.buildQueryParam(searchOrder,0)
                : "&searchCriteria[sortOrders][0][field]=position&searchCriteria[sortOrders][0][direction]="+SearchOrder.SortDirection.DESC);
        return param;
    }

    /**
     * Gives each criteria filter group i, in list order, and always sorts by position descending.
     * It emits no paging, and each criteria's own searchOrder and paging fields are ignored. An
     * empty list yields only the sort text.
     */
    public static String buildAndQueryParams(List<SearchCriteria> criteriaList){
        String param="";
        for (int i=0;i<criteriaList.size();i++){
            param+="&"+SearchFilter.buildOrConditionQueryParam(criteriaList.get(i).getFilters(),i);
        }
        param+="&searchCriteria[sortOrders][0][field]=position&searchCriteria[sortOrders][0][direction]="+SearchOrder.SortDirection.DESC;
        return param;
    }

    /**
     * Same grouping and fixed sort as the overload above, with pageSize and pageNumber taken from
     * the arguments instead of from any criteria.
     */
    public static String buildAndQueryParams(List<SearchCriteria> criteriaList,int pageSize,int pageNumber){
        String param="";
        for (int i=0;i<criteriaList.size();i++){
            param+="&"+SearchFilter.buildOrConditionQueryParam(criteriaList.get(i).getFilters(),i);
        }
        param+="&searchCriteria[pageSize]="+pageSize+
                "&searchCriteria[currentPage]="+pageNumber
                +"&searchCriteria[sortOrders][0][field]=position&searchCriteria[sortOrders][0][direction]="+SearchOrder.SortDirection.DESC;
        return param;
    }

}
