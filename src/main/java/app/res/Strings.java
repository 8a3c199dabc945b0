/*
 * Maps string resource names to int ids using the same two field kinds: constants copied into
 * readers at compile time, and blank finals assigned in the static block and read at run time. The
 * ids are distinct, share the high half 0x7f0f, and rise in declaration order.
 */
package app.res;

/** Resource identifiers for string resources. */
public final class Strings {
    public static final int abc_action_bar_home_description = 0x7f0f0021;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 0x7f0f0023;
    public static final int abc_action_mode_done = 0x7f0f0024;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0025;
    public static final int abc_activitychooserview_choose_application = 0x7f0f0026;
    public static final int abc_capital_off = 0x7f0f0027;
    public static final int abc_capital_on = 0x7f0f0028;
    /**
     * Ten blank finals in a row that take 0x7f0f0029 through 0x7f0f0032 from the static block. The
     * constant abc_capital_on just above holds 0x7f0f0028, so this run continues its numbering.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 0x7f0f0033;
    public static final int abc_searchview_description_clear = 0x7f0f0034;
    public static final int abc_searchview_description_query = 0x7f0f0035;
    /**
     * Blank final between two constants: it gets 0x7f0f0036, one above
     * abc_searchview_description_query and one below abc_searchview_description_submit.
     */
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 0x7f0f0037;
    public static final int abc_searchview_description_voice = 0x7f0f0038;
    public static final int abc_shareactionprovider_share_with = 0x7f0f0039;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f003a;
    public static final int abc_toolbar_collapse_description = 0x7f0f003b;
    public static final int search_menu_title = 0x7f0f00a9;
    public static final int status_bar_notification_info_overflow = 0x7f0f00b0;

    // Assigned at class initialization so these ids are not inlined as compile-time constants.
    static {
        // Runs once at class initialization. Another class reading any of these blank finals first
        // triggers that initialization, while reading one of the constants does not.
        abc_action_bar_up_description = 0x7f0f0022;
        abc_menu_alt_shortcut_label = 0x7f0f0029;
        abc_menu_ctrl_shortcut_label = 0x7f0f002a;
        abc_menu_delete_shortcut_label = 0x7f0f002b;
        abc_menu_enter_shortcut_label = 0x7f0f002c;
        abc_menu_function_shortcut_label = 0x7f0f002d;
        abc_menu_meta_shortcut_label = 0x7f0f002e;
        abc_menu_shift_shortcut_label = 0x7f0f002f;
        abc_menu_space_shortcut_label = 0x7f0f0030;
        abc_menu_sym_shortcut_label = 0x7f0f0031;
        abc_prepend_shortcut_label = 0x7f0f0032;
        abc_searchview_description_search = 0x7f0f0036;
    }
}
