package de.galvefen.mmtxtdatabase;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int filter_priority_array = 0x7f030000;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f06002f;
        public static int colorPrimary = 0x7f060030;
        public static int colorPrimaryDark = 0x7f060031;
    }

    public static final class dimen {
        private dimen() {}

        public static int app_bar_height = 0x7f070051;
        public static int fab_margin = 0x7f070093;
        public static int item_width = 0x7f0700a1;
        public static int label_min_width = 0x7f0700a2;
        public static int list_agency_min_width = 0x7f0700a3;
        public static int list_content_margin = 0x7f0700a4;
        public static int list_date_min_width = 0x7f0700a5;
        public static int list_title_min_width = 0x7f0700a6;
        public static int text_margin = 0x7f070465;
        public static int text_padding = 0x7f070466;
        public static int text_size = 0x7f070467;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f080093;
        public static int ic_launcher_foreground = 0x7f080094;
    }

    public static final class id {
        private id() {}

        public static int agency_TextView = 0x7f090049;
        public static int app_bar = 0x7f090054;
        public static int article_detail = 0x7f090056;
        public static int article_detail_container = 0x7f090057;
        public static int article_list = 0x7f090058;
        public static int date_TextView = 0x7f090096;
        public static int detail_toolbar = 0x7f0900a3;
        public static int fab = 0x7f0900c8;
        public static int file_TextView = 0x7f0900ca;
        public static int filter_agency_EditText = 0x7f0900cf;
        public static int filter_endDate_EditText = 0x7f0900d0;
        public static int filter_priority_Spinner = 0x7f0900d1;
        public static int filter_startDate_EditText = 0x7f0900d2;
        public static int filter_text_EditText = 0x7f0900d3;
        public static int language_TextView = 0x7f090104;
        public static int lc_agency = 0x7f090106;
        public static int lc_date = 0x7f090107;
        public static int lc_title = 0x7f090108;
        public static int priority_TextView = 0x7f090192;
        public static int text_TextView = 0x7f0901fa;
        public static int title_TextView = 0x7f090207;
        public static int toolbar = 0x7f09020a;
        public static int toolbar_layout = 0x7f09020b;
    }

    public static final class layout {
        private layout() {}

        public static int activity_article_detail = 0x7f0c001c;
        public static int activity_article_list = 0x7f0c001d;
        public static int article_detail = 0x7f0c001e;
        public static int article_list = 0x7f0c001f;
        public static int article_list_content = 0x7f0c0020;
        public static int filter_fields = 0x7f0c0031;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }

    public static final class string {
        private string() {}

        public static int agency = 0x7f10001b;
        public static int agency_hint = 0x7f10001c;
        public static int app_name = 0x7f10001e;
        public static int article = 0x7f100020;
        public static int csv_filename_agencies = 0x7f100037;
        public static int csv_filename_articles = 0x7f100038;
        public static int csv_filename_languages = 0x7f100039;
        public static int csv_filename_priorities = 0x7f10003a;
        public static int date = 0x7f10003b;
        public static int details = 0x7f10003d;
        public static int dummy_message = 0x7f10003e;
        public static int dummy_title = 0x7f10003f;
        public static int endDate = 0x7f100040;
        public static int endDate_hint = 0x7f100041;
        public static int error_close_csv = 0x7f100043;
        public static int error_open_csv = 0x7f100045;
        public static int file = 0x7f100049;
        public static int language = 0x7f10004d;
        public static int load_table_message = 0x7f10004e;
        public static int load_table_title = 0x7f10004f;
        public static int priority = 0x7f1000cf;
        public static int startDate = 0x7f1000d6;
        public static int startDate_hint = 0x7f1000d7;
        public static int text = 0x7f1000d9;
        public static int text_hint = 0x7f1000da;
        public static int title = 0x7f1000db;
        public static int title_article_detail = 0x7f1000dc;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f11000b;
        public static int AppTheme_AppBarOverlay = 0x7f11000c;
        public static int AppTheme_NoActionBar = 0x7f11000d;
        public static int AppTheme_PopupOverlay = 0x7f11000e;
    }
}
