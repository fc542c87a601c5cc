package com.cyravan.store.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One flash sale: the id of the Magento category that holds its products, and its dates as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class FlashSale {
    private String id;
    private String end_date;
    private String start_date;
    private boolean active;

    public FlashSale() {
    }

    public FlashSale(String id, String end_date, String start_date, boolean active) {
        this.id = id;
        this.end_date = end_date;
        this.start_date = start_date;
        this.active = active;
    }

    /**
     * Keeps, in each program, the active sales that have not ended yet, and drops the programs
     * left with none.
     */
    public static List<List<FlashSale>> getActiveSalesFromProgram(List<List<FlashSale>> programs) {
        // A new format is made per call because SimpleDateFormat is not thread-safe. Dates are
        // read in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        List<List<FlashSale>> activePrograms = new ArrayList<>();
        for (int i = 0; i < programs.size(); i++) {
            List<FlashSale> sales = new ArrayList<>();
            for (int j = 0; j < programs.get(i).size(); j++) {
                FlashSale sale = programs.get(i).get(j);
                try {
                    // A sale whose end equals the current time is kept, because it is not before
                    // now. start_date is not read, so a sale that has not begun yet is kept too.
                    if (sale.isActive() && !format.parse(sale.getEnd_date()).before(now)) {
                        sales.add(sale);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Programs and the sales inside them keep their given order.
            if (!sales.isEmpty()) {
                activePrograms.add(sales);
            }
        }
        return activePrograms;
    }

    public String getId() {
        return id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public boolean isActive() {
        return active;
    }
}
