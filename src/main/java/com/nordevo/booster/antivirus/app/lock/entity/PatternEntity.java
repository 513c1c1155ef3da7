package com.nordevo.booster.antivirus.app.lock.entity;

/**
 * A pattern keypad theme (JSON read by Gson): the image paths are files of the theme's folder
 * (ThemeResourceUtil.loadDrawable).
 */
public class PatternEntity {
    private String themeId;
    private String bgImagePath;
    /** Width of the drawn path, in dp. */
    private int drawLineSize;
    private DrawlineColorBean drawlineColor;
    private NumberInfoBean numberInfo;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public int getDrawLineSize() {
        return drawLineSize;
    }

    public DrawlineColorBean getDrawlineColor() {
        return drawlineColor;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    /** Colour of the drawn path, each channel 0 to 255. */
    public static class DrawlineColorBean {
        private int alpha;
        private int r;
        private int g;
        private int b;

        public int getAlpha() {
            return alpha;
        }

        public int getR() {
            return r;
        }

        public int getG() {
            return g;
        }

        public int getB() {
            return b;
        }
    }

    /** The image of a cell, untouched and selected. */
    public static class NumberInfoBean {
        private String defaultbgfilePath;
        private String selectedbgfilePath;

        public String getDefaultbgfilePath() {
            return defaultbgfilePath;
        }

        public String getSelectedbgfilePath() {
            return selectedbgfilePath;
        }
    }
}
