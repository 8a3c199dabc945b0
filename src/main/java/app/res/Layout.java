/*
 * Maps layout resource names to int ids with the same split as the drawable table. Some fields are
 * constant variables whose values are copied into readers at compile time. The others are blank
 * finals set once in the static block and read at run time. The ids are distinct, share the high
 * half 0x7f0c, and rise in declaration order from 0x7f0c0000 to 0x7f0c009a.
 */
package app.res;

/** Resource identifiers for layout files. */
public final class Layout {
    /**
     * Blank final that gets 0x7f0c0000, the lowest id in the class, from the static block. Readers
     * fetch it at run time and pick up a changed id without being recompiled.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 0x7f0c0004;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 0x7f0c0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public static final int abc_alert_dialog_material = 0x7f0c0009;
    public static final int abc_alert_dialog_title_material = 0x7f0c000a;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    public static final int abc_tooltip;
    /**
     * From here down every field but the last is a constant. Classes that read them hold copies of
     * values such as 0x7f0c0052 taken when those classes were compiled.
     */
    public static final int custom_dialog = 0x7f0c0052;
    public static final int notification_action = 0x7f0c0081;
    public static final int notification_action_tombstone = 0x7f0c0082;
    public static final int notification_template_custom_big = 0x7f0c0089;
    public static final int notification_template_icon_group = 0x7f0c008a;
    public static final int notification_template_part_chronometer = 0x7f0c008e;
    public static final int notification_template_part_time = 0x7f0c008f;
    public static final int select_dialog_item_material = 0x7f0c0096;
    public static final int select_dialog_multichoice_material = 0x7f0c0097;
    public static final int select_dialog_singlechoice_material = 0x7f0c0098;
    /**
     * The only blank final after the run of constants. It gets the highest id in the class,
     * 0x7f0c009a, from the last assignment in the static block.
     */
    public static final int support_simple_spinner_dropdown_item;

    // Assigned at class initialization so these ids are not inlined as compile-time constants.
    static {
        // Each blank final above must be assigned here exactly once, or the class does not
        // compile. The assignments run once, in this order, when Layout is initialized.
        abc_action_bar_title_item = 0x7f0c0000;
        abc_action_menu_item_layout = 0x7f0c0002;
        abc_action_menu_layout = 0x7f0c0003;
        abc_action_mode_close_item_material = 0x7f0c0005;
        abc_cascading_menu_item_layout = 0x7f0c000b;
        abc_dialog_title_material = 0x7f0c000c;
        abc_expanded_menu_layout = 0x7f0c000d;
        abc_list_menu_item_checkbox = 0x7f0c000e;
        abc_list_menu_item_icon = 0x7f0c000f;
        abc_list_menu_item_layout = 0x7f0c0010;
        abc_list_menu_item_radio = 0x7f0c0011;
        abc_popup_menu_header_item_layout = 0x7f0c0012;
        abc_popup_menu_item_layout = 0x7f0c0013;
        abc_screen_simple = 0x7f0c0015;
        abc_screen_simple_overlay_action_mode = 0x7f0c0016;
        abc_screen_toolbar = 0x7f0c0017;
        abc_search_dropdown_item_icons_2line = 0x7f0c0018;
        abc_search_view = 0x7f0c0019;
        abc_tooltip = 0x7f0c001b;
        support_simple_spinner_dropdown_item = 0x7f0c009a;
    }
}
