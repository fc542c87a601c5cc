package com.cyravan.store.request;

public class SearchOrder {
    private String field;
    private SortDirection direction;


    /**
     * Note that the argument order is direction first, then field.
     */
    public SearchOrder( SortDirection direction, String field) {
        this.direction = direction;
        this.field = field;
    }

    /**
     * Defaults the direction to ASC.
     */
    public SearchOrder(String field) {
        this.field = field;
        this.direction = SortDirection.ASC;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public SortDirection getDirection() {
        return direction;
    }

    public void setDirection(SortDirection direction) {
        this.direction = direction;
    }

    /**
     * Emits the direction under the key "direction", using the enum name as text (ASC or DESC).
     */
    public String buildQueryParam(SearchOrder order,int i){
        return  "searchCriteria[sortOrders]["+i+"][field]="+order.getField()+"&searchCriteria[sortOrders]["+i+"][direction]="+order.getDirection();
    }

    public enum SortDirection{
        ASC,DESC
    }
}
