/*
 * Holder filled by JSON parsing, with an error flag and a list of results; each result exposes an
 * _id and an image url through getters only.
 */
package com.daldedex.video.bean;

import java.util.List;

/**
 * One page of the beauty picture list (Gson target: field names are the JSON keys).
 */
public class BeautyInfo {
    private boolean error;
    /**
     * Stays null rather than empty when the JSON has no results key.
     */
    private List<ResultsBean> results;

    public boolean isError() {
        return error;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String _id;
        private String url;

        public String get_id() {
            return _id;
        }

        public String getUrl() {
            return url;
        }
    }
}
