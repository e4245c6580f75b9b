/*
 * Collects masking settings in plain lists and flags. The add methods append, so rules build up in
 * order and duplicates are kept.
 */
package com.lanvotro.instrument.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** What the session hides: text and image rules, blacklisted views, content descriptions. */
public final class MaskingRules {
    public final List<JSONObject> textMaskingRules = new ArrayList<>();
    public final List<JSONObject> imageMaskingRules = new ArrayList<>();
    /**
     * Each entry is a two-element array: the view id first, then the class.
     */
    public final List<String[]> blacklistedViews = new ArrayList<>();
    /**
     * This field is not final. setContentDescriptionHideList replaces it with the caller's own
     * list object, so the caller's later edits change it too.
     */
    public List<String> contentDescriptionHideList = new ArrayList<>();
    public boolean maskPasswords = true;
    /**
     * Both flags start out true until their setters change them.
     */
    public boolean jcDesc = true;

    public void addTextMaskingRule(JSONObject rule) {
        textMaskingRules.add(rule);
    }

    public void addImageMaskingRule(JSONObject rule) {
        imageMaskingRules.add(rule);
    }

    public void addBlacklistedView(String id, String cls) {
        blacklistedViews.add(new String[] {id, cls});
    }

    public void setMaskPasswords(boolean mask) {
        maskPasswords = mask;
    }

    public void setContentDescriptionHideList(List<String> hideList) {
        contentDescriptionHideList = hideList;
    }

    public void setJcDesc(boolean jcDesc) {
        this.jcDesc = jcDesc;
    }
}
