/*
 * A final URL filter list whose constructor sets the inherited listType to 4.
 */
package com.zentania.sdk;

final class BlockList extends UrlFilterList {
    private static final long serialVersionUID = -710071352166997280L;

    public BlockList() {
        listType = 4;
    }
}
