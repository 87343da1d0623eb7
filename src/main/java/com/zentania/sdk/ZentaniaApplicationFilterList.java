package com.zentania.sdk;

abstract class ZentaniaApplicationFilterList extends FilterList {
    private static final long serialVersionUID = 1L;

    static class WhiteList extends ZentaniaApplicationFilterList {
        private static final long serialVersionUID = 1L;

        public WhiteList() {
            listType = 1;
        }
    }

    static class BlackList extends ZentaniaApplicationFilterList {
        private static final long serialVersionUID = 1L;

        public BlackList() {
            listType = 2;
        }
    }
}
