/*
 * Stores one chosen configurable attribute as an option id and its value, and provides a helper
 * that keeps a list of such choices keyed by option id.
 */
package com.cyravan.store.util.cart;

import java.util.List;

public class ConfigurableOption {
    String option_id;
    int option_value;


    /**************************Helpers*******************************/
    public static void addInList(List<ConfigurableOption> options, ConfigurableOption configurableOption){
        // Upserts by option_id: every entry with an equal id takes the new value, and the option
        // is appended only if none matched. For example, adding ("93", 5) to [("93", 4)] gives
        // [("93", 5)].
        boolean hasFound=false;
        for (int i=0; i<options.size(); i++){
            if(options.get(i).getOption_id().equals(configurableOption.getOption_id())){
                options.get(i).setOption_value(configurableOption.getOption_value());
                hasFound=true;
            }
        }
        if(!hasFound){
            options.add(configurableOption);
        }
    }



    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public int getOption_value() {
        return option_value;
    }

    public void setOption_value(int option_value) {
        this.option_value = option_value;
    }

    @Override
    public String toString() {
        return "ConfigurableOption{" +
                "option_id='" + option_id + '\'' +
                ", option_value=" + option_value +
                '}';
    }
}
