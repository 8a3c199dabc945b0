/*
 * Builds a list of Caption entries, one per NewsCategory key in enum order, with text set to the
 * key. FORYOU is always left out. When hasLimitedCategories is true for the given language,
 * politics, business, technology, health and science are also left out. The context parameter is
 * not read.
 */
package com.app.onlynews.categories;

import android.content.Context;

import com.app.onlynews.entity.Caption;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryProvider {


    public static List<Caption> buildCategoryList(Context context, String ln) {
        List<Caption> categories = new ArrayList<>();
        NewsCategory[] cat = NewsCategory.values();
        for (int i = 0; i < cat.length; i++) {
            Caption model = new Caption();
            model.text = cat[i].getKey();
            // Each empty branch means "skip this category". Keys are compared without regard to
            // case, and only the final else adds the entry.
            if(AppUtils.hasLimitedCategories(ln)) {
                if (cat[i].getKey().equalsIgnoreCase(NewsCategory.POLITICS.getKey())) {
                } else if (cat[i].getKey().equalsIgnoreCase(NewsCategory.BUSINESS.getKey())) {
                } else if (cat[i].getKey().equalsIgnoreCase(NewsCategory.TECHNOLOGY.getKey())) {
                } else if (cat[i].getKey().equalsIgnoreCase(NewsCategory.HEALTH.getKey())) {
                } else if (cat[i].getKey().equalsIgnoreCase(NewsCategory.SCIENCE.getKey())) {
                }else if (cat[i].getKey().equalsIgnoreCase(NewsCategory.FORYOU.getKey())) {
                }else {
                    categories.add(model);
                }
            } else {
                if (cat[i].getKey().equalsIgnoreCase(NewsCategory.FORYOU.getKey())) {
                } else {
                    categories.add(model);
                }
            }
        }
        return categories;
    }
}
