/*
 * Nested read-only holders for a search page. The page lists items; each item has an id holding a
 * videoId and a snippet holding a title and thumbnails; thumbnails offer a medium image with a
 * url. Any level may be absent after parsing, which is why the adapters check the snippet chain.
 */
package com.daldedex.video.bean;

import java.util.List;

/**
 * One page of a video search (Gson target: field names are the JSON keys).
 */
public class SearchInfo {
    /**
     * Stays null when the JSON lacks this key.
     */
    private String nextPageToken;
    /**
     * Stays null rather than empty when the JSON lacks an items key, so callers must check before
     * iterating.
     */
    private List<ItemsBean> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }

        public static class IdBean {
            /**
             * ItemClickListener appends this id to the video address prefix, and
             * ItemActionListener passes it to the prefetch queue.
             */
            private String videoId;

            public String getVideoId() {
                return videoId;
            }
        }

        public static class SnippetBean {
            private String title;
            private ThumbnailsBean thumbnails;

            public String getTitle() {
                return title;
            }

            public ThumbnailsBean getThumbnails() {
                return thumbnails;
            }

            public static class ThumbnailsBean {
                private ImageBean medium;

                public ImageBean getMedium() {
                    return medium;
                }

                public static class ImageBean {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
