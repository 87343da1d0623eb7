package com.zentania.sdk;

import java.io.Serializable;
import java.util.ArrayList;

abstract class FilterList implements Serializable {
    private static final long serialVersionUID = 1L;

    int listType;
    ArrayList<String> items;

    public void addFilter(final String name) {
        if (items == null) {
            items = new ArrayList<String>();
        }
        items.add(name);
    }
}
