/*
 * Models a category tree node with an id, name, path, parent, subcategories, attributes and
 * products. Static helpers build sample trees of fixed shapes, and getAllProducts flattens the
 * products of the node and all its descendants. Parent and child links are separate fields and are
 * set by whichever constructor or setter is used, not kept in sync automatically.
 */
package com.cyravan.store.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Category {
    String name;
    int id;
    String path;
    List<Category> subCategories;
    List<Attribute> attributes;
    Category parent;
    String children;
    List<Product> products;

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public Category(int id, String name, String path, Category parent) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.parent = parent;
    }

    public Category(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public Category(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public Category() {
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public Category(int id, String name, String path, Category parent, List<Category> subCategories, List<Product> productList) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.products=null;
        this.parent = parent;
        this.subCategories = subCategories;
    }

    public Category(int id, String name, String path, Category parent, List<Category> subCategories) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.parent = parent;
        this.subCategories = subCategories;
    }

    public Category(int id) {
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Category> subCategories) {
        this.subCategories = subCategories;
    }

    public Category getParent() {
        return parent;
    }

    public void setParent(Category parent) {
        this.parent = parent;
    }

    /*Set up the Dummies*/
    public static Category generateDummy(int id, Category parent) {
        // The name joins the class name, "-0" and the id, so id 3 gives "Category-03" and id 12
        // gives "Category-012". The subcategory list starts empty and mutable so the generators
        // can add children.
        return new Category(id, Category.class.getSimpleName() + "-0" + id, "http", parent, new ArrayList<Category>());
    }

    public static Category generateDummyWithProduct(int id, Category parent) {
        // Leaves the subcategories and products null.
        return new Category(id, Category.class.getSimpleName() + "-0" + id, "", parent);
    }

    public static List<Category> generateDummies(int size, Category parent) {
        List<Category> categories = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            categories.add(generateDummy(x, parent));
        }
        return categories;
    }

    /**
     * Builds size top-level nodes, each with four children numbered 0 to 3.
     */
    public static List<Category> generateHeadDummies(int size) {
        List<Category> categories = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            Category category = generateDummy(x, null);
            category.setSubCategories(generateDummies(4, category));
            categories.add(category);
        }
        return categories;
    }

    /**
     * Each of the size top-level nodes gets eight subcategories numbered 0 to 7. Each subcategory
     * gets six leaves, all with id 10 and ten products each, so every top-level node carries 48
     * leaves and 480 products.
     */
    public static List<Category> generate3LevelDummies(int size) {
        List<Category> categories = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            Category category = generateDummy(x, null);
            for (int i = 0; i < 8; i++) {
                Category sub = generateDummy(i, category);
                for (int j = 0; j < 6; j++) {
                    Category subCType = generateCategoryWithProduct(10, sub);
                    sub.getSubCategories().add(subCType);
                }
                category.getSubCategories().add(sub);
            }
            categories.add(category);
        }
        return categories;
    }

    /**
     * Adds one extra top-level category with id 45 and 45 products after the eight generated
     * trees, returning nine entries.
     */
    public static List<Category> generateAppDummyCategories() {
        List<Category> categories = new ArrayList<>(generate3LevelDummies(8));
        categories.add(generateCategoryWithProduct(45, null));
        return categories;
    }

    /**
     * Each of the size categories uses size as both its id and its product count, so all of them
     * share one id.
     */
    public static List<Category> generateCategoriesWithProduct(int size, Category parent) {
        List<Category> categories = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            Category category = generateCategoryWithProduct(size, parent);
            categories.add(category);
        }
        return categories;
    }

    /**
     * The same number serves as the id, the name suffix and the product count.
     */
    public static Category generateCategoryWithProduct(int size, Category parent) {
        Category category = generateDummy(size, parent);
        category.setProducts(Product.generateDummies(size, category));
        return category;
    }

    /*Fetch all the products of categories and subcategories*/
    public List<Product> getAllProducts() {
        List<Product> products = new ArrayList<>();
        if (this.products != null) {
            products = getAllSubs(this, new ArrayList<>(this.products));
        } else {
            products = getAllSubs(this, new ArrayList<Product>());
        }
        return products;
    }

    /*Check if the category has sub categories*/
    public static boolean hasSubs(Category category) {
        // Null and empty subcategory lists both count as having none.
        if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends into the list passed in and returns that same list. Every visited node must have a
     * non-null subcategory list, because isEmpty is called on it. Each child's products are added
     * before recursing into that child.
     */
    public List<Product> getAllSubs(Category category, List<Product> products) {
        Log.i(Category.class.getSimpleName(), " Called once level ");
        if (!category.getSubCategories().isEmpty()) {
            for (int x = 0; x < category.getSubCategories().size(); x++) {
                Log.i(Category.class.getSimpleName(), x + " Checking for the cat " + category.getName() + " and it has children " + hasSubs(category));
                if (category.getSubCategories().get(x).products != null) {
                    products.addAll(category.getSubCategories().get(x).products);
                }
                getAllSubs(category.getSubCategories().get(x), products);
            }
        }
        return products;
    }
}
