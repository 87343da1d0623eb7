/*
 * A URL filter list whose constructor sets the inherited listType to 3.
 */
package com.zentania.sdk;

class AllowList extends UrlFilterList {
    private static final long serialVersionUID = 2962287865050433665L;

    public AllowList() {
        listType = 3;
    }
}
