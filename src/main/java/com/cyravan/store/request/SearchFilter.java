/*
 * Represents one filter, made of a field, a value and a condition, and renders filters as
 * searchCriteria filterGroups entries in a query string. buildOrConditionQueryParam places a whole
 * list in one group, buildAndConditionQueryParam gives each filter its own group, and
 * buildQueryParam renders one filter at indexes the caller picks. Every builder passes the value
 * through encode but inserts the field and the condition name unencoded. SearchCriteria relies on
 * buildOrConditionQueryParam for all of its filter text.
 */
package com.cyravan.store.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchFilter {
    private String value;
    private String field;
    /**
     * Rendered in the query by its enum constant name, such as eq or like.
     */
    private ConditionType condition_type;

    /**
     * Field names callers can pass as field; because fields are not encoded, they must already be
     * safe to place in a query string.
     */
    public final static String STATUS = "status";
    public final static String VISIBILITY = "visibility";
    public final static String PRICE = "price";
    public final static String CREATED_AT = "created_at";
    public final static String IS_ACTIVE = "is_active";
    public final static String CATEGORY_ID = "category_id";
    public final static String INCLUDE_IN_MENU = "include_in_menu";
    public static final String CODE = "code";
    public static final String DESCRIPTION = "description";
    public static final String NAME = "name";
    public static final String LEVEL= "level";
    public static final String ATTRIBUTE_ID= "attribute_id";
    public static final String ATTRIBUTE_CODE= "attribute_code";
    public static final String SPECIAL_PRICE= "special_price";
    public static final String PARENT_ID= "parent_id";
    public static final String SKU= "sku";
    public static final String SHORT_DESCRIPTION= "short_description";
    public static final String EMAIL= "email";
    public static final String CUSTOMER_EMAIL= "customer_email";


    public SearchFilter(String value, String field, ConditionType condition_type) {
        this.value = value;
        this.field = field;
        this.condition_type = condition_type;
    }

    /**
     * The condition defaults to eq.
     */
    public SearchFilter(String value, String field) {
        this.value = value;
        this.field = field;
        this.condition_type = ConditionType.eq;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public ConditionType getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(ConditionType condition_type) {
        this.condition_type = condition_type;
    }

    /**
     * Uses the filter argument rather than this instance. Values are URL-encoded.
     */
    public String buildQueryParam(SearchFilter filter, int grIndex, int filtIndex){
        // The caller picks grIndex and filtIndex, unlike the list builders below, which number
        // filters from their list position.
        return  "searchCriteria[filterGroups]["+grIndex+"][filters]["+filtIndex+"][field]="+filter.getField()+
                "&searchCriteria[filterGroups]["+grIndex+"][filters]["+filtIndex+"][value]="+encode(filter.getValue())+
                "&searchCriteria[filterGroups]["+grIndex+"][filters]["+filtIndex+"][conditionType]="+filter.getCondition_type();

    }

    /**
     * Example: filters [status eq 1, sku like a%] with grIndex 0 give entries at [0][filters][0]
     * and [0][filters][1], each beginning with an ampersand. An empty list gives an empty string.
     */
    public static String buildOrConditionQueryParam(List<SearchFilter> filters,int grIndex){
        String param="";
        for (int i=0;i<filters.size();i++){
            param+="&searchCriteria[filterGroups]["+grIndex+"][filters]["+i+"][field]="+filters.get(i).getField()+
                    "&searchCriteria[filterGroups]["+grIndex+"][filters]["+i+"][value]="+encode(filters.get(i).getValue())+
                    "&searchCriteria[filterGroups]["+grIndex+"][filters]["+i+"][conditionType]="+filters.get(i).getCondition_type();
        }
        return  param;
    }

    /**
     * Example: the same two filters become [filterGroups][0][filters][0] and
     * [filterGroups][1][filters][0], so each filter sits alone in its own group.
     */
    public static String buildAndConditionQueryParam(List<SearchFilter> filters){
        String param="";
        for (int i=0;i<filters.size();i++){
            param+="&searchCriteria[filterGroups]["+i+"][filters][0][field]="+filters.get(i).getField()+
                    "&searchCriteria[filterGroups]["+i+"][filters][0][value]="+encode(filters.get(i).getValue())+
                    "&searchCriteria[filterGroups]["+i+"][filters][0][conditionType]="+filters.get(i).getCondition_type();
        }
        return  param;
    }

    /**
     * Encodes a value for the query string, so "%" in a like pattern or "+" in an e-mail reach
     * the server as typed.
     */
    private static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text null before encoding, so a missing
            // value is still sent.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback, which returns
            // the unencoded value, is not expected to run.
            return value;
        }
    }

    /**
     * The constant names are sent verbatim as the conditionType, so renaming a constant changes
     * the query text.
     */
    public enum ConditionType{
        eq,neq,like,nlike,is,in,nin,notnull,moreq,gt,lt,gteq,lteq,finset,nfinset, from,to
    }

}
