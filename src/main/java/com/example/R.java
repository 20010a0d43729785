package com.example;

/** Application resources. */
public final class R {

    private R() {}

    public static final class color {

        public static int black = 0x7f050022;
        public static int purple_200 = 0x7f05004d;
        public static int purple_500 = 0x7f05004e;
        public static int purple_700 = 0x7f05004f;
        public static int teal_200 = 0x7f05005c;
        public static int teal_700 = 0x7f05005d;
        public static int white = 0x7f050062;

        private color() {}
    }

    public static final class drawable {

        public static int ic_launcher_background = 0x7f070067;
        public static int ic_launcher_foreground = 0x7f070068;

        private drawable() {}
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {

        public static int accessibility_desc = 0x7f0d001b;
        public static int app_name = 0x7f0d001d;

        private string() {}
    }

    public static final class style {

        public static int Theme_MyApplication = 0x7f0e010f;

        private style() {}
    }

    public static final class xml {

        public static int accessibility_service_config = 0x7f100000;
        public static int backup_rules = 0x7f100001;
        public static int data_extraction_rules = 0x7f100002;

        private xml() {}
    }
}
