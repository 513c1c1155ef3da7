package com.nordevo.booster.antivirus.bean;

/** A lock screen theme of local_theme.json, read by Gson. */
public class ScreenThemeEntity {
    private String themeId;
    private String imgUrl;

    public String getThemeId() {
        return themeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
