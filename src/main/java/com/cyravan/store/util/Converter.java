/*
 * Converts Magento model objects into the app's Category, Product, Attribute and AttributeOption
 * types. Product conversion does the most work: it copies the basic fields, then pulls the special
 * price, description, short description and URL key out of the Magento custom attribute list,
 * removing them from that caller-owned list. It turns the remaining entries into Attributes and
 * scans those again for a special price. List conversions keep input order and fail on a null
 * list.
 */
package com.cyravan.store.util;

import android.util.Log;

import com.cyravan.store.util.firebase.Filter;
import com.cyravan.store.util.magento.AttributeOption;
import com.cyravan.store.util.magento.MagentoAttribute;
import com.cyravan.store.util.magento.MagentoAttributeOption;
import com.cyravan.store.util.magento.MagentoCategory;
import com.cyravan.store.util.magento.MagentoCategoryAttribute;
import com.cyravan.store.util.magento.MagentoProduct;

import java.util.ArrayList;
import java.util.List;

public class Converter {
    private static String tag=Converter.class.getSimpleName();
    /*Class for converting Magento elements to the app native elements*/
    public static Category convertFromMagCategoryToCategory(MagentoCategory magentoCategory){
        Category category= new Category();
        category.setId(magentoCategory.getId());
        category.setName(magentoCategory.getName());
        category.setAttributes(convertCatListAttribute(magentoCategory.getCustom_attributes()));
        category.setParent(new Category(magentoCategory.getParent_id()));
        return category;
    }


    public static List<Category> convertFromMagCategoryListToCategoryList(List<MagentoCategory>mcategories){
        List<Category> categories= new ArrayList<>();
        for(int x=0;x<mcategories.size();x++){
            categories.add(convertFromMagCategoryToCategory(mcategories.get(x)));
        }
        return categories;
    }

    public static Product convertFromMagProductToProduct(MagentoProduct magentoProduct){
        Product product= new Product(magentoProduct.getId());
        product.setName(magentoProduct.getName());
        product.setExtensionAttribute(magentoProduct.getExtension_attributes());
        // If the extension attributes or their category links are null, the NullPointerException
        // is logged and linked categories stay unset while conversion continues.
        try {
            product.setLinkedCategories(convertFromMagCategoryListToCategoryList(magentoProduct.getExtension_attributes().getCategory_links()));
        }catch (NullPointerException e){
            Log.i(MagentoProduct.class.getSimpleName(),"The product has a problem at the attribute section");
        }

        // Prices are stored as strings, and both start at the list price. For example, 49.5
        // becomes "49.5", and the actual price may be overwritten below.
        product.setActualPrice(""+magentoProduct.getPrice());
        product.setOriginalPrice(""+magentoProduct.getPrice());
        product.setSku(magentoProduct.getSku());
        product.setType_id(magentoProduct.getType_id());
        // For configurable products each linked id becomes a stub Product. This branch is outside
        // the try, so the extension attributes must be non-null here.
        if(magentoProduct.getType_id().equals(MagentoProduct.Type_id.configurable)){
            Log.i(tag,"Here is a configurable");
            List<Product> configurableItems= new ArrayList<Product>();
            for(int x=0;x<magentoProduct.getExtension_attributes().getConfigurable_product_links().length;x++){
                configurableItems.add(new Product(magentoProduct.getExtension_attributes().getConfigurable_product_links()[x]));
            }
            product.setVariations(magentoProduct.getExtension_attributes().getConfigurable_product_options());
            product.setLinkProducts(configurableItems);
        }else if(magentoProduct.getType_id().equals(MagentoProduct.Type_id.bundle)){
            Log.i(tag,"Here is a Bundle");
        }
        product.setpaths(magentoProduct.getMedia_gallery_entries());
        //Getting the attributes out of the loop
        for(int x=0;x<magentoProduct.getCustom_attributes().size();x++){
            Log.i(tag,"Here is a Bundle");
            if(magentoProduct.getCustom_attributes().get(x).getAttribute_code().equals(MagentoAttribute.Special_Price)){
                // The special price is truncated to an int, so "19.99" becomes 19.
                int priceActual= (int) Double.parseDouble(magentoProduct.getCustom_attributes().get(x).getValue().toString());
                product.setActualPrice(""+priceActual);
                Log.i(tag,"The SKU is "+magentoProduct.getSku()+" the price actual is "+priceActual);
                if(magentoProduct.getType_id().equals(MagentoProduct.Type_id.bundle)){
                    Log.i(tag,"Here is a Bundle product");
                    // For bundles the special price value is treated as a percentage of the list
                    // price. Example: price 200 and value 80 give ratio 0.8 and actual price
                    // "160.0".
                    double priceRatio=Double.parseDouble(magentoProduct.getCustom_attributes().get(x).getValue().toString())/100;
                    Log.i(tag,"Here is a Bundle product price "+priceRatio+" the price is now "+(magentoProduct.getPrice()*priceRatio));
                    product.setActualPrice(""+(magentoProduct.getPrice()*priceRatio));
                }
                //Remove the element if Special_Price
                magentoProduct.getCustom_attributes().remove(magentoProduct.getCustom_attributes().get(x));
                x--;
            }
            else if(magentoProduct.getCustom_attributes().get(x).getAttribute_code().equals(MagentoAttribute.Description)){
                product.setDescription(magentoProduct.getCustom_attributes().get(x).getValue().toString());
                magentoProduct.getCustom_attributes().remove(magentoProduct.getCustom_attributes().get(x));
                x--;
            }
            else if(magentoProduct.getCustom_attributes().get(x).getAttribute_code().equals(MagentoAttribute.Short_description)){
                product.setShortDescription(magentoProduct.getCustom_attributes().get(x).getValue().toString());
                magentoProduct.getCustom_attributes().remove(magentoProduct.getCustom_attributes().get(x));
                x--;
            }
            else if(magentoProduct.getCustom_attributes().get(x).getAttribute_code().equals(MagentoAttribute.Url_KEY)){
                product.setUrl(magentoProduct.getCustom_attributes().get(x).getValue().toString());
                magentoProduct.getCustom_attributes().remove(magentoProduct.getCustom_attributes().get(x));
                x--;
            }

        }
        // Only the custom attributes left after the removals above are converted.
        product.setAttributes(convertListAttribute(magentoProduct.getCustom_attributes(),product.getSku()));
        for(int x=0; x<product.getAttributes().size();x++){
           if(product.getAttributes().get(x).getName().equals(MagentoAttribute.Special_Price)){
                product.setActualPrice(""+(int) ( Double.parseDouble(product.getAttributes().get(x).getValue())));
                if(product.getType_id().equals(MagentoProduct.Type_id.bundle)){
                    Log.i(tag,"Here is a Bundle product");
                    double priceRatio=Double.parseDouble(product.getAttributes().get(x).getValue())/100;
                    // The bundle percentage is applied only when the ratio is below 1, so a value
                    // of 100 or more keeps the truncated integer price set above.
                    if(!(priceRatio>=1)){
                        Log.i(tag,"Here is a Bundle product price "+priceRatio+" the price is now "+(magentoProduct.getPrice()*priceRatio));
                        product.setActualPrice(""+(magentoProduct.getPrice()*priceRatio));
                    }
                }
            }
        }
        return product;
    }

