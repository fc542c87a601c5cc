/*
 * Holds two LiveData values: a fixed text and a category list filled at construction from
 * Category.generateHeadDummies with a count of 8. The getters expose both as read-only LiveData,
 * so observers cannot set them.
 */
package com.cyravan.store.ui.fragment.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyravan.store.util.Category;

import java.util.List;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;
   private MutableLiveData<List<Category>> superCategory;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
        superCategory = new MutableLiveData<>();
        superCategory.setValue(Category.generateHeadDummies(8));
    }

    public LiveData<String> getText() {
        return mText;
    }
    public LiveData<List<Category>> getSuperCategory(){
        return superCategory;
    }
}
