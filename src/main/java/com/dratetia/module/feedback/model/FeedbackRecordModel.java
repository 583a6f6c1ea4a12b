package com.dratetia.module.feedback.model;

import java.util.List;

/** One row of feedBack/getList: type 1 is the user's feedback, any other type a reply. */
public class FeedbackRecordModel {
    private int type;
    private String carNumber;
    private String categoryDesc;
    private String subCategoryDesc;
    private String subCategory3Desc;
    private String userName;
    private String content;
    /** Seconds. */
    private Long cTime;
    private List<String> imageUrl;
    private transient boolean expanded;

    public int getType() {
        return type;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getSubCategoryDesc() {
        return subCategoryDesc;
    }

    public String getSubCategory3Desc() {
        return subCategory3Desc;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public Long getcTime() {
        return cTime;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
