package com.zentania.sdk;

class BaseFilterList extends FilterList {
    private static final long serialVersionUID = 1L;
}
