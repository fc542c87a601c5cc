/*
 * Models a store product and provides static helpers around it. Each instance carries catalog
 * data: prices and percentages held as strings, flag booleans, reviews, attributes, media paths
 * and, for a configurable product, a list of linked child products. The static helpers save and
 * read the wish list and recently viewed list as single strings in shared preferences, find
 * positions by SKU or id, and pick the lowest price from MagentoProduct values. AddProduct builds
 * a flat product list and swaps each simple product into the configurable container that already
 * lists its id. generateDummy and generateDummies build sample products whose flags and prices are
 * derived from the id.
 */
package com.cyravan.store.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.util.magento.MagentoProduct;
import com.cyravan.store.util.magento.MagentoProductExtensionAttribute;
import com.cyravan.store.util.magento.MediaGalleries;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Product {

    /**
     * Log tag used by AddProduct when it classifies a product by type.
     */
    private static String tag = Product.class.getSimpleName();
    private int id;
    private String sku;
    /**
     * Read by AddProduct and getTypedProducts through equals, so it must be set before a product
     * goes through either of them.
     */
    private MagentoProduct.Type_id type_id;
    private List<Variation> variations;
    private String picture;
    private String name;
    private String description;
    private String shortDescription;
    private String url;
    private String promotions;
    private boolean isFlash;
    private boolean hasReduction;
    private boolean hasSpecialFlag;
    private String reductionPercentage;
    private String specialFlag;
    private String originalPrice;
    private String actualPrice;
    /**
     * Set only by the full constructor; getRating ignores this field and averages the reviews
     * instead.
     */
    private float rating;
    private List<Review> reviews;
    private List<Attribute> attributes;
    private MagentoProductExtensionAttribute extensionAttribute;
    private List<MediaGalleries> paths;
    private String startDate;
    private String endDate;
    private List<Category> linkedCategories;
    /**
     * Child products of a configurable product; AddProduct replaces entries here in place, so the
     * list must be non-null and modifiable.
     */
    private List<Product> linkProducts;

    private Category category;

    public boolean isFlash() {
        return isFlash;
    }

    public void setFlash(boolean flash) {
        isFlash = flash;
    }

    public static Product getProductLinked(Product configurableProduct, Variation variation) {
        Product linkedProduct = new Product();

        for (int i = 0; i < configurableProduct.getLinkProducts().size(); i++) {
            //noinspection unused
            int position = getVariationPosition(configurableProduct.getVariations(),  variation);

        }

        return linkedProduct;
    }

    private static int getVariationPosition(List<Variation> productVariations, Variation variation) {
        for (int i = 0; i < productVariations.size(); i++) {

        }

        return 0;
    }

    /**
     * Returns the stored string, or null if nothing has been saved under WISH_LIST. It shares the
     * CYRAVAN_PREFS file with the recent-view list.
     */
    public static String getWishList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                Variable._PREF_DEF, Context.MODE_PRIVATE);

        return prefs.getString(WISH_LIST, null);
    }

    /**
     * Returns the string saved under RECENT_VIEW_LIST in the same preferences file as the wish
     * list, or null if nothing has been stored yet.
     */
    public static String getRecentViewedList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                Variable._PREF_DEF, Context.MODE_PRIVATE);

        return prefs.getString(RECENT_VIEW_LIST, null);
    }

    /**
     * Overwrites the whole recent-view string; callers must send the full list already serialized,
     * because nothing is merged with the old value.
     */
    public static void storeRecentViewedList(Context context, String product) {
        SharedPreferences prefs = context.getSharedPreferences(
                Variable._PREF_DEF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RECENT_VIEW_LIST, product);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new string.
        editor.apply();
    }

    /**
     * Like storeRecentViewedList, but under WISH_LIST, and it also replaces the previous value
     * completely.
     */
    public static void storeWishList(Context context, String product) {
        SharedPreferences prefs = context.getSharedPreferences(
                Variable._PREF_DEF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(WISH_LIST, product);
        editor.apply();
    }

    /**
     * Linear scan that returns the index of the first exact, case-sensitive SKU match, so with
     * duplicates the earliest one wins; returns -1 when absent. pSku must be non-null because
     * equals is called on it.
     */
    public static int skuPosInList(String pSku, List<String> skuList) {
        for (int i = 0; i < skuList.size(); i++) {
            if (pSku.equals(skuList.get(i)))
                return i;
        }
        return -1;
    }

    /**
     * The list must hold at least one item, since get(0) seeds the minimum. Example: prices 12.5,
     * 9.0, 15.0 start at 12.5, drop to 9.0, and 9.0 is returned.
     */
    public static double getLowestPrice(List<MagentoProduct> products) {
        double lowestPrice = products.get(0).getPrice();
        for (int i = 0; i < products.size(); i++)
            if (lowestPrice > products.get(i).getPrice())
                lowestPrice = products.get(i).getPrice();

        return lowestPrice;
    }

    public List<Product> getLinkProducts() {
        return linkProducts;
    }

    public void setLinkProducts(List<Product> linkProducts) {
        this.linkProducts = linkProducts;
    }

    /**
     * Configurable and bundle products are appended as they are; a simple product either replaces
     * its placeholder inside a configurable container or is appended on its own. A product of any
     * other type is not added.
     */
    public static void AddProduct(List<Product> productList, Product product) {

        if (product.getType_id().equals(MagentoProduct.Type_id.configurable) ||
                product.getType_id().equals(MagentoProduct.Type_id.bundle)) {
            Log.i(tag, "Configurable found");
            productList.add(product);
        } else if (product.getType_id().equals(MagentoProduct.Type_id.simple)) {
            boolean found = false;
            Log.i(tag, "Simple found");
            // Only configurable containers are searched, not bundles, and only those already in
            // the list. A simple product added before its container therefore stays a standalone
            // entry.
            List<Product> containers = getTypedProducts(productList, MagentoProduct.Type_id.configurable);

            for (int i = 0; i < containers.size(); i++) {
                // Matches by id. Example: a container links [id 5, id 7] and a simple product with
                // id 7 arrives, so pos is 1.
                int pos = getPositionOfProduct(containers.get(i).getLinkProducts(), product);

                if (pos >= 0) {
                    // Removing and then inserting at the same index keeps the order of the
                    // children; the break stops at the first container that lists the id.
                    containers.get(i).getLinkProducts().remove(pos);
                    containers.get(i).getLinkProducts().add(pos, product);

                    found = true;
                    break;
                }
            }
            // No container referenced this id, so the simple product becomes a top-level entry.
            if (!found) productList.add(product);
        }
    }

    /**
     * Returns the index of the first product whose id equals the given product's id, or -1. Object
     * identity and other fields are not compared.
     */
    static int getPositionOfProduct(List<Product> prodWithChild, Product product) {
        for (int i = 0; i < prodWithChild.size(); i++) {
            if (prodWithChild.get(i).getId() == product.getId())
                return i;
        }
        return -1;
    }

    /**
     * Builds a new list with the matching products, but the elements are the same instances.
     * AddProduct relies on this, because editing a container's links through this list changes the
     * product inside productList.
     */
    static List<Product> getTypedProducts(List<Product> products, MagentoProduct.Type_id type_id) {

        List<Product> productType = new ArrayList<>();

        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getType_id().equals(type_id))
                productType.add(products.get(i));
        }
        return productType;
    }

    public MagentoProductExtensionAttribute getExtensionAttribute() {
        return extensionAttribute;
    }

    public void setExtensionAttribute(MagentoProductExtensionAttribute extensionAttribute) {
        this.extensionAttribute = extensionAttribute;
    }

    public List<Variation> getVariations() {
        return variations;
    }

    public void setVariations(List<Variation> variations) {
        this.variations = variations;
    }

    public MagentoProduct.Type_id getType_id() {
        return type_id;
    }

    public void setType_id(MagentoProduct.Type_id type_id) {
        this.type_id = type_id;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public List<Category> getLinkedCategories() {
        return linkedCategories;
    }

    public void setLinkedCategories(List<Category> linkedCategories) {
        this.linkedCategories = linkedCategories;
    }

    /**
     * Flag texts and name, SKU and description prefixes used only when building generated products
     * in generateDummy.
     */
    private static final String NO_FLAG = "NO_FLAG";
    private static final String FLASH_SALE = "FLASH SALE";
    private static final String HOT_FLAG = "HOT";
    private static final String RECENT_VIEW_LIST = "recent_view_list";
    private static final String WISH_LIST = "wish_list";
    private static final String PRODUCT_NAME = "Product--";
    private static final String PRODUCT_DESC = "Le lorem ipsum est, en imprimerie, une suite de mots sans signification utilisée à titre provisoire pour calibrer une mise en page, le texte définitif venant remplacer le faux-texte dès qu'il est prêt ou que la mise en page est achevée.";
    private static final String PRODUCT_SKU = "Product-SKU__";

    /**
     * Full constructor that also takes picture, rating, reviews and attributes, which the shorter
     * constructor does not receive as parameters.
     */
    public Product(int id, String name, String sku, String description,
                   List<MediaGalleries> path, String url, Category category, String promotions, String picture,
                   boolean hasReduction, String reductionPercentage, String originalPrice, String actualPrice,
                   boolean hasSpecialFlag, String specialFlag, float rating, List<Review> reviews, List<Attribute> attributes) {
        this.id = id;
        this.name = name;
        this.sku = sku;
        this.description = description;
        this.paths = path;
        this.url = url;
        this.category = category;
        this.promotions = promotions;
        this.picture = picture;
        this.hasReduction = hasReduction;
        this.reductionPercentage = reductionPercentage;
        this.originalPrice = originalPrice;
        this.actualPrice = actualPrice;
        this.hasSpecialFlag = hasSpecialFlag;
        this.specialFlag = specialFlag;
        this.rating = rating;
        this.reviews = reviews;
        this.attributes = attributes;
    }

    /**
     * Used by generateDummy, which sets reviews and attributes afterwards through setters; rating
     * is left at 0.
     */
    public Product(int id, String name, String sku, String description,
                   List<MediaGalleries> paths, String url, Category category, String promotions,
                   boolean hasReduction, String reductionPercentage, String originalPrice, String actualPrice,
                   boolean hasSpecialFlag, String specialFlag) {
        this.id = id;
        this.picture = picture;
        this.name = name;
        this.sku = sku;
        this.description = description;
        this.paths = paths;
        this.url = url;
        this.category = category;
        this.promotions = promotions;
        this.hasReduction = hasReduction;
        this.reductionPercentage = reductionPercentage;
        this.originalPrice = originalPrice;
        this.actualPrice = actualPrice;
        this.hasSpecialFlag = hasSpecialFlag;
        this.specialFlag = specialFlag;
    }

    public Product() {

    }

    public Product(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<MediaGalleries> getpaths() {
        return paths;
    }

    public void setpaths(List<MediaGalleries> paths) {
        this.paths = paths;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getPromotions() {
        return promotions;
    }

    public void setPromotions(String promotions) {
        this.promotions = promotions;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean hasReduction() {
        return hasReduction;
    }

    public void setHasReduction(boolean hasReduction) {
        this.hasReduction = hasReduction;
    }

    public String getReductionPercentage() {
        return reductionPercentage;
    }

    public void setReductionPercentage(String reductionPercentage) {
        this.reductionPercentage = reductionPercentage;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public boolean hasFlag() {
        return hasSpecialFlag;
    }

    public void setHasSpecialFlag(boolean hasSpecialFlag) {
        this.hasSpecialFlag = hasSpecialFlag;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    /**
     * Derives flag, reduction and prices from the id, so the same id always gives the same
     * product.
     */
    public static Product generateDummy(int id, Category category) {

        String reductionPerc = "" + 0;
        String flag = "";
        boolean hasReduction = false;
        boolean hasSpecialFlag = false;

        // Base price grows linearly: id 1 gives 2000, id 2 gives 4000, id 3 gives 6000.
        int basePrice = 2 * 1000 * id;
        int actualPrice = basePrice;

        // The remainder cycles through 1, 2, 0 for ids 1, 2, 3 and picks one of the three branches
        // below. The same value also selects the image set.
        int flagValue = id % 3;

        if (flagValue == 1) {
            hasSpecialFlag = true;
            flag = FLASH_SALE;
        } else if (flagValue == 2) {
            hasReduction = true;
            reductionPerc = "" + 30;
            flag = NO_FLAG;
            // Integer arithmetic. Example: id 2 has base 4000 and actual price (4000 * 30) / 100 =
            // 1200, with the reduction percentage given as "30".
            actualPrice = (basePrice * 30) / 100;
        } else {
            hasSpecialFlag = true;
            hasReduction = true;
            reductionPerc = "" + 25;
            flag = HOT_FLAG;
            // Example: id 3 gives remainder 0 and base 6000, so the actual price is (6000 * 25) /
            // 100 = 1500, and the product is flagged HOT with both booleans true.
            actualPrice = (basePrice * 25) / 100;
        }

        // The prices are turned into strings here because the model keeps them as text. For id 1
        // both prices are "2000" and the flag is FLASH SALE.
        Product product = new Product(
                id, PRODUCT_NAME + id, PRODUCT_SKU + id, PRODUCT_DESC, getPath(flagValue),
                Methods.getPath(true, flagValue).get(0),
                category,
                "",
                hasReduction, reductionPerc,
                "" + basePrice, "" + actualPrice,
                hasSpecialFlag, flag);

        // Reviews and attributes are added after construction because the shorter constructor has
        // no parameters for them.
        product.setReviews(Review.generateReviews(10, null));
        product.setAttributes(Attribute.generateDummies(8));

        return product;
    }

    /**
     * Builds three fixed four-image lists and returns one of them. Fresh lists are created on each
     * call, so callers can change the result without affecting other products.
     */
    static List<MediaGalleries> getPath(int i) {
        List<MediaGalleries> paths = new ArrayList<>();
        List<MediaGalleries> paths2 = new ArrayList<>();
        List<MediaGalleries> paths3 = new ArrayList<>();

        paths.add(new MediaGalleries("https://assets.example/downloads/PLAQUE-A-GAZ-BELLE-VIE-GRISE-4-FEUX.jpg"));
        paths.add(new MediaGalleries("https://assets.example/downloads/POELLE-NOIRE-AVEC-MANCHE-EN-BOIS.jpg"));
        paths.add(new MediaGalleries("https://assets.example/downloads/PLAQUE-A-GAZ-BELLE-VIE-BLANCHE-4-FEUX.jpg"));
        paths.add(new MediaGalleries("https://assets.example/downloads/POELLE-NOIRE-AVEC-MANCHE-EN-METAL.jpg"));

        paths2.add(new MediaGalleries("https://assets.example/downloads/12.jpg"));
        paths2.add(new MediaGalleries("https://assets.example/downloads/11.jpg"));
        paths2.add(new MediaGalleries("https://assets.example/downloads/5.jpg"));
        paths2.add(new MediaGalleries("https://assets.example/downloads/2.jpg"));

        paths3.add(new MediaGalleries("https://assets.example/downloads/21.jpg"));
        paths3.add(new MediaGalleries("https://assets.example/downloads/22.jpg"));
        paths3.add(new MediaGalleries("https://assets.example/downloads/25.jpg"));
        paths3.add(new MediaGalleries("https://assets.example/downloads/23.jpg"));

        // 1 selects the first set and 2 the third; any other value, including 0 and negatives,
        // falls back to the second set.
        if (i == 1) return paths;
        else if (i == 2) return paths3;
        else return paths2;
    }

    /**
     * Ids start at 1, so howMuch = 3 gives ids 1, 2 and 3, one of each flag branch. Zero or a
     * negative count returns an empty list.
     */
    public static List<Product> generateDummies(int howMuch, Category category) {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < howMuch; i++) {
            products.add(generateDummy(i + 1, category));
        }
        return products;
    }

    /**
     * Average of the review ratings, computed on each call. A null or empty review list returns 0
     * instead of dividing by zero.
     */
    public float getRating() {
        List<Review> reviews = getReviews();
        float rate = 0;

        if (reviews != null) {
            if (getReviews().size() > 0) {
                for (int i = 0; i < getReviews().size(); i++) {
                    rate = rate + getReviews().get(i).getRating();
                }
                // Example: ratings 4, 5 and 3 add up to 12, and dividing by 3 gives 4.0.
                rate = rate / (getReviews().size());
            }
        }
        return rate;
    }


    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }
}
