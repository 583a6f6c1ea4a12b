package com.dratetia.module.feedback.model;

import java.io.Serializable;
import java.util.ArrayList;

/** An issue category with its sub-categories (up to three levels). */
public class FeedbackTypeModel implements Serializable {
    private String id;
    private String name;
    private ArrayList<FeedbackTypeModel> subCategories;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FeedbackTypeModel> getSubCategories() {
        return subCategories;
    }
}
