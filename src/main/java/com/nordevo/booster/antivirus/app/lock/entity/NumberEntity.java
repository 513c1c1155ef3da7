package com.nordevo.booster.antivirus.app.lock.entity;

import java.util.List;

/**
 * A numeric keypad theme (JSON read by Gson): the image paths are files of the theme's folder
 * (ThemeResourceUtil.loadDrawable).
 */
public class NumberEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public static class NumberInfoBean {
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        /** One per digit indicator, in order. */
        private List<IndicatorInfosBean> indicatorInfos;
        /** One per digit key, in the keypad's order (1..9, 0). */
        private List<NumberInfosBean> numberInfos;

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        /** An indicator, empty and filled. */
        public static class IndicatorInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }

        /** A digit key, normal and pressed. */
        public static class NumberInfosBean {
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
}
