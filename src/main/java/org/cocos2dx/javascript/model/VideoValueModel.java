package org.cocos2dx.javascript.model;

import java.util.List;

/**
 * One entry of the online parameter ad_jlisp_jz_list_176: an ad key and its sub keys.
 */
public class VideoValueModel {
    private String key;
    private List<String> subKeys;

    public String getKey() {
        return key;
    }

    public List<String> getSubKeys() {
        return subKeys;
    }
}
