package org.galvivo.foundationPackage;

public final class R {

    private R() {
        // not instantiable
    }

    public static final class string {
        public static final int app_name = 2131623984;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Hive_Overlay = 2131689778;

        private style() {
        }
    }

    public static final class xml {
        public static final int shared_paths = 2131820547;

        private xml() {
        }
    }
}
