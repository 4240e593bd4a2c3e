package pl.evdano.caller;

/**
 * Resource identifiers.
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int evdano_lockup = 2130968576;
        public static int evdano_mark = 2130968577;
        public static int ic_launcher_foreground = 2130968584;
        public static int ic_launcher_monochrome = 2130968585;
        public static int ic_notification = 2130968586;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2130837508;
        public static int window_background = 2130837513;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131361793;
        public static int nav_home = 2131361928;
        public static int nav_history = 2131361927;
        public static int nav_settings = 2131361929;
        public static int settings_demo_mode = 2131361981;
        public static int settings_demo_mode_desc = 2131361982;
        public static int settings_demo_switch_confirm = 2131361983;
        public static int settings_lookup = 2131361988;
        public static int settings_account = 2131361974;
        public static int settings_logout = 2131361986;
        public static int settings_logout_confirm = 2131361987;
        public static int home_title = 2131361846;
        public static int home_status_ready_title = 2131361845;
        public static int home_status_ready = 2131361844;
        public static int home_status_incomplete_title = 2131361843;
        public static int home_status_incomplete = 2131361842;
        public static int home_setup_title = 2131361841;
        public static int home_setup_progress = 2131361840;
        public static int home_demo_label = 2131361835;
        public static int home_recent_title = 2131361838;
        public static int home_recent_empty_title = 2131361837;
        public static int home_recent_empty = 2131361836;
        public static int home_see_all = 2131361839;
        public static int common_ok = 2131361809;
        public static int common_copied = 2131361808;
        public static int history_title = 2131361834;
        public static int history_filter_all = 2131361831;
        public static int history_filter_matched = 2131361832;
        public static int history_filter_unknown = 2131361833;
        public static int history_empty_title = 2131361830;
        public static int history_empty = 2131361829;
        public static int customer_open_in_evdano = 2131361814;
        public static int customer_since = 2131361816;
        public static int customer_total_value = 2131361817;
        public static int customer_orders = 2131361815;
        public static int customer_call = 2131361812;
        public static int customer_no_orders = 2131361813;
        public static int order_tracking_label = 2131361939;
        public static int order_copy_tracking = 2131361936;
        public static int order_track = 2131361938;
        public static int order_item_line = 2131361937;
        public static int common_retry = 2131361810;
        public static int error_network = 2131361826;
        public static int error_auth = 2131361825;
        public static int error_no_browser = 2131361827;
        public static int error_no_dialer = 2131361828;
        public static int settings_title = 2131361995;
        public static int settings_sync_calls = 2131361993;
        public static int settings_country_code = 2131361979;
        public static int settings_country_code_desc = 2131361980;
        public static int settings_behaviour = 2131361975;
        public static int settings_overlay_enabled = 2131361991;
        public static int settings_postcall_enabled = 2131361992;
        public static int settings_outgoing_enabled = 2131361990;
        public static int settings_test_overlay = 2131361994;
        public static int settings_cache_ttl = 2131361976;
        public static int common_cancel = 2131361807;
        public static int settings_clear_cache = 2131361977;
        public static int settings_clear_cache_confirm = 2131361978;
        public static int common_saved = 2131361811;
        public static int settings_orders_limit = 2131361989;
        public static int settings_diagnostics = 2131361984;
        public static int settings_event_log = 2131361985;
        public static int diagnostics_log_title = 2131361823;
        public static int diagnostics_copy = 2131361820;
        public static int diagnostics_log_clear = 2131361821;
        public static int diagnostics_log_empty = 2131361822;
        public static int call_missed = 2131361795;
        public static int call_missed_full = 2131361796;
        public static int common_back = 2131361806;
        public static int overlay_expand = 2131361944;
        public static int overlay_collapse = 2131361941;
        public static int overlay_close = 2131361940;
        public static int overlay_searching = 2131361948;
        public static int overlay_unknown_caller = 2131361949;
        public static int overlay_unknown_desc = 2131361950;
        public static int overlay_error_generic = 2131361942;
        public static int overlay_error_server = 2131361943;
        public static int overlay_open_customer = 2131361947;
        public static int overlay_from_cache = 2131361945;
        public static int postcall_ended = 2131361963;
        public static int postcall_title = 2131361970;
        public static int postcall_duration = 2131361962;
        public static int postcall_save = 2131361969;
        public static int postcall_note_label = 2131361965;
        public static int postcall_note_hint = 2131361964;
        public static int postcall_note_short = 2131361966;
        public static int notif_channel_service = 2131361933;
        public static int notif_channel_postcall = 2131361932;
        public static int notif_service_title = 2131361935;
        public static int notif_service_body = 2131361934;
        public static int postcall_notification_title = 2131361968;
        public static int postcall_notification_body = 2131361967;
        public static int perm_notifications_title = 2131361955;
        public static int perm_notifications_desc = 2131361954;
        public static int perm_grant = 2131361953;
        public static int perm_overlay_title = 2131361957;
        public static int perm_overlay_desc = 2131361956;
        public static int perm_phone_title = 2131361959;
        public static int perm_phone_desc = 2131361958;
        public static int perm_role_title = 2131361961;
        public static int perm_role_desc = 2131361960;
        public static int perm_battery_title = 2131361952;
        public static int perm_battery_desc = 2131361951;
        public static int login_headline = 2131361861;
        public static int login_subtitle = 2131361866;
        public static int login_tenant_label = 2131361868;
        public static int login_tenant_hint = 2131361867;
        public static int login_email_label = 2131361852;
        public static int login_password_label = 2131361864;
        public static int login_password_hide = 2131361863;
        public static int login_password_show = 2131361865;
        public static int login_action = 2131361849;
        public static int login_or = 2131361862;
        public static int login_demo_action = 2131361850;
        public static int login_demo_hint = 2131361851;
        public static int login_error_tenant = 2131361859;
        public static int login_error_email = 2131361854;
        public static int login_error_password = 2131361857;
        public static int login_error_credentials = 2131361853;
        public static int login_error_network = 2131361855;
        public static int login_error_server = 2131361858;
        public static int login_error_no_api = 2131361856;
        public static int login_error_unknown = 2131361860;
    }

    public static final class style {
        private style() {}
        public static int Theme_EvdanoCaller = 2131427338;
    }

    public static final class plurals {
        private plurals() {}
        public static int orders_count = 2131296256;
        public static int orders_more_in_history = 2131296257;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
        public static int network_security_config_debug = 2131558402;
    }
}