    /**
     * Produces one Attribute per entry in order. Each value is turned into text with toString, so
     * an entry with a null value throws.
     */
    public static List<Attribute> convertListAttribute(List<MagentoAttribute> attributes,String ID){
        List<Attribute>convertAttributes= new ArrayList<>();
        for(int x=0;x<attributes.size();x++){
            convertAttributes.add(convertAttribute(attributes.get(x),ID));
        }
        return convertAttributes;
    }
    /**
     * Same per-entry conversion for category attributes, also requiring non-null values.
     */
    public static List<Attribute> convertCatListAttribute(List<MagentoCategoryAttribute> attributes){
        List<Attribute>convertAttributes= new ArrayList<>();
        for(int x=0;x<attributes.size();x++){
            convertAttributes.add(convertCatAttribute(attributes.get(x)));
        }
        return convertAttributes;
    }


    /**
     * Copies only the filter id, leaving every other field of the new Attribute at its default.
     */
    public static Attribute convertAttribute(Filter attribute){
        Attribute attributeNew= new Attribute();
        attributeNew.setAttribute_id(attribute.getId());
        return attributeNew;
    }
    public static Attribute convertAttribute(MagentoAttribute attribute,String idReference){
        return new Attribute(attribute.getAttribute_code(), attribute.getValue().toString());
    }
    public static Attribute convertCatAttribute(MagentoCategoryAttribute attribute){
        return new Attribute(attribute.getAttribute_code(), attribute.getValue().toString());
    }




    public static List<Product> convertListMagProductToProduct(List<MagentoProduct> magentoProducts){
        List<Product> products= new ArrayList<>();
        for (int x=0;x<magentoProducts.size();x++){
            products.add(convertFromMagProductToProduct(magentoProducts.get(x)));
        }
        return products;
    }


    /**
     * Builds id-only Attributes, one per filter, in list order.
     */
    public static List<Attribute> convertListAttributeFromFilters(List<Filter> filters){
        List<Attribute> attributes= new ArrayList<>();
        for(int x=0;x<filters.size();x++){
            Attribute attribute= new Attribute();
            attribute.setAttribute_id(filters.get(x).getId());
            attributes.add(attribute);
        }
        return attributes;
    }

    /**
     * Copies the label and value only.
     */
    public static AttributeOption convertAttributeOptionFromAttributeOption(MagentoAttributeOption option){
        AttributeOption attributeOption= new AttributeOption();
        attributeOption.setLabel(option.getLabel());
        attributeOption.setValue(option.getValue());
        return attributeOption;
    }
    public static List<AttributeOption> convertListAttributeOptionFromListAttributeOption(List<MagentoAttributeOption> options){
        List<AttributeOption> attributeOptions= new ArrayList<>();
        for(int x=0;x<options.size();x++){
            attributeOptions.add(convertAttributeOptionFromAttributeOption(options.get(x)));
        }
        return attributeOptions;
    }
}
