/*
 * Holds the parsed reply of the update check: a numeric code and, nested under data and then
 * tubemate_update, the offered release's version code, version name, message, APK address and app
 * name. Gson fills the private fields by reflection, so the classes need only getters. A key
 * absent from the JSON leaves its field null, or 0 for code.
 */
package com.daldedex.video.bean;

/**
 * Answer of the update check (Gson target: field names are the JSON keys).
 */
public class UpdateInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TubemateUpdateBean tubemate_update;

        public TubemateUpdateBean getTubemate_update() {
            return tubemate_update;
        }

        public static class TubemateUpdateBean {
            /**
             * Kept as a String, unlike the int that ApkUtils.getVersionCode returns, so the two
             * cannot be compared without parsing.
             */
            private String versionCode;
            private String versionName;
            private String message;
            private String apkUrl;
            private String appName;

            public String getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getMessage() {
                return message;
            }

            public String getApkUrl() {
                return apkUrl;
            }

            public String getAppName() {
                return appName;
            }
        }
    }
}
