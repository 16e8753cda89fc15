/*
 * The outer object carries a boolean s and a Content d, and Content holds the id, sight id, text
 * and order of one saved piece of content. Content is a static nested class, so it can be built on
 * its own without an outer instance.
 */
package com.torlera.android.tourist.model.entity;

/**
 * The answer to adding a text or subtitle to a sight: the content added.
 */
public class AddSceneryContentText {
    private boolean s;
    /**
     * d is null until setD is called, so check it before reading any Content field.
     */
    private Content d;

    public boolean isS() {
        return s;
    }

    public Content getD() {
        return d;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public void setD(Content d) {
        this.d = d;
    }

    /**
     * The content added: its id, order, text and sight.
     */
    public static class Content {
        private String id;
        private String sightId;
        private String data;
        /**
         * The order is a String, not a number, so comparing two values as text puts "10" before
         * "9". Parse them before sorting numerically.
         */
        private String sort;

        public String getId() {
            return id;
        }

        public String getSightId() {
            return sightId;
        }

        public String getData() {
            return data;
        }

        public String getSort() {
            return sort;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSightId(String sightId) {
            this.sightId = sightId;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
