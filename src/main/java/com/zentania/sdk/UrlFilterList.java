package com.zentania.sdk;

abstract class UrlFilterList extends FilterList {
    private static final long serialVersionUID = 3796215694784854668L;

    /**
     * Passes the name through unchanged to FilterList.addFilter.
     */
    @Override
    public void addFilter(final String name) {
        super.addFilter(name);
    }
}
