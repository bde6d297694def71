/*
 * Defines only named int constants, grouped into nested classes called anim, integer, attr, color,
 * dimen, drawable, id, layout, raw, string, style and styleable, with no methods and no state that
 * changes. Every scalar literal begins 0x7f, and the byte after it differs from one nested class
 * to the next (0x04 in anim, 0x01 in attr, 0x02 in drawable, 0x06 in id, and so on), so no scalar
 * value is shared between two classes even where a name repeats. Styleable ties attr values
 * together: each int[] lists attr values in ascending order, and each companion index constant
 * picks one attr back out of its array. Callers read the fields directly, and no call has to come
 * first.
 */
package unnamed;

/**
 * Final, with only static nested classes, so code reaches a value as R2.kind.name; for example,
 * R2.drawable.black yields 0x7f0202bc, and no instance is needed for any of it. Every scalar field
 * below is static, final and set from a literal, which makes it a compile-time constant under Java
 * rules. The compiler copies such a value into each class that reads it, so a changed number here
 * reaches only those callers that are recompiled too.
 */
public final class R2 {
	/**
	 * The 47 values run without a gap from 0x7f040000 to 0x7f04002e, and listing order, name order
	 * and value order all agree. An entry's position therefore follows from its low bits:
	 * zoom_exit_right_top_corner is 0x7f04002e, and 0x2e is 46, so it is the 47th entry counting
	 * from one. Inserting a name mid-list without renumbering the entries after it would end that
	 * agreement.
	 */
	public static final class anim {
		/**
		 * This is the lowest anim value, and each later entry adds one. For example, cycle_7 is
		 * the fifth entry and holds 0x7f040004, which is this value plus four.
		 */
		public static final int anim_in_to_out=0x7f040000;
		public static final int anim_out_to_in=0x7f040001;
		public static final int anim_top_in_mellerex_zone=0x7f040002;
		public static final int anim_top_out_mellerex_zone=0x7f040003;
		public static final int cycle_7=0x7f040004;
		public static final int desk_folder_dim=0x7f040005;
		public static final int desk_folder_undim=0x7f040006;
		public static final int flash_in_left=0x7f040007;
		public static final int flash_out_right=0x7f040008;
		public static final int layout_random_fade=0x7f040009;
		public static final int menu_in_to_out=0x7f04000a;
		public static final int menu_out_to_in=0x7f04000b;
		public static final int push_a_left_in=0x7f04000c;
		public static final int push_a_left_out=0x7f04000d;
		public static final int push_a_right_in=0x7f04000e;
		public static final int push_a_right_out=0x7f04000f;
		/**
		 * shake and shake_slide_right take adjacent values, 0x7f040010 and 0x7f040011, only
		 * because their names sort next to each other. The values say nothing about how the two
		 * relate.
		 */
		public static final int shake=0x7f040010;
		public static final int shake_slide_right=0x7f040011;
		public static final int slide_in_bottom=0x7f040012;
		public static final int slide_in_left=0x7f040013;
		public static final int slide_in_right=0x7f040014;
		public static final int slide_out_bottom=0x7f040015;
		public static final int slide_out_left=0x7f040016;
		public static final int slide_out_right=0x7f040017;
		public static final int slide_out_top=0x7f040018;
		public static final int slide_right=0x7f040019;
		public static final int turn_around=0x7f04001a;
		public static final int turn_cycle=0x7f04001b;
		/**
		 * The v2_ entries occupy a block of nine consecutive values, 0x7f04001c to 0x7f040024,
		 * sorted by name. Within the block, v2_in_* and v2_out_* with the same suffix are four
		 * apart; v2_in_left_right is 0x7f04001c and v2_out_left_right is 0x7f040020.
		 */
		public static final int v2_in_left_right=0x7f04001c;
		public static final int v2_in_right_left=0x7f04001d;
		public static final int v2_loading_large_anim=0x7f04001e;
		public static final int v2_loading_small_anim=0x7f04001f;
		public static final int v2_out_left_right=0x7f040020;
		public static final int v2_out_right_left=0x7f040021;
		public static final int v2_rotate_loading_anim=0x7f040022;
		public static final int v2_satellite_slide_in_right=0x7f040023;
		public static final int v2_satellite_zoom_exit_page=0x7f040024;
		public static final int wave_scale=0x7f040025;
		/**
		 * The zoom_ entries take the top nine values, 0x7f040026 to 0x7f04002e. Each zoom_enter*
		 * value sits five below the zoom_exit* value with the same suffix; zoom_enter_center is
		 * 0x7f040027 and zoom_exit_center is 0x7f04002c. zoom_enter_shake (0x7f04002a) has no exit
		 * counterpart, which is why the enter side has five names and the exit side four.
		 */
		public static final int zoom_enter=0x7f040026;
		public static final int zoom_enter_center=0x7f040027;
		public static final int zoom_enter_page=0x7f040028;
		public static final int zoom_enter_right_top_corner=0x7f040029;
		public static final int zoom_enter_shake=0x7f04002a;
		public static final int zoom_exit=0x7f04002b;
		public static final int zoom_exit_center=0x7f04002c;
		public static final int zoom_exit_page=0x7f04002d;
		public static final int zoom_exit_right_top_corner=0x7f04002e;
	}

	/**
	 * integer has one member, and it is the only value in the document with the 0x7f0a prefix. No
	 * other nested class declares a field named city, so R2.integer.city is the only way to reach
	 * it by that name.
	 */
	public static final class integer {
		public static final int city = 0x7f0a0000;
	}

	/**
	 * The 20 values 0x7f010000 through 0x7f010013 are listed in ASCII name order, so the
	 * capitalised names come first; they are not in value order. Each value appears in exactly one
	 * styleable array: 0x00 to 0x0d in SlidingMenu, 0x0e in ListGridView, and 0x0f to 0x13 in
	 * CircleProgressBar. Renumbering an attr here therefore means editing the matching array
	 * element and possibly its index constant.
	 */
	public static final class attr {
		/**
		 * Inside_Interval holds the highest attr value. It is the fifth and last element of
		 * styleable CircleProgressBar, and CircleProgressBar_Inside_Interval = 4 matches that
		 * position.
		 */
		public static final int Inside_Interval=0x7f010013;
		/**
		 * Paint_Color and Paint_Width are listed here in descending value order (0x7f010012, then
		 * 0x7f010011). In the styleable array, Paint_Width comes first at index 2 and Paint_Color
		 * at index 3, because array elements ascend by value and not by name.
		 */
		public static final int Paint_Color=0x7f010012;
		public static final int Paint_Width=0x7f010011;

		/**
		 * behindOffset through fadeEnabled belong to the SlidingMenu array, where each one's low
		 * byte equals its index. For example, behindWidth is 0x7f010004 and
		 * SlidingMenu_behindWidth is 4; fadeDegree is 0x7f01000b and SlidingMenu_fadeDegree is 11.
		 */
		public static final int behindOffset=0x7f010003;
		public static final int behindScrollScale=0x7f010005;
		public static final int behindWidth=0x7f010004;
		public static final int fadeDegree=0x7f01000b;
		public static final int fadeEnabled=0x7f01000a;

		/**
		 * fill (0x7f010010) and max (0x7f01000f) sit in CircleProgressBar at indices 1 and 0.
		 * Unlike in SlidingMenu, the index here is the low byte minus 0x0f, so fill gives 0x10 −
		 * 0x0f = 1.
		 */
		public static final int fill=0x7f010010;
		/**
		 * haveScrollbar is the single element of ListGridView, so ListGridView_haveScrollbar is 0
		 * and that array's length is 1.
		 */
		public static final int haveScrollbar=0x7f01000e;
		public static final int max=0x7f01000f;
		/**
		 * mode holds the lowest attr value, 0x7f010000, and is element 0 of SlidingMenu, matching
		 * SlidingMenu_mode = 0.
		 */
		public static final int mode=0x7f010000;
		/**
		 * selectorDrawable (0x7f01000d) is the last SlidingMenu element, at index 13. It is listed
		 * before selectorEnabled only because of name order; selectorEnabled has the smaller
		 * value, 0x7f01000c, and index 12.
		 */
		public static final int selectorDrawable=0x7f01000d;
		public static final int selectorEnabled=0x7f01000c;
		/**
		 * shadowDrawable (0x7f010008) and shadowWidth (0x7f010009) map to SlidingMenu indices 8
		 * and 9. They sit next to each other here by name and in the array by value.
		 */
		public static final int shadowDrawable=0x7f010008;
		public static final int shadowWidth=0x7f010009;
		/**
		 * touchModeAbove and touchModeBehind take 0x7f010006 and 0x7f010007, and SlidingMenu
		 * indices 6 and 7.
		 */
		public static final int touchModeAbove=0x7f010006;
		public static final int touchModeBehind=0x7f010007;
		/**
		 * viewAbove and viewBehind are the second and third SlidingMenu elements, at indices 1 and
		 * 2, directly after mode.
		 */
		public static final int viewAbove=0x7f010001;
		public static final int viewBehind=0x7f010002;
	}

	/**
	 * The 106 entries span 0x7f070000 to 0x7f070069. Names run mostly alphabetically while values
	 * do not, so a value cannot be inferred from where a name is listed. white, listed near the
	 * end, holds the lowest value, 0x7f070000, and ash, listed first, holds 0x7f070030. The
	 * stat_text_* run also breaks strict name order: stat_text_menu and stat_text_remark follow
	 * stat_text_title.
	 */
	public static final class color {
		public static final int ash=0x7f070030;
		/**
		 * color.black (0x7f07001d) and drawable.black (0x7f0202bc) share a name but not a value.
		 * The enclosing class decides which one is meant, so the two cannot be swapped for each
		 * other.
		 */
		public static final int black=0x7f07001d;
		public static final int blue=0x7f07002e;
		public static final int blue_link=0x7f070031;
		public static final int bmi_kg=0x7f070022;
		public static final int bmi_meter=0x7f070023;
		public static final int border=0x7f070028;
		public static final int c_666666=0x7f070001;
		public static final int color_text_title=0x7f070015;
		public static final int common_bg=0x7f07001e;
		public static final int compare_bg=0x7f07001a;
		public static final int dark_blue=0x7f07002f;
		public static final int dark_dark_red=0x7f07003e;
		/**
		 * The dark_gay_* and light_gay_* entries interleave by value from 0x7f070036 to
		 * 0x7f07003b. Each light value is one above its dark counterpart; for example,
		 * dark_gay_line is 0x7f070038 and light_gay_line is 0x7f070039.
		 */
		public static final int dark_gay_bg=0x7f070036;
		public static final int dark_gay_line=0x7f070038;
		public static final int dark_gay_text=0x7f07003a;
		public static final int dark_gray=0x7f070005;
		public static final int dialog_line=0x7f070041;
		public static final int divider=0x7f070020;
		public static final int gray=0x7f070025;
		public static final int gray2=0x7f070032;
		public static final int gray4=0x7f070026;
		public static final int gray_light=0x7f070027;
		public static final int gray_run_text=0x7f07001b;
		public static final int gray_run_text_advice=0x7f07001c;
		public static final int gray_text=0x7f070029;
		/**
		 * green (0x7f07002b) and green_pm (0x7f070021) also exist as drawable names, with drawable
		 * values 0x7f0202c0 and 0x7f0202c1. Code must pick the class explicitly to get the
		 * intended number.
		 */
		public static final int green=0x7f07002b;
		public static final int green_pm=0x7f070021;
		public static final int light_blue=0x7f070003;
		public static final int light_gay_bg=0x7f070037;
		public static final int light_gay_line=0x7f070039;
		public static final int light_gay_text=0x7f07003b;
		public static final int light_gray=0x7f070004;
		public static final int list_divider=0x7f070042;
		public static final int list_item_click=0x7f07000b;
		public static final int ltgray=0x7f07002a;
		public static final int ltorange=0x7f07002d;
		public static final int main_black=0x7f070019;
		public static final int main_gray=0x7f070018;
		/**
		 * menu_bg_focus is listed before menu_bg_normal but holds the larger value, 0x7f070044
		 * against 0x7f070043, which is another case where name order and value order split.
		 */
		public static final int menu_bg_focus=0x7f070044;
		public static final int menu_bg_normal=0x7f070043;
		public static final int orange=0x7f07002c;
		/**
		 * plan_completed, plan_expired and plan_content_text take 0x7f070046 to 0x7f070048. The
		 * v2_plan_completed and v2_plan_expired entries with the same suffixes are separate
		 * constants 0x12 higher, at 0x7f070058 and 0x7f070059, so one set cannot substitute for
		 * the other.
		 */
		public static final int plan_completed=0x7f070046;
		public static final int plan_content_text=0x7f070048;
		public static final int plan_expired=0x7f070047;
		public static final int red=0x7f070035;
		public static final int row_color_blue=0x7f070006;
		public static final int runnerring_bg=0x7f07001f;
		public static final int silver=0x7f070033;
		/**
		 * The stat_ colors together with color_text_title fill 0x7f07000d through 0x7f070017;
		 * color_text_title is at 0x7f070015. stat_row_bg and stat_row_click also exist in
		 * drawable, with the unrelated values 0x7f0202bd and 0x7f0202be.
		 */
		public static final int stat_bar_orange=0x7f070017;
		public static final int stat_row_bg=0x7f07000f;
		public static final int stat_row_click=0x7f070011;
		public static final int stat_row_line=0x7f070010;
		public static final int stat_text_blue=0x7f070016;
		public static final int stat_text_col=0x7f070012;
		public static final int stat_text_sub_title=0x7f070013;
		public static final int stat_text_title=0x7f070014;
		public static final int stat_text_menu=0x7f07000d;
		public static final int stat_text_remark=0x7f07000e;
		public static final int sub_main_bg=0x7f07000a;
		public static final int sub_title_bg=0x7f07000c;
		public static final int text_btn_invite=0x7f070068;
		public static final int text_color=0x7f070045;
		public static final int text_dark_blue=0x7f070007;
		public static final int text_dark_gray=0x7f070009;
		public static final int text_light_blue=0x7f070008;
		public static final int tilte_white=0x7f070024;
		public static final int title_name=0x7f07003d;
		public static final int title_normal=0x7f07003c;
		/**
		 * translucence and translucence2 are adjacent at 0x7f07003f and 0x7f070040.
		 * drawable.translucence is a different number, 0x7f020125.
		 */
		public static final int translucence=0x7f07003f;
		public static final int translucence2=0x7f070040;
		/**
		 * color.transparent is 0x7f070034, while drawable.transparent is 0x7f0202b8. The same name
		 * resolves to two values depending on the nested class.
		 */
		public static final int transparent=0x7f070034;
		/**
		 * The v2_ colors fill every value from 0x7f070049 to 0x7f070069 except 0x7f070068, which
		 * belongs to text_btn_invite. That makes 32 v2_ entries over a 33-value span.
		 */
		public static final int v2_979797=0x7f070066;
		public static final int v2_a4a4a4=0x7f070061;
		public static final int v2_babbba=0x7f070065;
		public static final int v2_bbbfc5=0x7f070067;
		public static final int v2_city_item_bg_selected=0x7f07005e;
		public static final int v2_d4d4d3=0x7f070063;
		public static final int v2_d6d6d6=0x7f070064;
		public static final int v2_dark_black=0x7f070050;
		public static final int v2_distance_set_gray=0x7f070057;
		public static final int v2_fa594d=0x7f070062;
		public static final int v2_in_out_red=0x7f070056;
		public static final int v2_light_gray=0x7f07004f;
		public static final int v2_light_red=0x7f07004e;
		public static final int v2_log_detail_data=0x7f070054;
		public static final int v2_log_detail_time=0x7f070053;
		public static final int v2_log_xunzhang=0x7f070051;
		public static final int v2_map_data=0x7f070055;
		public static final int v2_map_distance=0x7f070052;
		public static final int v2_plan_completed=0x7f070058;
		public static final int v2_plan_expired=0x7f070059;
		public static final int v2_plan_history_bg=0x7f07004a;
		public static final int v2_plan_text1=0x7f07005a;
		public static final int v2_plan_text2=0x7f07005b;
		public static final int v2_profile_name=0x7f07004d;
		public static final int v2_rank_text_gray=0x7f07005c;
		public static final int v2_rank_text_red=0x7f07005d;
		/**
		 * v2_tab_font_color_selector holds the highest color value, 0x7f070069, one above
		 * text_btn_invite.
		 */
		public static final int v2_tab_font_color_selector=0x7f070069;
		public static final int v2_tab_text_gray=0x7f07004c;
		public static final int v2_tab_text_red=0x7f07004b;
		public static final int v2_topbar_btn_text=0x7f070049;
		public static final int v2_track_poi_green=0x7f07005f;
		public static final int v2_track_poi_red=0x7f070060;
		/**
		 * white holds 0x7f070000, the lowest color value, although it is listed second to last;
		 * yellow directly after it holds 0x7f070002.
		 */
		public static final int white=0x7f070000;
		public static final int yellow=0x7f070002;
	}

	/**
	 * Fifteen entries fill 0x7f080000 through 0x7f08000e with no gaps or repeats. They are listed
	 * in ASCII name order, but values are scattered: title_text_size, eighth by name, holds the
	 * lowest value, and v2_20dip holds the highest.
	 */
	public static final class dimen {
		public static final int bmi_max_size=0x7f080007;
		public static final int button_text_size=0x7f080004;
		public static final int cell_text_size=0x7f080003;
		/**
		 * d_14dip sorts before d_2dip because names compare character by character, '1' before
		 * '2'. Their values go the other way, 0x7f080002 and 0x7f080001.
		 */
		public static final int d_14dip=0x7f080002;
		public static final int d_2dip=0x7f080001;
		public static final int niakname_text_size=0x7f080006;
		public static final int pwd_text_size=0x7f080005;
		public static final int title_text_size=0x7f080000;
		/**
		 * The v2_ dimens take 0x7f080008 to 0x7f08000e. v2_16dip and v2_16sp differ only in their
		 * ending yet are separate values, 0x7f08000c and 0x7f08000a.
		 */
		public static final int v2_12sp=0x7f080008;
		public static final int v2_14sp=0x7f080009;
		public static final int v2_16dip=0x7f08000c;
		public static final int v2_16sp=0x7f08000a;
		public static final int v2_18dip=0x7f08000d;
		public static final int v2_20dip=0x7f08000e;
		public static final int v2_btn_selector_width=0x7f08000b;
	}

	/**
	 * Values form one consecutive run in name order, from 0x7f020000 (add_friend) to 0x7f0202b6
	 * (zoomblur_filter). Thirteen further entries take 0x7f0202b7 to 0x7f0202c3; they sit among
	 * the others by name but get values after that run. black is an example: by name it falls
	 * between bigbrother_filter (0x7f02001b) and blackwhite_filter (0x7f02001c), yet its value is
	 * 0x7f0202bc. Neighbours by name are therefore not always neighbours by value.
	 */
	public static final class drawable {
		public static final int add_friend=0x7f020000;
		public static final int alert_dialog_icon=0x7f020001;
		/**
		 * anim_flash, anim_flash_1 to anim_flash_6 and anim_flash_bg take eight consecutive
		 * values, 0x7f020002 to 0x7f020009. drawable.anim_flash is unrelated to any anim class
		 * entry, since anim has no field of that name.
		 */
		public static final int anim_flash=0x7f020002;
		public static final int anim_flash_1=0x7f020003;
		public static final int anim_flash_2=0x7f020004;
		public static final int anim_flash_3=0x7f020005;
		public static final int anim_flash_4=0x7f020006;
		public static final int anim_flash_5=0x7f020007;
		public static final int anim_flash_6=0x7f020008;
		public static final int anim_flash_bg=0x7f020009;

		public static final int anim_guid_gif_go=0x7f02000a;
		public static final int autoadjust_filter=0x7f02000b;
		public static final int banner_filter1=0x7f02000c;
		public static final int banner_filter2=0x7f02000d;
		public static final int bg_btn_back=0x7f02000e;
		public static final int bg_btn_share=0x7f02000f;
		public static final int bg_com_top=0x7f020010;
		public static final int bg_com_top1=0x7f020011;
		public static final int bg_dialog=0x7f020012;
		public static final int bg_dialog_bottom=0x7f020013;
		public static final int bg_disable=0x7f020014;
		public static final int bg_dot=0x7f020015;
		public static final int bg_index_nor=0x7f020016;
		public static final int bg_index_sel=0x7f020017;
		public static final int bg_index_selector=0x7f020018;
		public static final int bg_pic=0x7f020019;
		public static final int bg_start=0x7f02001a;
		public static final int bigbrother_filter=0x7f02001b;
		/**
		 * black belongs to the tail block that starts at 0x7f0202b7. It is listed here by name,
		 * but its value follows zoomblur_filter rather than bigbrother_filter.
		 */
		public static final int black=0x7f0202bc;
		public static final int blackwhite_filter=0x7f02001c;
		public static final int blind_filter1=0x7f02001d;
		public static final int blind_filter2=0x7f02001e;
		public static final int blockprint_filter=0x7f02001f;
		public static final int brick_filter=0x7f020020;
		public static final int brightcontrast_filter=0x7f020021;
		public static final int btn_add_text_selector=0x7f020022;
		public static final int btn_experience_nor=0x7f020023;
		public static final int btn_experience_sel=0x7f020024;
		public static final int btn_experience_selector=0x7f020025;
		public static final int bulge_filter=0x7f020026;
		public static final int checkbox_checked=0x7f020027;
		public static final int checkbox_selector=0x7f020028;
		public static final int checkbox_unchecked=0x7f020029;
		public static final int colorquantize_filter=0x7f02002a;
		public static final int colortone_filter=0x7f02002b;
		public static final int colortone_filter2=0x7f02002c;
		public static final int colortone_filter3=0x7f02002d;
		public static final int colortone_filter4=0x7f02002e;
		public static final int common_btn_bg=0x7f02002f;
		public static final int compete_label_title=0x7f020030;
		public static final int compete_tag_bg=0x7f020031;
		public static final int cover=0x7f020032;
		public static final int cur_day=0x7f020033;
		public static final int dark_dot=0x7f020034;
		public static final int divider_horizontal=0x7f020035;
		public static final int divider_vertical=0x7f020036;

		public static final int edge_filter=0x7f020037;
		public static final int edit=0x7f020038;
		public static final int edit_seletor=0x7f020039;
		/**
		 * The f-prefixed names skip numbers, yet their values stay consecutive from 0x7f02003a
		 * (f000) to 0x7f020085 (f094). f008 is 0x7f020042 and f010 follows directly at 0x7f020043,
		 * with no f009 between them, so the digits in a name cannot be turned into an offset from
		 * f000.
		 */
		public static final int f000=0x7f02003a;
		public static final int f001=0x7f02003b;
		public static final int f002=0x7f02003c;
		public static final int f003=0x7f02003d;
		public static final int f004=0x7f02003e;
		public static final int f005=0x7f02003f;
		public static final int f006=0x7f020040;
		public static final int f007=0x7f020041;
		public static final int f008=0x7f020042;
		public static final int f010=0x7f020043;
		public static final int f012=0x7f020044;
		public static final int f013=0x7f020045;
		public static final int f014=0x7f020046;
		public static final int f015=0x7f020047;
		public static final int f016=0x7f020048;
		public static final int f017=0x7f020049;
		public static final int f018=0x7f02004a;
		public static final int f019=0x7f02004b;
		public static final int f020=0x7f02004c;
		public static final int f021=0x7f02004d;
		public static final int f022=0x7f02004e;
		public static final int f023=0x7f02004f;
		public static final int f024=0x7f020050;
		public static final int f025=0x7f020051;
		public static final int f026=0x7f020052;
		/**
		 * f026 is 0x7f020052 and f028 is 0x7f020053: the missing f027 leaves no hole in the
		 * values.
		 */
		public static final int f028=0x7f020053;
		public static final int f029=0x7f020054;
		public static final int f030=0x7f020055;
		public static final int f031=0x7f020056;
		public static final int f032=0x7f020057;
		public static final int f033=0x7f020058;
		public static final int f034=0x7f020059;
		public static final int f035=0x7f02005a;
		public static final int f036=0x7f02005b;
		public static final int f037=0x7f02005c;
		public static final int f039=0x7f02005d;
		public static final int f040=0x7f02005e;
		public static final int f041=0x7f02005f;
		public static final int f042=0x7f020060;
		public static final int f043=0x7f020061;
		public static final int f044=0x7f020062;
		public static final int f045=0x7f020063;
		public static final int f046=0x7f020064;
		public static final int f048=0x7f020065;
		public static final int f049=0x7f020066;
		public static final int f050=0x7f020067;
		public static final int f051=0x7f020068;
		public static final int f052=0x7f020069;
		public static final int f053=0x7f02006a;
		public static final int f054=0x7f02006b;
		public static final int f055=0x7f02006c;
		public static final int f056=0x7f02006d;
		public static final int f057=0x7f02006e;

		/**
		 * f057 (0x7f02006e) is followed by f063 (0x7f02006f). The blank lines in this run mark
		 * jumps in the names, not in the values.
		 */
		public static final int f063=0x7f02006f;
		public static final int f064=0x7f020070;
		public static final int f065=0x7f020071;
		public static final int f066=0x7f020072;

		public static final int f070=0x7f020073;
		public static final int f072=0x7f020074;
		public static final int f073=0x7f020075;
		public static final int f074=0x7f020076;
		public static final int f075=0x7f020077;

		/**
		 * f075 (0x7f020077), f078 (0x7f020078) and f080 (0x7f020079) are one value apart despite
		 * the name jumps of three and two.
		 */
		public static final int f078=0x7f020078;

		public static final int f080=0x7f020079;
		public static final int f081=0x7f02007a;
		public static final int f082=0x7f02007b;
		public static final int f083=0x7f02007c;
		public static final int f084=0x7f02007d;
		public static final int f085=0x7f02007e;
		public static final int f086=0x7f02007f;
		public static final int f087=0x7f020080;
		public static final int f088=0x7f020081;
		public static final int f089=0x7f020082;
		public static final int f090=0x7f020083;
		public static final int f091=0x7f020084;

		/**
		 * f094 (0x7f020085) closes the f run, and feather_filter at 0x7f020086 continues the
		 * alphabetical sequence straight after it.
		 */
		public static final int f094=0x7f020085;
		public static final int feather_filter=0x7f020086;
		public static final int feedback_go=0x7f020087;
		public static final int fillpattern_filter=0x7f020088;
		public static final int fillpattern_filter1=0x7f020089;
		public static final int gamma_filter=0x7f02008a;
		public static final int gaussianblur_filter=0x7f02008b;
		public static final int go_right=0x7f02008c;
		public static final int gou=0x7f02008d;
		/**
		 * green and green_pm sit here by name but belong to the tail block, at 0x7f0202c0 and
		 * 0x7f0202c1, while guid_1 on the next line returns to the main run at 0x7f02008e.
		 */
		public static final int green=0x7f0202c0;
		public static final int green_pm=0x7f0202c1;
		public static final int guid_1=0x7f02008e;
		public static final int guid_2=0x7f02008f;
		public static final int guid_3=0x7f020090;
		public static final int guid_4=0x7f020091;
		public static final int guid_dis=0x7f020092;
		public static final int guid_done=0x7f020093;
		/**
		 * guid_gif_go_1 to guid_gif_go_7 take seven consecutive values, 0x7f020094 to 0x7f02009a.
		 * The similarly named anim_guid_gif_go is far away at 0x7f02000a because it sorts under a.
		 */
		public static final int guid_gif_go_1=0x7f020094;
		public static final int guid_gif_go_2=0x7f020095;
		public static final int guid_gif_go_3=0x7f020096;
		public static final int guid_gif_go_4=0x7f020097;
		public static final int guid_gif_go_5=0x7f020098;
		public static final int guid_gif_go_6=0x7f020099;
		public static final int guid_gif_go_7=0x7f02009a;
		public static final int guid_photo=0x7f02009b;
		public static final int guid_sp_1=0x7f02009c;
		public static final int guid_sp_2=0x7f02009d;
		public static final int guid_sp_3=0x7f02009e;
		public static final int guid_sp_go=0x7f02009f;
		public static final int guid_sp_index_nor=0x7f0200a0;
		public static final int guid_sp_index_sel=0x7f0200a1;
		public static final int guid_time=0x7f0200a2;

		/**
		 * The unsuffixed hslmodify_filter takes 0x7f0200a3, and hslmodify_filter0 takes the next
		 * value, 0x7f0200a4. Suffix 0 is therefore not the first entry of the group, and suffix n
		 * sits at 0x7f0200a4 + n up to hslmodify_filter7 at 0x7f0200ab.
		 */
		public static final int hslmodify_filter=0x7f0200a3;
		public static final int hslmodify_filter0=0x7f0200a4;
		public static final int hslmodify_filter1=0x7f0200a5;
		public static final int hslmodify_filter2=0x7f0200a6;
		public static final int hslmodify_filter3=0x7f0200a7;
		public static final int hslmodify_filter4=0x7f0200a8;
		public static final int hslmodify_filter5=0x7f0200a9;
		public static final int hslmodify_filter6=0x7f0200aa;
		public static final int hslmodify_filter7=0x7f0200ab;
		public static final int ic_circle=0x7f0200ac;
		public static final int ic_distance=0x7f0200ad;
		public static final int ic_launcher=0x7f0200ae;
		public static final int ic_left=0x7f0200af;
		public static final int ic_right=0x7f0200b0;
		public static final int ic_time=0x7f0200b1;
		public static final int icon_add=0x7f0200b2;
		public static final int icon_common=0x7f0200b3;
		public static final int icon_frame=0x7f0200b4;
		public static final int icon_invite_friend=0x7f0200b5;
		public static final int icon_location_s=0x7f0200b6;
		public static final int icon_menu=0x7f0200b7;
		public static final int icon_menu_portrait_bg=0x7f0200b8;
		public static final int icon_phone=0x7f0200b9;
		public static final int icon_search=0x7f0200ba;
		public static final int icon_select=0x7f0200bb;
		public static final int icon_share=0x7f0200bc;
		public static final int icon_share_circle_n=0x7f0200bd;
		public static final int icon_share_circle_s=0x7f0200be;
		public static final int icon_share_message_s=0x7f0200bf;
		public static final int icon_share_runner_n=0x7f0200c0;
		public static final int icon_share_runner_s=0x7f0200c1;
		public static final int icon_share_wechat_n=0x7f0200c2;
		public static final int icon_share_wechat_s=0x7f0200c3;
		public static final int icon_share_weibo_n=0x7f0200c4;
		public static final int icon_share_weibo_s=0x7f0200c5;
		public static final int icon_share_yixin_circle=0x7f0200c6;
		public static final int icon_share_yixin_fri=0x7f0200c7;
		public static final int icon_track_length=0x7f0200c8;
		public static final int illusion_filter=0x7f0200c9;
		public static final int invert_filter=0x7f0200ca;
		public static final int item_avatar_bg=0x7f0200cb;
		public static final int item_middle=0x7f0200cc;
		public static final int jia=0x7f0200cd;
		public static final int jian=0x7f0200ce;
		public static final int lensflare_filter=0x7f0200cf;
		public static final int light_filter=0x7f0200d0;
		public static final int list_item_middle_normal=0x7f0200d1;
		public static final int login_ex_bg_2=0x7f0200d2;
		public static final int login_ex_bg_above=0x7f0200d3;
		public static final int mirror_filter1=0x7f0200d4;
		public static final int mirror_filter2=0x7f0200d5;
		public static final int mist_filter=0x7f0200d6;
		public static final int monitor_filter=0x7f0200d7;
		public static final int mosaic_filter=0x7f0200d8;
		public static final int myborder=0x7f0200d9;
		public static final int neon_filter=0x7f0200da;
		public static final int new_icon=0x7f0200db;
		public static final int next_month=0x7f0200dc;
		public static final int nightvision_filter=0x7f0200dd;
		public static final int no_request_friend=0x7f0200de;
		public static final int noisefilter=0x7f0200df;
		public static final int number_bg=0x7f0200e0;
		public static final int oilpaint_filter=0x7f0200e1;
		public static final int oldphoto_filter=0x7f0200e2;
		public static final int pb_com_top=0x7f0200e3;
		public static final int pb_com_top1=0x7f0200e4;
		public static final int pb_download_style=0x7f0200e5;
		public static final int photo_feedback=0x7f0200e6;
		public static final int pixelate_filter=0x7f0200e7;
		public static final int plan_content_dot=0x7f0200e8;
		public static final int plan_content_shadow=0x7f0200e9;
		public static final int plan_hall_content_count_bg=0x7f0200ea;
		public static final int plan_status_completed=0x7f0200eb;
		public static final int plan_status_expire=0x7f0200ec;
		public static final int popup=0x7f0200ed;
		public static final int portrait_round_nor_mellerex_zone=0x7f0200ee;
		public static final int portrait_round_sel_mellerex_zone=0x7f0200ef;
		public static final int portrait_round_small_mellerex_zone=0x7f0200f0;
		public static final int posterize_filter=0x7f0200f1;
		public static final int pre_month=0x7f0200f2;
		public static final int prefresh_list_cutline_mellerex_zone=0x7f0200f3;
		public static final int progress_green=0x7f0200f4;
		public static final int progress_red=0x7f0200f5;
		public static final int progressbar1_mellerex_zone=0x7f0200f6;
		public static final int progressbar_rotate_mellerex_zone=0x7f0200f7;
		public static final int radialdistortion_filter=0x7f0200f8;
		public static final int rainbow_filter=0x7f0200f9;
		public static final int raiseframe_filter=0x7f0200fa;
		public static final int rank_common_bg=0x7f0200fb;
		public static final int rectmatrix_filter=0x7f0200fc;
		/**
		 * red (0x7f0202bf) and red_pm (0x7f0202c2) are tail values, while reflection1_filter on
		 * the next line is back in the main run at 0x7f0200fd.
		 */
		public static final int red=0x7f0202bf;
		public static final int red_pm=0x7f0202c2;
		public static final int reflection1_filter=0x7f0200fd;
		public static final int reflection2_filter=0x7f0200fe;
		public static final int relief_filter=0x7f0200ff;
		public static final int ripple_filter=0x7f020100;
		public static final int saturationmodify_filter=0x7f020101;
		public static final int saturationmodity_filter=0x7f020102;
		public static final int score_j_icon=0x7f020103;
		public static final int score_t_icon=0x7f020104;
		public static final int score_y_icon=0x7f020105;
		public static final int sepia_filter=0x7f020106;
		public static final int shadow=0x7f020107;
		public static final int sharp_filter=0x7f020108;
		public static final int shift_filter=0x7f020109;
		public static final int smashcolor_filter=0x7f02010a;
		public static final int softglow_filter=0x7f02010b;
		/**
		 * stat_rate opens the tail block at 0x7f0202b7, one past zoomblur_filter. stat_row_bg and
		 * stat_row_click, two lines down, are also tail values, 0x7f0202bd and 0x7f0202be.
		 */
		public static final int stat_rate=0x7f0202b7;
		public static final int stat_row_bg=0x7f0202bd;
		public static final int stat_row_click=0x7f0202be;
		public static final int supernova_filter=0x7f02010c;
		public static final int switchback_add=0x7f02010d;
		public static final int symbol_photo=0x7f02010e;
		public static final int symbol_praise=0x7f02010f;
		public static final int symbol_share=0x7f020110;
		public static final int symbol_topic=0x7f020111;
		public static final int systemset_divider=0x7f020112;
		public static final int take_part=0x7f020113;
		public static final int texture1=0x7f020114;
		public static final int texture2=0x7f020115;
		public static final int texturer_filter=0x7f020116;
		public static final int texturer_filter1=0x7f020117;
		public static final int texturer_filter2=0x7f020118;
		public static final int texturer_filter3=0x7f020119;
		public static final int texturer_filter4=0x7f02011a;
		public static final int threedgrid_filter=0x7f02011b;
		public static final int threshold_filter=0x7f02011c;
		public static final int tilereflection_filter=0x7f02011d;
		public static final int tilereflection_filter1=0x7f02011e;
		public static final int tilereflection_filter2=0x7f02011f;
		public static final int tint_filter=0x7f020120;
		public static final int tip_bg_mellerex_zone=0x7f020121;
		public static final int title_bg=0x7f020122;
		public static final int top_bg_bar=0x7f020123;
		public static final int top_exit_button=0x7f020124;
		/**
		 * translucence belongs to the main run at 0x7f020125. transparent, transparent_2 and
		 * transparent_green directly below it are tail values 0x7f0202b8 to 0x7f0202ba, so these
		 * four adjacent names span two separate ranges.
		 */
		public static final int translucence=0x7f020125;
		public static final int transparent=0x7f0202b8;
		public static final int transparent_2=0x7f0202b9;
		public static final int transparent_green=0x7f0202ba;
		public static final int twist_filter=0x7f020126;
		/**
		 * The v2_ drawables run consecutively from v2_about_logo (0x7f020127) to
		 * v2_yixin_weixin_share_logo (0x7f0202a4) in name order. Any v2_ value can be checked
		 * against its listed position within that block.
		 */
		public static final int v2_about_logo=0x7f020127;
		public static final int v2_achievement_avg_speed=0x7f020128;
		public static final int v2_achievement_distance=0x7f020129;
		public static final int v2_achievement_speed=0x7f02012a;
		public static final int v2_achievement_time=0x7f02012b;
		public static final int v2_active_item_icon_bg=0x7f02012c;
		public static final int v2_activity_default_bg=0x7f02012d;
		public static final int v2_add_text_bg_n=0x7f02012e;
		public static final int v2_add_text_bg_p=0x7f02012f;
		public static final int v2_add_text_pen=0x7f020130;
		public static final int v2_add_text_selector=0x7f020131;
		public static final int v2_advice=0x7f020132;
		public static final int v2_arrow_mellerex_zone=0x7f020133;
		public static final int v2_avatar_bg=0x7f020134;
		public static final int v2_avatar_def=0x7f020135;
		public static final int v2_back_selected=0x7f020136;
		public static final int v2_bg_download_bg=0x7f020137;
		public static final int v2_bg_tab_selector=0x7f020138;
		public static final int v2_bmi_circle=0x7f020139;
		public static final int v2_body_fat=0x7f02013a;
		public static final int v2_body_meter_divider=0x7f02013b;
		public static final int v2_body_nor=0x7f02013c;
		public static final int v2_body_thin=0x7f02013d;
		public static final int v2_breakthrouth_bg=0x7f02013e;
		public static final int v2_breakthrouth_exit=0x7f02013f;
		public static final int v2_btn_add=0x7f020140;
		public static final int v2_btn_add_friend=0x7f020141;
		public static final int v2_btn_add_friend_bg=0x7f020142;
		public static final int v2_btn_add_friend_search=0x7f020143;
		public static final int v2_btn_add_press=0x7f020144;
		public static final int v2_btn_add_text_n=0x7f020145;
		public static final int v2_btn_add_text_p=0x7f020146;
		public static final int v2_btn_arrow_down=0x7f020147;
		public static final int v2_btn_arrow_last=0x7f020148;
		public static final int v2_btn_arrow_last_p=0x7f020149;
		public static final int v2_btn_arrow_last_selector=0x7f02014a;
		public static final int v2_btn_arrow_next=0x7f02014b;
		public static final int v2_btn_arrow_next_p=0x7f02014c;
		public static final int v2_btn_arrow_next_selector=0x7f02014d;
		public static final int v2_btn_arrow_selector=0x7f02014e;
		public static final int v2_btn_arrow_up=0x7f02014f;
		public static final int v2_btn_back_nor=0x7f020150;
		public static final int v2_btn_camera_nor=0x7f020151;
		public static final int v2_btn_camera_sel=0x7f020152;
		public static final int v2_btn_cancle=0x7f020153;
		public static final int v2_btn_com_detail=0x7f020154;
		public static final int v2_btn_comment_nor=0x7f020155;
		public static final int v2_btn_comment_sel=0x7f020156;
		public static final int v2_btn_comment_selector=0x7f020157;
		public static final int v2_btn_female_selector=0x7f020158;
		public static final int v2_btn_friend_add=0x7f020159;
		public static final int v2_btn_go_pressed=0x7f02015a;
		public static final int v2_btn_go_unpressed=0x7f02015b;
		/**
		 * Names sharing a stem with _nor, _sel and _selector endings get three consecutive values
		 * because they sort together. For example, v2_btn_gray_nor is 0x7f02015c, v2_btn_gray_sel
		 * 0x7f02015d and v2_btn_gray_selector 0x7f02015e, and v2_btn_green_* continues at
		 * 0x7f02015f.
		 */
		public static final int v2_btn_gray_nor=0x7f02015c;
		public static final int v2_btn_gray_sel=0x7f02015d;
		public static final int v2_btn_gray_selector=0x7f02015e;
		public static final int v2_btn_green_nor=0x7f02015f;
		public static final int v2_btn_green_sel=0x7f020160;
		public static final int v2_btn_green_selector=0x7f020161;
		public static final int v2_btn_image_del=0x7f020162;
		public static final int v2_btn_invite_done=0x7f020163;
		public static final int v2_btn_keyboard_big=0x7f020164;
		public static final int v2_btn_keyboard_nor=0x7f020165;
		public static final int v2_btn_lock_n=0x7f020166;
		public static final int v2_btn_lock_p=0x7f020167;
		public static final int v2_btn_lock_selector=0x7f020168;
		public static final int v2_btn_male_selector=0x7f020169;
		public static final int v2_btn_minus=0x7f02016a;
		public static final int v2_btn_minus_press=0x7f02016b;
		public static final int v2_btn_newtopic=0x7f02016c;
		public static final int v2_btn_pause_n=0x7f02016d;
		public static final int v2_btn_pause_p=0x7f02016e;
		public static final int v2_btn_pause_selector=0x7f02016f;
		public static final int v2_btn_phiz_big=0x7f020170;
		public static final int v2_btn_phiz_nor=0x7f020171;
		public static final int v2_btn_phiz_sel=0x7f020172;
		public static final int v2_btn_phiz_selector=0x7f020173;
		public static final int v2_btn_praise_nor=0x7f020174;
		public static final int v2_btn_praise_sel=0x7f020175;
		public static final int v2_btn_praise_selector=0x7f020176;
		public static final int v2_btn_red_nor=0x7f020177;
		public static final int v2_btn_red_sel=0x7f020178;
		public static final int v2_btn_red_selector=0x7f020179;
		public static final int v2_btn_release=0x7f02017a;
		public static final int v2_btn_release_nor=0x7f02017b;
		public static final int v2_btn_release_sel=0x7f02017c;
		public static final int v2_btn_release_selector=0x7f02017d;
		public static final int v2_btn_resume_n=0x7f02017e;
		public static final int v2_btn_resume_p=0x7f02017f;
		public static final int v2_btn_resume_selector=0x7f020180;
		public static final int v2_btn_search_bg=0x7f020181;
		public static final int v2_btn_stop_n=0x7f020182;
		public static final int v2_btn_stop_p=0x7f020183;
		public static final int v2_btn_stop_selector=0x7f020184;
		public static final int v2_btn_unlock_bg=0x7f020185;
		public static final int v2_btn_update_nor=0x7f020186;
		public static final int v2_btn_update_sel=0x7f020187;
		public static final int v2_btn_update_selector=0x7f020188;
		public static final int v2_camera_bg_selector=0x7f020189;
		public static final int v2_circle_indoor_bottom_half=0x7f02018a;
		public static final int v2_circle_outdoor_bottom_half=0x7f02018b;
		/**
		 * v2_circle_sport_1 to v2_circle_sport_4 and v2_circle_sport_fade_anim take five
		 * consecutive values, 0x7f02018c to 0x7f020190. The same five-step pattern holds for
		 * v2_distance_sport_ (0x7f02019c to 0x7f0201a0) and v2_time_sport_ (0x7f020258 to
		 * 0x7f02025c). v2_free_sport_ follows it with v2_free_sport_ellipse placed between _4 and
		 * fade_anim.
		 */
		public static final int v2_circle_sport_1=0x7f02018c;
		public static final int v2_circle_sport_2=0x7f02018d;
		public static final int v2_circle_sport_3=0x7f02018e;
		public static final int v2_circle_sport_4=0x7f02018f;
		public static final int v2_circle_sport_fade_anim=0x7f020190;
		public static final int v2_circle_top_half=0x7f020191;
		public static final int v2_city_item_bg_selector=0x7f020192;
		public static final int v2_common_bg=0x7f020193;
		public static final int v2_common_bg_trans=0x7f020194;
		public static final int v2_common_bottom_trans=0x7f020195;
		public static final int v2_common_item_bg=0x7f020196;
		public static final int v2_common_item_bg_press=0x7f020197;
		public static final int v2_common_item_bg_selector=0x7f020198;
		public static final int v2_common_tab_blur=0x7f020199;
		public static final int v2_common_tab_focus=0x7f02019a;
		public static final int v2_default_loading_icon=0x7f02019b;
		public static final int v2_distance_sport_1=0x7f02019c;
		public static final int v2_distance_sport_2=0x7f02019d;
		public static final int v2_distance_sport_3=0x7f02019e;
		public static final int v2_distance_sport_4=0x7f02019f;
		public static final int v2_distance_sport_fade_anim=0x7f0201a0;
		public static final int v2_distance_sport_mark=0x7f0201a1;
		public static final int v2_download_bg=0x7f0201a2;
		public static final int v2_download_ing=0x7f0201a3;
		public static final int v2_download_style=0x7f0201a4;
		public static final int v2_edittext_bg_nor=0x7f0201a5;
		public static final int v2_edittext_bg_sel=0x7f0201a6;
		public static final int v2_empty_view=0x7f0201a7;
		public static final int v2_et_bg_error=0x7f0201a8;
		public static final int v2_et_bg_error_selector=0x7f0201a9;
		public static final int v2_et_bg_nor=0x7f0201aa;
		public static final int v2_et_bg_sel=0x7f0201ab;
		public static final int v2_et_bg_selector=0x7f0201ac;
		public static final int v2_et_release_bg=0x7f0201ad;
		public static final int v2_et_search_friend_bg=0x7f0201ae;
		public static final int v2_female_nor=0x7f0201af;
		public static final int v2_female_sel=0x7f0201b0;
		public static final int v2_flag_bg=0x7f0201b1;
		public static final int v2_flag_pressed=0x7f0201b2;
		public static final int v2_flag_selector=0x7f0201b3;
		public static final int v2_flag_unpressed=0x7f0201b4;
		public static final int v2_free_sport_1=0x7f0201b5;
		public static final int v2_free_sport_2=0x7f0201b6;
		public static final int v2_free_sport_3=0x7f0201b7;
		public static final int v2_free_sport_4=0x7f0201b8;
		public static final int v2_free_sport_ellipse=0x7f0201b9;
		public static final int v2_free_sport_fade_anim=0x7f0201ba;
		public static final int v2_free_sport_go=0x7f0201bb;
		public static final int v2_free_sport_line=0x7f0201bc;
		public static final int v2_free_sport_sawtooth=0x7f0201bd;
		public static final int v2_free_sport_trans=0x7f0201be;
		public static final int v2_friend_avatar_bg=0x7f0201bf;
		public static final int v2_gender_bg=0x7f0201c0;
		public static final int v2_gps_logo=0x7f0201c1;
		public static final int v2_gps_middle=0x7f0201c2;
		public static final int v2_gps_search0=0x7f0201c3;
		public static final int v2_gps_search1=0x7f0201c4;
		public static final int v2_gps_search2=0x7f0201c5;
		public static final int v2_gps_search3=0x7f0201c6;
		public static final int v2_gps_strong=0x7f0201c7;
		public static final int v2_gps_weak=0x7f0201c8;
		public static final int v2_gps_weak_dot=0x7f0201c9;
		public static final int v2_gps_weak_sleep=0x7f0201ca;
		public static final int v2_gps_weak_title=0x7f0201cb;
		public static final int v2_home_bg=0x7f0201cc;
		public static final int v2_home_bg_icon=0x7f0201cd;
		public static final int v2_huadongjiesuo_arrow=0x7f0201ce;
		public static final int v2_huadongjiesuo_bg=0x7f0201cf;
		public static final int v2_icon_avg_speed=0x7f0201d0;
		public static final int v2_icon_bund_p=0x7f0201d1;
		public static final int v2_icon_calorie=0x7f0201d2;
		public static final int v2_icon_check_failed=0x7f0201d3;
		public static final int v2_icon_check_ing=0x7f0201d4;
		public static final int v2_icon_competition=0x7f0201d5;
		public static final int v2_icon_complex_p=0x7f0201d6;
		public static final int v2_icon_distance=0x7f0201d7;
		public static final int v2_icon_distances=0x7f0201d8;
		public static final int v2_icon_exit=0x7f0201d9;
		public static final int v2_icon_face_bad_p=0x7f0201da;
		public static final int v2_icon_face_happy_p=0x7f0201db;
		public static final int v2_icon_face_soso_p=0x7f0201dc;
		public static final int v2_icon_face_unhappy_p=0x7f0201dd;
		public static final int v2_icon_female=0x7f0201de;
		public static final int v2_icon_go=0x7f0201df;
		public static final int v2_icon_log_calorie=0x7f0201e0;
		public static final int v2_icon_log_use_time=0x7f0201e1;
		public static final int v2_icon_main_calorie=0x7f0201e2;
		public static final int v2_icon_main_speed=0x7f0201e3;
		public static final int v2_icon_main_times=0x7f0201e4;
		public static final int v2_icon_main_use_time=0x7f0201e5;
		public static final int v2_icon_male=0x7f0201e6;
		public static final int v2_icon_map=0x7f0201e7;
		public static final int v2_icon_map_ave_speed=0x7f0201e8;
		public static final int v2_icon_map_calorie=0x7f0201e9;
		public static final int v2_icon_map_speed=0x7f0201ea;
		public static final int v2_icon_map_use_time=0x7f0201eb;
		public static final int v2_icon_ok=0x7f0201ec;
		public static final int v2_icon_road_p=0x7f0201ed;
		public static final int v2_icon_speed=0x7f0201ee;
		public static final int v2_icon_sport_ave_speed=0x7f0201ef;
		public static final int v2_icon_sport_calorie=0x7f0201f0;
		public static final int v2_icon_sport_distance=0x7f0201f1;
		public static final int v2_icon_sport_speed=0x7f0201f2;
		public static final int v2_icon_tree_p=0x7f0201f3;
		public static final int v2_icon_use_time=0x7f0201f4;
		public static final int v2_in_out_trans_bg=0x7f0201f5;
		public static final int v2_in_out_white_bg=0x7f0201f6;
		public static final int v2_in_selected=0x7f0201f7;
		public static final int v2_in_unselected=0x7f0201f8;
		public static final int v2_loading_large_icon=0x7f0201f9;
		public static final int v2_loading_small_icon=0x7f0201fa;
		public static final int v2_log_detail_avg_speed=0x7f0201fb;
		public static final int v2_log_detail_distance=0x7f0201fc;
		public static final int v2_log_detail_speed=0x7f0201fd;
		public static final int v2_log_detail_time=0x7f0201fe;
		public static final int v2_log_xunzhang_shadow_under_flag=0x7f0201ff;
		public static final int v2_log_xunzhang_tab_shadow=0x7f020200;
		public static final int v2_login_password=0x7f020201;
		public static final int v2_login_user=0x7f020202;
		public static final int v2_main_drag_selected=0x7f020203;
		public static final int v2_male_nor=0x7f020204;
		public static final int v2_male_sel=0x7f020205;
		public static final int v2_menu_bg=0x7f020206;
		public static final int v2_menu_bmi=0x7f020207;
		public static final int v2_menu_event=0x7f020208;
		public static final int v2_menu_friends=0x7f020209;
		public static final int v2_menu_go=0x7f02020a;
		public static final int v2_menu_home=0x7f02020b;
		public static final int v2_menu_plans=0x7f02020c;
		public static final int v2_menu_runner_log=0x7f02020d;
		public static final int v2_menu_runnerring=0x7f02020e;
		public static final int v2_menu_top=0x7f02020f;
		public static final int v2_menu_track=0x7f020210;
		public static final int v2_mood_roadtype_bg=0x7f020211;
		public static final int v2_more_loading_icon=0x7f020212;
		public static final int v2_next_month=0x7f020213;
		public static final int v2_out_selected=0x7f020214;
		public static final int v2_out_unselected=0x7f020215;
		public static final int v2_plan_add_btn_selector=0x7f020216;
		public static final int v2_plan_content_dot=0x7f020217;
		public static final int v2_plan_hall_content_count_bg=0x7f020218;
		public static final int v2_plan_hall_count_bg=0x7f020219;
		public static final int v2_plan_history_bg=0x7f02021a;
		public static final int v2_plan_minus_btn_selector=0x7f02021b;
		public static final int v2_plan_progress=0x7f02021c;
		public static final int v2_plan_status_completed=0x7f02021d;
		public static final int v2_plan_status_expire=0x7f02021e;
		public static final int v2_plan_top_btn_bg=0x7f02021f;
		public static final int v2_pre_month=0x7f020220;
		public static final int v2_progress_bg=0x7f020221;
		public static final int v2_progress_green=0x7f020222;
		public static final int v2_progress_red=0x7f020223;
		public static final int v2_progressbar=0x7f020224;
		public static final int v2_pulltorefresh_down_arrow=0x7f020225;
		public static final int v2_rank_arrow=0x7f020226;
		public static final int v2_rank_default_head=0x7f020227;
		public static final int v2_rank_myself_item_bg=0x7f020228;
		public static final int v2_road_map_detail=0x7f020229;
		public static final int v2_run_big_lock_bg=0x7f02022a;
		public static final int v2_run_green_bg=0x7f02022b;
		public static final int v2_run_green_circle=0x7f02022c;
		public static final int v2_run_jianbuquan_n=0x7f02022d;
		public static final int v2_run_jianbuquan_p=0x7f02022e;
		public static final int v2_run_pause=0x7f02022f;
		public static final int v2_run_pengyouquan_n=0x7f020230;
		public static final int v2_run_pengyouquan_p=0x7f020231;
		public static final int v2_run_photo=0x7f020232;
		public static final int v2_run_resume=0x7f020233;
		public static final int v2_run_sina_n=0x7f020234;
		public static final int v2_run_sina_p=0x7f020235;
		public static final int v2_run_time_bg=0x7f020236;
		public static final int v2_run_unlock=0x7f020237;
		public static final int v2_run_weixin_n=0x7f020238;
		public static final int v2_run_weixin_p=0x7f020239;
		public static final int v2_run_yixin_n=0x7f02023a;
		public static final int v2_run_yixin_p=0x7f02023b;
		public static final int v2_run_yx_pengyouquan_n=0x7f02023c;
		public static final int v2_run_yx_pengyouquan_p=0x7f02023d;
		public static final int v2_satellite_animation=0x7f02023e;
		public static final int v2_sawtooth_repeat=0x7f02023f;
		public static final int v2_score_big_icon=0x7f020240;
		public static final int v2_score_j_icon=0x7f020241;
		public static final int v2_score_t_icon=0x7f020242;
		public static final int v2_score_y_icon=0x7f020243;
		public static final int v2_seekbar_bg=0x7f020244;
		public static final int v2_seekbar_for=0x7f020245;
		public static final int v2_seekbar_style=0x7f020246;
		public static final int v2_seekbar_thumb=0x7f020247;
		public static final int v2_setting_menu_bg_bottom_nor=0x7f020248;
		public static final int v2_setting_menu_bg_bottom_sel=0x7f020249;
		public static final int v2_setting_menu_bg_bottom_selector=0x7f02024a;
		public static final int v2_setting_menu_bg_center_nor=0x7f02024b;
		public static final int v2_setting_menu_bg_center_sel=0x7f02024c;
		public static final int v2_setting_menu_bg_center_selector=0x7f02024d;
		public static final int v2_setting_menu_bg_single_nor=0x7f02024e;
		public static final int v2_setting_menu_bg_single_sel=0x7f02024f;
		public static final int v2_setting_menu_bg_single_selector=0x7f020250;
		public static final int v2_setting_menu_bg_top_nor=0x7f020251;
		public static final int v2_setting_menu_bg_top_sel=0x7f020252;
		public static final int v2_setting_menu_bg_top_selector=0x7f020253;
		public static final int v2_sport_background=0x7f020254;
		public static final int v2_switch_off=0x7f020255;
		public static final int v2_switch_on=0x7f020256;
		public static final int v2_switch_selector=0x7f020257;
		public static final int v2_time_sport_1=0x7f020258;
		public static final int v2_time_sport_2=0x7f020259;
		public static final int v2_time_sport_3=0x7f02025a;
		public static final int v2_time_sport_4=0x7f02025b;
		public static final int v2_time_sport_fade_anim=0x7f02025c;
		public static final int v2_timer_bg=0x7f02025d;
		public static final int v2_title_arrow_down=0x7f02025e;
		public static final int v2_title_arrow_up=0x7f02025f;
		public static final int v2_title_bg=0x7f020260;
		public static final int v2_title_divider=0x7f020261;
		public static final int v2_title_login=0x7f020262;
		public static final int v2_track_custom_loc=0x7f020263;
		public static final int v2_track_detail_bottom_bg=0x7f020264;
		public static final int v2_track_detail_tab_bg=0x7f020265;
		public static final int v2_track_detail_tab_content_bg=0x7f020266;
		public static final int v2_track_detail_tab_divide=0x7f020267;
		public static final int v2_track_gridview_loding_icon=0x7f020268;
		public static final int v2_track_icon_length=0x7f020269;
		public static final int v2_track_list_loading=0x7f02026a;
		public static final int v2_track_list_title_bg=0x7f02026b;
		public static final int v2_track_loading_bg=0x7f02026c;
		public static final int v2_track_photo_save=0x7f02026d;
		/**
		 * Each point-of-interest stem gets _icon, _mark_big and _mark_small in that order as three
		 * consecutive values; for example, v2_track_poi_ask_* takes 0x7f02026e to 0x7f020270.
		 * v2_track_poi_btn_bg (0x7f020274) and v2_track_poi_error_icon (0x7f020278) break the
		 * triples, and error has no mark entries.
		 */
		public static final int v2_track_poi_ask_icon=0x7f02026e;
		public static final int v2_track_poi_ask_mark_big=0x7f02026f;
		public static final int v2_track_poi_ask_mark_small=0x7f020270;
		public static final int v2_track_poi_bicycle_icon=0x7f020271;
		public static final int v2_track_poi_bicycle_mark_big=0x7f020272;
		public static final int v2_track_poi_bicycle_mark_small=0x7f020273;
		public static final int v2_track_poi_btn_bg=0x7f020274;
		public static final int v2_track_poi_clinic_icon=0x7f020275;
		public static final int v2_track_poi_clinic_mark_big=0x7f020276;
		public static final int v2_track_poi_clinic_mark_small=0x7f020277;
		public static final int v2_track_poi_error_icon=0x7f020278;
		public static final int v2_track_poi_info_icon=0x7f020279;
		public static final int v2_track_poi_info_mark_big=0x7f02027a;
		public static final int v2_track_poi_info_mark_small=0x7f02027b;
		public static final int v2_track_poi_mountaineering_icon=0x7f02027c;
		public static final int v2_track_poi_mountaineering_mark_big=0x7f02027d;
		public static final int v2_track_poi_mountaineering_mark_small=0x7f02027e;
		public static final int v2_track_poi_park_icon=0x7f02027f;
		public static final int v2_track_poi_park_mark_big=0x7f020280;
		public static final int v2_track_poi_park_mark_small=0x7f020281;
		public static final int v2_track_poi_restaurant_icon=0x7f020282;
		public static final int v2_track_poi_restaurant_mark_big=0x7f020283;
		public static final int v2_track_poi_restaurant_mark_small=0x7f020284;
		public static final int v2_track_poi_square_icon=0x7f020285;
		public static final int v2_track_poi_square_mark_big=0x7f020286;
		public static final int v2_track_poi_square_mark_small=0x7f020287;
		public static final int v2_track_poi_station_icon=0x7f020288;
		public static final int v2_track_poi_station_mark_big=0x7f020289;
		public static final int v2_track_poi_station_mark_small=0x7f02028a;
		public static final int v2_track_poi_store_icon=0x7f02028b;
		public static final int v2_track_poi_store_mark_big=0x7f02028c;
		public static final int v2_track_poi_store_mark_small=0x7f02028d;
		public static final int v2_track_poi_toilet_icon=0x7f02028e;
		public static final int v2_track_poi_toilet_mark_big=0x7f02028f;
		public static final int v2_track_poi_toilet_mark_small=0x7f020290;
		public static final int v2_track_poi_tunnel_icon=0x7f020291;
		public static final int v2_track_poi_tunnel_mark_big=0x7f020292;
		public static final int v2_track_poi_tunnel_mark_small=0x7f020293;
		public static final int v2_track_point_selected=0x7f020294;
		public static final int v2_track_point_unselect=0x7f020295;
		public static final int v2_track_popup_bg=0x7f020296;
		public static final int v2_turn_to_map=0x7f020297;
		public static final int v2_turn_to_map_arrow=0x7f020298;
		public static final int v2_vertical_divider=0x7f020299;
		/**
		 * The v2_weather_ entries run consecutively from 0x7f02029a to 0x7f0202a3.
		 * v2_weather_devide_line sits among them at 0x7f02029d purely by name.
		 */
		public static final int v2_weather_cloudy=0x7f02029a;
		public static final int v2_weather_cloudy_day=0x7f02029b;
		public static final int v2_weather_cloudy_night=0x7f02029c;
		public static final int v2_weather_devide_line=0x7f02029d;
		public static final int v2_weather_fine_day=0x7f02029e;
		public static final int v2_weather_fine_night=0x7f02029f;
		public static final int v2_weather_not_sure=0x7f0202a0;
		public static final int v2_weather_rainy_heavy=0x7f0202a1;
		public static final int v2_weather_rainy_light=0x7f0202a2;
		public static final int v2_weather_thunder=0x7f0202a3;
		public static final int v2_yixin_weixin_share_logo=0x7f0202a4;
		public static final int video_filter1=0x7f0202a5;
		public static final int video_filter2=0x7f0202a6;
		public static final int video_filter3=0x7f0202a7;
		public static final int video_filter4=0x7f0202a8;
		public static final int vignette_filter=0x7f0202a9;
		public static final int vintage_filter=0x7f0202aa;
		public static final int waterwave_filter=0x7f0202ab;
		public static final int wave_filter=0x7f0202ac;
		public static final int weibo_new_bottom_btn_bg=0x7f0202ad;
		public static final int weibo_new_bottom_btn_bg_n=0x7f0202ae;
		public static final int weibo_new_bottom_btn_bg_s=0x7f0202af;
		/**
		 * white is a tail value (0x7f0202bb), while white_dot on the next line is in the main run
		 * at 0x7f0202b0. The name that sorts later therefore has the smaller value.
		 */
		public static final int white=0x7f0202bb;
		public static final int white_dot=0x7f0202b0;
		public static final int xradiation_filter=0x7f0202b1;
		public static final int ycb_crlinear_filter=0x7f0202b2;
		public static final int ycb_crlinear_filter2=0x7f0202b3;
		/**
		 * yellow_pm holds 0x7f0202c3, the highest drawable value and the last of the thirteen tail
		 * entries.
		 */
		public static final int yellow_pm=0x7f0202c3;
		public static final int yinse_timer_bg=0x7f0202b4;
		public static final int zhuce_bg=0x7f0202b5;
		public static final int zoomblur_filter=0x7f0202b6;
	}

	/**
	 * Listed in ASCII name order, so addFriend precedes add_btn because uppercase letters sort
	 * before the underscore. Values run from 0x7f060000 (left) to 0x7f0602bb (iv_distance) with no
	 * relation to that order. Names are scoped by class: id.app_name is 0x7f06003c while
	 * string.app_name is 0x7f090001, and id.main (0x7f06008c) differs from layout.main
	 * (0x7f03002d).
	 */
	public static final class id {
		public static final int addFriend=0x7f060057;
		public static final int add_btn=0x7f06009e;
		public static final int appName=0x7f0600aa;
		public static final int app_name=0x7f06003c;
        public static final int appicon=0x7f0600a9;
		/**
		 * Each fooBtnLayout is exactly one below its fooBtn; askBtnLayout is 0x7f0602ad and askBtn
		 * 0x7f0602ae. The same holds for bicycle, clinic, error, info, mountaineering, park,
		 * restaurant, run, square, station, store, toilet and tunnel, with these pairs spread
		 * between 0x7f06028d and 0x7f0602b0.
		 */
		public static final int askBtn=0x7f0602ae;
		public static final int askBtnLayout=0x7f0602ad;
		public static final int avgSpeedLayout=0x7f060147;
		public static final int avgSpeedView=0x7f060148;
		public static final int backBtn=0x7f06002e;
		/**
		 * Each base_*_icon_image value is one above a related *_layout id. For example,
		 * home_layout is 0x7f0601d7 and base_home_icon_image 0x7f0601d8, and plan_layout is
		 * 0x7f0601e2 and base_plan_icon_image 0x7f0601e3; bmi, scorerank and track follow the same
		 * step of one.
		 */
		public static final int base_bmi_icon_image=0x7f0601e9;
		public static final int base_event_icon_image=0x7f0601eb;
		public static final int base_home_icon_image=0x7f0601d8;
		public static final int base_log_icon_image=0x7f0601e1;
		public static final int base_plan_icon_image=0x7f0601e3;
		public static final int base_running_icon_image=0x7f0601d4;
		public static final int base_running_icon_image_heand=0x7f0601d5;
		public static final int base_scorerank_icon_image=0x7f0601e7;
		public static final int base_track_icon_image=0x7f0601e5;
		public static final int beginName=0x7f060283;
		public static final int bicycleBtn=0x7f060298;
		public static final int bicycleBtnLayout=0x7f060297;
		public static final int bmapView=0x7f06014b;
		public static final int bmi_layout=0x7f0601e8;
		public static final int bottom=0x7f060160;
		public static final int bottomSelect=0x7f06015a;
		public static final int bottom_layout=0x7f0600e8;
		public static final int btn=0x7f060203;
		public static final int btnActivityEventDetailJoin=0x7f0600dc;
		public static final int btnActivityPlanCustomizeCreate=0x7f060110;
		/**
		 * The PlanCustomize button ids interleave by value with the etActivityPlanCustomize* field
		 * ids. The order is Name 0x7f060108, WeekMinus 0x7f060109, Week 0x7f06010a, WeekAdd
		 * 0x7f06010b, FrequencyMinus 0x7f06010c, Frequency 0x7f06010d, FrequencyAdd 0x7f06010e,
		 * Time 0x7f06010f, Create 0x7f060110.
		 */
		public static final int btnActivityPlanCustomizeFrequencyAdd=0x7f06010e;
		public static final int btnActivityPlanCustomizeFrequencyMinus=0x7f06010c;
		public static final int btnActivityPlanCustomizeWeekAdd=0x7f06010b;
		public static final int btnActivityPlanCustomizeWeekMinus=0x7f060109;
		public static final int btnActivityPlanHall=0x7f06001f;
		public static final int btnActivityPlanHallContentJoin=0x7f060117;
		public static final int btnActivityPlanMy=0x7f06001e;
		public static final int btnActivityPlanMyDetailAgain=0x7f060120;
		public static final int btnActivityPlanMyDetailContent=0x7f06011c;
		public static final int btnActivityPlanMyDetailDelete=0x7f06011d;
		public static final int btnActivityRunnerLogAchievement=0x7f060193;
		public static final int btnActivityRunnerLogDetailShare=0x7f060149;
		public static final int btnActivityRunnerLogLog=0x7f060192;
		public static final int btnFragmentPlanMyHistory=0x7f060190;
		public static final int btnFragmentRunnerLogLogImportLog=0x7f06019b;
		public static final int btnFragmentRunnerLogLogRun=0x7f06019a;
		/**
		 * btnTitleLeft and btnTitleRight hold 0x7f06001c and 0x7f06001d. btnActivityPlanMy
		 * (0x7f06001e), btnActivityPlanHall (0x7f06001f) and vpActivityPlan (0x7f060020) continue
		 * that sequence.
		 */
		public static final int btnTitleLeft=0x7f06001c;
		public static final int btnTitleRight=0x7f06001d;
		public static final int btn_accept=0x7f060076;
		public static final int btn_add_decimal=0x7f060092;
		public static final int btn_add_friend=0x7f060064;
		public static final int btn_add_km=0x7f06008e;
		public static final int btn_add_text=0x7f06025d;
		public static final int btn_back=0x7f060019;
		public static final int btn_cancel=0x7f06000b;
		public static final int btn_changeBg=0x7f0601d1;
		public static final int btn_competitions=0x7f06017f;
		public static final int btn_confirm=0x7f0600ae;
		public static final int btn_creat=0x7f0600f6;
		public static final int btn_crop=0x7f06000e;
		public static final int btn_cut_decimal=0x7f060094;
		public static final int btn_cut_km=0x7f060090;
		public static final int btn_exit=0x7f06015e;
		public static final int btn_female=0x7f060125;
		public static final int btn_get_verfidy_code=0x7f06012b;
		public static final int btn_go=0x7f06021e;
		public static final int btn_gps=0x7f0602b5;
		public static final int btn_his_com=0x7f060185;
		public static final int btn_invite=0x7f060074;
		public static final int btn_join=0x7f060034;
		public static final int btn_layout=0x7f0600a8;
		public static final int btn_left=0x7f06000c;
		public static final int btn_login=0x7f060073;
		public static final int btn_logout=0x7f0601b3;
		public static final int btn_male=0x7f060124;
		public static final int btn_my_competition=0x7f060180;
		public static final int btn_next_month=0x7f06002c;
		/**
		 * id.btn_ok is 0x7f060095 and string.btn_ok is 0x7f090003. Passing one where the other is
		 * expected yields a different number with no compile error, since both are plain ints.
		 */
		public static final int btn_ok=0x7f060095;
		public static final int btn_phiz=0x7f060101;
		public static final int btn_pre_month=0x7f06002b;
		public static final int btn_register=0x7f0600fc;
		public static final int btn_remove=0x7f06001a;
		public static final int btn_right=0x7f06000d;
		public static final int btn_save=0x7f060128;
		public static final int btn_saveAndShare=0x7f06004c;
		public static final int btn_share=0x7f060031;
		public static final int btn_start=0x7f0601c7;
		public static final int btn_submit=0x7f060068;
		public static final int btn_update=0x7f0600be;
		public static final int btn_youke=0x7f0600fd;
		public static final int btnlayout=0x7f0602b1;
		public static final int calendar=0x7f06002d;
		public static final int cancel=0x7f0600a2;
		public static final int cb_only_friend=0x7f0600f5;
		public static final int cb_privacy=0x7f060121;
		public static final int cb_push=0x7f0601ae;
		public static final int cb_voice=0x7f0601ad;
		public static final int checkBtn=0x7f0600af;
		public static final int chronometer=0x7f060204;
		public static final int circle_bg=0x7f060173;
		public static final int cityName=0x7f060170;
		public static final int clinicBtn=0x7f0602a8;
		public static final int clinicBtnLayout=0x7f0602a7;
		public static final int comment_avatar=0x7f060096;
		public static final int comment_content=0x7f060097;
		public static final int competition_layout=0x7f0601ea;
		public static final int container=0x7f06027a;
		public static final int content=0x7f06009d;
		public static final int contentLayout=0x7f0600d2;
		public static final int content_layout=0x7f0600a7;
		public static final int courierStation=0x7f060286;
		public static final int cropview=0x7f060009;
		public static final int cs_email=0x7f06003e;
		public static final int cut_btn=0x7f0600a0;
		public static final int detail_layout=0x7f060278;
		public static final int dialog_title=0x7f06008d;
		public static final int distance_big_image=0x7f060178;
		public static final int distance_image=0x7f060176;
		public static final int divider=0x7f06008a;
		public static final int down_refresh_layout=0x7f060051;
		public static final int download_progress=0x7f0600ab;
		public static final int dragView=0x7f0601cf;
		public static final int drlv=0x7f060156;
		public static final int drlv_com_his=0x7f060186;
		public static final int drlv_coms=0x7f060182;
		public static final int drlv_friend=0x7f0600f8;
		public static final int drlv_my_com=0x7f0600fe;
		public static final int endName=0x7f060285;
		public static final int errorBtn=0x7f0602b0;
		public static final int errorBtnLayout=0x7f0602af;
		public static final int etActivityPlanCustomizeFrequency=0x7f06010d;
		public static final int etActivityPlanCustomizeName=0x7f060108;
		public static final int etActivityPlanCustomizeTime=0x7f06010f;
		public static final int etActivityPlanCustomizeWeek=0x7f06010a;
		public static final int et_com_name=0x7f0600e9;
		public static final int et_content=0x7f060067;
		public static final int et_date=0x7f06004e;
		public static final int et_date_begin=0x7f0600ea;
		public static final int et_date_end=0x7f0600ec;
		public static final int et_distance=0x7f06004f;
		public static final int et_feedback=0x7f0600dd;
		public static final int et_mobile=0x7f0600f9;
		public static final int et_newpwd=0x7f06012d;
		public static final int et_newpwd_re=0x7f06012e;
		public static final int et_nickname=0x7f060123;
		public static final int et_password=0x7f0600fa;
		public static final int et_password_re=0x7f06012c;
		public static final int et_pwd_new=0x7f0600ce;
		public static final int et_pwd_old=0x7f0600cd;
		public static final int et_pwd_re=0x7f0600cf;
		public static final int et_text=0x7f060269;
		public static final int et_time=0x7f060050;
		public static final int et_time_begin=0x7f0600eb;
		public static final int et_time_end=0x7f0600ed;
		public static final int et_verify=0x7f06012a;
		/**
		 * Each *Layout and *View pair takes two consecutive values, with the layout first.
		 * fastOneKioLayout is 0x7f060141 and fastOneKioView 0x7f060142, and maxTime, maxLength and
		 * avgSpeed follow in that order up to avgSpeedView at 0x7f060148.
		 */
		public static final int fastOneKioLayout=0x7f060141;
		public static final int fastOneKioView=0x7f060142;
		public static final int flipper=0x7f060167;
		public static final int footprogress=0x7f060025;
		public static final int free_big_image=0x7f06017b;
		public static final int free_image=0x7f060179;
		public static final int fried_tv=0x7f0601df;
		public static final int friend_layout=0x7f0601de;
		public static final int friendlist=0x7f06005b;
		public static final int fullscreen=0x7f060003;
		public static final int galleryFilter=0x7f06009a;
		public static final int gfFragmentRunnerLogAchievement=0x7f060195;
		public static final int gifview_guid=0x7f060040;
		public static final int gridview=0x7f06028c;
		public static final int group_competition=0x7f06017e;
		public static final int gv_bg=0x7f0600c2;
		public static final int gv_face=0x7f060102;
		public static final int headIcon=0x7f06003a;
		public static final int head_arrowImageView=0x7f060069;
		public static final int head_lastUpdatedTextView=0x7f06006b;
		public static final int head_progressBar=0x7f060052;
		public static final int head_tipsTextView=0x7f06006a;
		public static final int header=0x7f060187;
		public static final int header_Title=0x7f060188;
		public static final int home_bg_layout=0x7f0601c9;
		public static final int home_layout=0x7f0601d7;
		public static final int hsv_distance=0x7f060245;
		public static final int hsv_time=0x7f06023d;
		public static final int image=0x7f0600a3;
		public static final int imageview=0x7f0601ef;
		public static final int imageviewPager=0x7f0600e7;
		public static final int imgfilter=0x7f06009c;
		public static final int index=0x7f060272;
		public static final int indicator=0x7f060022;
		public static final int info=0x7f06027d;
		public static final int infoBtn=0x7f0602ac;
		public static final int infoBtnLayout=0x7f0602ab;
		public static final int infoFrameLayout=0x7f060281;
		public static final int infoLayout=0x7f060282;
		public static final int info_line=0x7f06027e;
		public static final int introduce=0x7f060289;
		public static final int itemLayout=0x7f060271;
		public static final int item_avatar=0x7f060078;
		public static final int item_comment=0x7f060085;
		public static final int item_content=0x7f06007b;
		public static final int item_date=0x7f060083;
		public static final int item_gv_praise=0x7f060087;
		public static final int item_home_bg_icon=0x7f060027;
		public static final int item_image=0x7f060277;
		public static final int item_iv_picture=0x7f06007e;
		public static final int item_ll_comment=0x7f060089;
		public static final int item_praise=0x7f060084;
		public static final int item_roadmap=0x7f06007c;
		public static final int item_selected=0x7f060028;
		public static final int item_status=0x7f060029;
		public static final int item_type=0x7f06008b;
		public static final int item_username=0x7f06007a;
		public static final int ivActivityEventDetailLogo=0x7f0600d6;
		public static final int ivActivityRunnerLogDetailEmotion=0x7f06013c;
		public static final int ivActivityRunnerLogDetailRoad=0x7f06013e;
		public static final int ivItemEventIcon=0x7f060205;
		public static final int ivItemPlanMyStatus=0x7f060212;
		public static final int iv_anim=0x7f0600bc;
		public static final int iv_avatar=0x7f06005c;
		public static final int iv_aveSpeed=0x7f060154;
		public static final int iv_body=0x7f0600c3;
		public static final int iv_calorie=0x7f060150;
		public static final int iv_chosed_mood=0x7f060259;
		public static final int iv_chosed_road_type=0x7f06025b;
		public static final int iv_cover=0x7f060098;
		public static final int iv_dian=0x7f06025f;
		/**
		 * iv_distance holds the highest id value, 0x7f0602bb, one above rm_tv_timer (0x7f0602ba).
		 * rm_rl_top, rm_btn_back and rm_btn_right fill 0x7f0602b7 to 0x7f0602b9 just below.
		 */
		public static final int iv_distance=0x7f0602bb;
		public static final int iv_distance_mark=0x7f060244;
		/**
		 * iv_dot1 to iv_dot4 are consecutive, 0x7f060163 to 0x7f060166, so a dot's value is
		 * 0x7f060162 plus its number. That sum holds only for this group.
		 */
		public static final int iv_dot1=0x7f060163;
		public static final int iv_dot2=0x7f060164;
		public static final int iv_dot3=0x7f060165;
		public static final int iv_dot4=0x7f060166;
		public static final int iv_face=0x7f060072;
		/**
		 * iv_friend_0 to iv_friend_5 take 0x7f0600ee to 0x7f0600f3, so the value is 0x7f0600ee
		 * plus the suffix; iv_friend_3, for example, is 0x7f0600f1.
		 */
		public static final int iv_friend_0=0x7f0600ee;
		public static final int iv_friend_1=0x7f0600ef;
		public static final int iv_friend_2=0x7f0600f0;
		public static final int iv_friend_3=0x7f0600f1;
		public static final int iv_friend_4=0x7f0600f2;
		public static final int iv_friend_5=0x7f0600f3;
		public static final int iv_fuzalukuang=0x7f060262;
		public static final int iv_gonglu=0x7f060260;
		public static final int iv_gps_satellite=0x7f0601c5;
		/**
		 * iv_gps_satellite1 (0x7f0601c1) comes before iv_gps_satellite (0x7f0601c5) in value. The
		 * 1-suffixed group main1, iv_gps_satellite1 and tv_synchro1 takes 0x7f0601c0 to
		 * 0x7f0601c2, and main2, myTitle2, iv_gps_satellite and tv_synchro take 0x7f0601c3 to
		 * 0x7f0601c6.
		 */
		public static final int iv_gps_satellite1=0x7f0601c1;
		public static final int iv_gps_weak_sleep=0x7f0601c8;
		public static final int iv_guid=0x7f060041;
		public static final int iv_huadongjiesuo=0x7f060200;
		public static final int iv_ic=0x7f060077;
		/**
		 * iv_image_del_n and iv_picture_n alternate by value: picture_1 is 0x7f0600df, del_1
		 * 0x7f0600e0, picture_2 0x7f0600e1, and so on up to del_4 at 0x7f0600e6. So del_n is
		 * always picture_n plus one.
		 */
		public static final int iv_image_del_1=0x7f0600e0;
		public static final int iv_image_del_2=0x7f0600e2;
		public static final int iv_image_del_3=0x7f0600e4;
		public static final int iv_image_del_4=0x7f0600e6;
		public static final int iv_inside=0x7f060237;
		public static final int iv_invite_friend=0x7f0600f4;
		public static final int iv_kaixin=0x7f060264;
		public static final int iv_lengthOrTime=0x7f060251;
		public static final int iv_linjianxiaodao=0x7f060261;
		/**
		 * iv_mini_1 to iv_mini_4 are consecutive, 0x7f06007f to 0x7f060082, directly after
		 * item_iv_picture (0x7f06007e) and before item_date (0x7f060083).
		 */
		public static final int iv_mini_1=0x7f06007f;
		public static final int iv_mini_2=0x7f060080;
		public static final int iv_mini_3=0x7f060081;
		public static final int iv_mini_4=0x7f060082;
		public static final int iv_new_event=0x7f0601dc;
		public static final int iv_outside=0x7f060233;
		public static final int iv_photo=0x7f060106;
		public static final int iv_photowall=0x7f060295;
		public static final int iv_picture=0x7f060276;
		public static final int iv_picture_1=0x7f0600df;
		public static final int iv_picture_2=0x7f0600e1;
		public static final int iv_picture_3=0x7f0600e3;
		public static final int iv_picture_4=0x7f0600e5;
		public static final int iv_run_pause_resume=0x7f0601f4;
		public static final int iv_savePhoto=0x7f060103;
		public static final int iv_send=0x7f060158;
		public static final int iv_shangxin=0x7f060267;
		public static final int iv_speed=0x7f060152;
		public static final int iv_symbol=0x7f060070;
		public static final int iv_time=0x7f06014e;
		public static final int iv_time_mark=0x7f06023c;
		public static final int iv_user_pic=0x7f060104;
		/**
		 * The digits in iv_way names do not follow value order: way1 is 0x7f06026b, way5
		 * 0x7f06026c, way6 0x7f06026d, way2 0x7f06026e, way3 0x7f06026f and way4 0x7f060270.
		 * Deriving one from another by adding the digit difference gives the wrong id.
		 */
		public static final int iv_way1=0x7f06026b;
		public static final int iv_way2=0x7f06026e;
		public static final int iv_way3=0x7f06026f;
		public static final int iv_way4=0x7f060270;
		public static final int iv_way5=0x7f06026c;
		public static final int iv_way6=0x7f06026d;
		public static final int iv_weather=0x7f06022e;
		public static final int iv_yiban=0x7f060265;
		public static final int iv_yumen=0x7f060266;
		/**
		 * kaluliLayout, kaluli and kaluli_arrow form a consecutive triple, 0x7f0601a5 to
		 * 0x7f0601a7. mile* (0x7f06019f to 0x7f0601a1) and time* (0x7f0601a2 to 0x7f0601a4) use
		 * the same layout, value, arrow order just below it.
		 */
		public static final int kaluli=0x7f0601a6;
		public static final int kaluliLayout=0x7f0601a5;
		public static final int kaluli_arrow=0x7f0601a7;
		/**
		 * layout1 to layout4 are two apart, 0x7f060168, 0x7f06016a, 0x7f06016c and 0x7f06016e.
		 * tv_minkm, tv_min, tv_km and tv_kmh fill the odd values between them.
		 */
		public static final int layout1=0x7f060168;
		public static final int layout2=0x7f06016a;
		public static final int layout3=0x7f06016c;
		public static final int layout4=0x7f06016e;
		public static final int layoutActivityPlanHallContentBottom=0x7f060116;
		public static final int layoutActivityPlanHallContentTop=0x7f060111;
		public static final int layoutActivityPlanHallDetailRule=0x7f060114;
		public static final int layoutActivityPlanMyDetailAgain=0x7f060119;
		public static final int layoutActivityPlanMyDetailRule=0x7f060118;
		public static final int layoutActivityRunnerLogContainer=0x7f060194;
		public static final int layoutActivityRunnerLogDetailDistance=0x7f060131;
		public static final int layoutActivityRunnerLogDetailInfo=0x7f060140;
		public static final int layoutActivityRunnerLogDetailTop=0x7f06013a;
		public static final int layoutFragmentPlanMyCurPlan=0x7f06018a;
		public static final int layoutFragmentPlanMyHistory=0x7f06018f;
		public static final int layoutFragmentRunnerLogLogNoData=0x7f060199;
		public static final int layoutItemPlanMy=0x7f060210;
		public static final int layoutPlanHallCount=0x7f06020b;
		public static final int layoutTitle=0x7f06001b;
		public static final int layout_comment=0x7f060157;
		public static final int layout_comment_praise=0x7f060086;
		public static final int layout_pic=0x7f0600de;
		public static final int layout_picture=0x7f06007d;
		public static final int layout_prgress=0x7f06021c;
		public static final int layout_progress=0x7f0601be;
		public static final int layout_title=0x7f0602b3;
		public static final int layout_top=0x7f060275;
		/**
		 * left holds the lowest id value. right, margin, fullscreen and selected_view follow at
		 * 0x7f060001 to 0x7f060004.
		 */
		public static final int left=0x7f060000;
		public static final int length=0x7f060284;
		public static final int llActivityRunnerLogDetailEmotion=0x7f06013b;
		public static final int llActivityRunnerLogDetailRoad=0x7f06013d;
		public static final int ll_add_friend=0x7f060056;
		public static final int ll_advice=0x7f060238;
		public static final int ll_bottom=0x7f0601fa;
		public static final int ll_circle=0x7f06012f;
		public static final int ll_circle_bottom_half=0x7f060139;
		public static final int ll_circle_top_half=0x7f060130;
		public static final int ll_count=0x7f060099;
		public static final int ll_detail=0x7f06004d;
		public static final int ll_distance_ruler=0x7f060246;
		public static final int ll_distance_ruler_panel=0x7f060248;
		public static final int ll_divider=0x7f060088;
		public static final int ll_flag=0x7f06024c;
		public static final int ll_go=0x7f06004b;
		public static final int ll_huadongjiesuo=0x7f0601ff;
		public static final int ll_inside=0x7f060235;
		public static final int ll_minkm_Cal=0x7f060133;
		public static final int ll_outside=0x7f060232;
		public static final int ll_roadtype=0x7f06025a;
		public static final int ll_run_distance=0x7f060241;
		public static final int ll_run_random=0x7f06023a;
		public static final int ll_run_time=0x7f060225;
		public static final int ll_runner_ring_item=0x7f060079;
		public static final int ll_runnerring=0x7f0601da;
		public static final int ll_shareWay=0x7f06026a;
		public static final int ll_temperature=0x7f06022d;
		public static final int ll_test=0x7f0602b4;
		public static final int ll_time_kmh=0x7f060136;
		public static final int ll_time_ruler=0x7f06023e;
		public static final int ll_time_ruler_panel=0x7f060240;
		public static final int ll_timer=0x7f0601f3;
		public static final int ll_top=0x7f06006d;
		public static final int ll_validateInfo=0x7f060061;
		public static final int ll_weather=0x7f06022c;
		public static final int ll_weather_panel=0x7f06022b;
		public static final int loadingLayout=0x7f0600d0;
		public static final int loadingRout=0x7f0601b7;
		public static final int loading_text=0x7f06021d;
		public static final int lvActivityEvent=0x7f060183;
		public static final int lvAllCities=0x7f0600d5;
		public static final int lvFragmentPlanHall=0x7f060189;
		public static final int lvFragmentPlanMy=0x7f060191;
		public static final int lvFragmentRunnerLogLog=0x7f060198;
		public static final int lvHotCities=0x7f0600d4;
		public static final int lv_com_detail=0x7f060036;
		public static final int main=0x7f06008c;
		public static final int main1=0x7f0601c0;
		public static final int main2=0x7f0601c3;
		public static final int margin=0x7f060002;
		public static final int maxLengthLayout=0x7f060145;
		public static final int maxLengthView=0x7f060146;
		public static final int maxTimeLayout=0x7f060143;
		public static final int maxTimeView=0x7f060144;
		public static final int menu_btn=0x7f060054;
		public static final int menu_layout=0x7f0601d2;
		public static final int meter=0x7f060292;
		public static final int meterIcon=0x7f060291;
		public static final int mile=0x7f0601a0;
		public static final int mileLayout=0x7f06019f;
		public static final int mile_arrow=0x7f0601a1;
		/**
		 * monthLayout (0x7f060213) starts a consecutive run. tvItemRunnerLogMonth,
		 * monthLogDistance, monthLogUseTime and monthLogCalory follow, then tvItemRunnerLogDate,
		 * Distance, UseTime and Calory up to 0x7f06021b.
		 */
		public static final int monthLayout=0x7f060213;
		public static final int monthLogCalory=0x7f060217;
		public static final int monthLogDistance=0x7f060215;
		public static final int monthLogUseTime=0x7f060216;
		public static final int moreInfo=0x7f06027f;
		public static final int moreInfoLayout=0x7f060288;
		public static final int moreInfo_line=0x7f060280;
		public static final int mountaineeringBtn=0x7f0602a2;
		public static final int mountaineeringBtnLayout=0x7f0602a1;
		public static final int mtitle=0x7f0600a6;
		public static final int myBottom=0x7f060249;
		public static final int myFriend=0x7f060055;
		public static final int myLoction=0x7f06015d;
		public static final int myTitle=0x7f06022a;
		public static final int myTitle1=0x7f060066;
		public static final int myTitle2=0x7f0601c4;
		public static final int mytext=0x7f06015f;
		public static final int name=0x7f060274;
		public static final int nearFood=0x7f060287;
		public static final int new_num=0x7f060058;
		public static final int noResultRout=0x7f0601b8;
		public static final int ok=0x7f0600a1;
		public static final int parkBtn=0x7f0602a4;
		public static final int parkBtnLayout=0x7f0602a3;
		public static final int pause=0x7f0601fc;
		public static final int pb=0x7f0600a4;
		public static final int pbActivityPlanMyDetail=0x7f06011e;
		public static final int pbFragmentPlanMyCurPlan=0x7f06018d;
		public static final int pb_loading=0x7f060107;
		public static final int phone_text=0x7f060177;
		public static final int photowall_fout=0x7f0601ba;
		public static final int photowall_layout=0x7f060294;
		public static final int pic_pager=0x7f060021;
		public static final int pic_switcher=0x7f060017;
		public static final int plan_layout=0x7f0601e2;
		public static final int poiViewPages=0x7f06015c;
		public static final int progress=0x7f0601bf;
		public static final int progress_horizontal=0x7f0602b6;
		public static final int progress_text=0x7f0600ac;
		public static final int refresh_hint=0x7f060220;
		public static final int refresh_time=0x7f060223;
		public static final int refresh_time_layout=0x7f060221;
		public static final int restaurantBtn=0x7f06029c;
		public static final int restaurantBtnLayout=0x7f06029b;
		public static final int resume=0x7f0601fd;
		public static final int right=0x7f060001;
		public static final int rl_about=0x7f0601b2;
		public static final int rl_advice=0x7f060231;
		public static final int rl_background=0x7f0601ac;
		public static final int rl_camera=0x7f0600ff;
		public static final int rl_changeBg=0x7f0601d0;
		public static final int rl_change_password=0x7f0601aa;
		public static final int rl_circle=0x7f060172;
		public static final int rl_comment=0x7f060100;
		public static final int rl_compare=0x7f060255;
		public static final int rl_feedback=0x7f06000f;
		public static final int rl_go_pressed=0x7f0601ce;
		public static final int rl_height=0x7f060126;
		public static final int rl_help=0x7f0601b1;
		public static final int rl_his_com=0x7f060184;
		public static final int rl_loading=0x7f0601ec;
		public static final int rl_privacy=0x7f0601ab;
		public static final int rl_profile=0x7f0601a9;
		public static final int rl_recommend=0x7f0601af;
		public static final int rl_roadMap=0x7f06014a;
		public static final int rl_runData=0x7f0601f0;
		public static final int rl_share=0x7f0601b0;
		public static final int rl_timer=0x7f0601f1;
		public static final int rl_toolbar=0x7f06000a;
		public static final int rl_top=0x7f060049;
		public static final int rl_unlock=0x7f0601fe;
		public static final int rl_weight=0x7f060127;
		public static final int rl_whole_screen=0x7f06024a;
		public static final int rm_btn_back=0x7f0602b8;
		public static final int rm_btn_right=0x7f0602b9;
		public static final int rm_ll_add_text=0x7f060268;
		public static final int rm_ll_detail=0x7f06014d;
		public static final int rm_ll_environment=0x7f060257;
		public static final int rm_ll_first=0x7f060258;
		public static final int rm_ll_mood=0x7f060263;
		public static final int rm_ll_road_type=0x7f06025e;
		public static final int rm_rl_top=0x7f0602b7;
		public static final int rm_tv_aveSpeed=0x7f060155;
		public static final int rm_tv_calorie=0x7f060151;
		public static final int rm_tv_distance=0x7f06014c;
		public static final int rm_tv_speed=0x7f060153;
		public static final int rm_tv_timer=0x7f0602ba;
		public static final int rm_tv_use_time=0x7f06014f;
		public static final int roadIcon=0x7f06028f;
		public static final int roadName=0x7f060290;
		public static final int roundBar=0x7f0601f2;
		public static final int runBtn=0x7f06028e;
		public static final int runBtnLayout=0x7f06028d;
		public static final int runnerlog_layout=0x7f0601e0;
		public static final int runnerring_layout=0x7f0601d9;
		public static final int runtime=0x7f06009b;
		public static final int save_phone=0x7f0600b7;
		public static final int sb_height=0x7f0600c9;
		public static final int sb_weight=0x7f0600cb;
		public static final int scoreIcon=0x7f060273;
		public static final int scoreRanklist=0x7f0601a8;
		public static final int scorerank_layout=0x7f0601e6;
		public static final int searchByPhone=0x7f0600c0;
		public static final int searchC=0x7f06003f;
		public static final int searchRunnerBtn=0x7f0600bf;
		public static final int searchText=0x7f060159;
		public static final int sel_address_type=0x7f0600b4;
		public static final int sel_hot_type=0x7f0600b2;
		public static final int sel_mile_type=0x7f0600b0;
		public static final int sel_type=0x7f06019e;
		public static final int selected_view=0x7f060004;
		public static final int setting_layout=0x7f0601d3;
		public static final int share=0x7f0600b6;
		/**
		 * The six share_ ids are consecutive from 0x7f060042 (share_yixin_friend) to 0x7f060047
		 * (share_weibo). Their value order differs from their name order.
		 */
		public static final int share_circle=0x7f060046;
		public static final int share_message=0x7f060045;
		public static final int share_wechat=0x7f060044;
		public static final int share_weibo=0x7f060047;
		public static final int share_yixin_circle=0x7f060043;
		public static final int share_yixin_friend=0x7f060042;
		public static final int slider=0x7f060202;
		public static final int slidingmenumain=0x7f0600b8;
		public static final int small_layout=0x7f06028b;
		public static final int sms_text=0x7f06017a;
		public static final int sort_layout=0x7f06019c;
		public static final int sort_one=0x7f0600b1;
		public static final int sort_three=0x7f0600b5;
		public static final int sort_two=0x7f0600b3;
		public static final int sort_type_layout=0x7f06019d;
		public static final int squareBtn=0x7f06029e;
		public static final int squareBtnLayout=0x7f06029d;
		public static final int stationBtn=0x7f0602a0;
		public static final int stationBtnLayout=0x7f06029f;
		public static final int stop=0x7f0601fb;
		public static final int storeBtn=0x7f0602a6;
		public static final int storeBtnLayout=0x7f0602a5;
		public static final int sv_scrollview=0x7f06024b;
		public static final int tabPhotowall=0x7f0601b5;
		public static final int tabTrackList=0x7f0601b4;
		/**
		 * tag_location, tag_position, tag_url and tag_view, listed by name, hold 0x7f060008 down
		 * to 0x7f060005, so their value order is the exact reverse of their name order.
		 */
		public static final int tag_location=0x7f060008;
		public static final int tag_position=0x7f060007;
		public static final int tag_url=0x7f060006;
		public static final int tag_view=0x7f060005;
		public static final int take_part_times=0x7f06020a;
		public static final int tark_part_img=0x7f060209;
		public static final int test_calendar=0x7f0600bd;
		public static final int text=0x7f0602b2;
		public static final int textMore=0x7f06028a;
		public static final int textView1=0x7f060222;
		public static final int textView2=0x7f060224;
		public static final int text_compete_remark=0x7f060033;
		public static final int text_compete_time=0x7f060032;
		public static final int text_notuse=0x7f060048;
		public static final int text_rank=0x7f060039;
		public static final int text_time_left=0x7f060038;
		public static final int text_user_name=0x7f06003b;
		public static final int time=0x7f0601a3;
		public static final int timeLayout=0x7f0601a2;
		public static final int time_arrow=0x7f0601a4;
		public static final int time_big_image=0x7f060175;
		public static final int time_image=0x7f060174;
		public static final int tips=0x7f060024;
		public static final int tips_text=0x7f060026;
		public static final int tittle_mark_release=0x7f060018;
		public static final int toiletBtn=0x7f06029a;
		public static final int toiletBtnLayout=0x7f060299;
		public static final int topLayout=0x7f060065;
		public static final int top_date=0x7f06002a;
		public static final int trackBgImg=0x7f060279;
		public static final int trackImg=0x7f06027b;
		public static final int trackViewPager=0x7f0601b6;
		public static final int track_layout=0x7f0601e4;
		public static final int tracklist=0x7f0601b9;
		public static final int trymyRV=0x7f0601bd;
		public static final int tunnelBtn=0x7f0602aa;
		public static final int tunnelBtnLayout=0x7f0602a9;
		public static final int turnMapLayout=0x7f06027c;
		public static final int tv=0x7f0600a5;
		public static final int tvActivityEventDetailInfo=0x7f0600db;
		public static final int tvActivityEventDetailJoinTime=0x7f0600d8;
		public static final int tvActivityEventDetailLocation=0x7f0600da;
		public static final int tvActivityEventDetailName=0x7f0600d7;
		public static final int tvActivityEventDetailStartTime=0x7f0600d9;
		public static final int tvActivityPlanHallContentCount=0x7f060115;
		public static final int tvActivityPlanHallContentDescription=0x7f060113;
		public static final int tvActivityPlanHallContentName=0x7f060112;
		public static final int tvActivityPlanMyDetailDescription=0x7f06011b;
		public static final int tvActivityPlanMyDetailName=0x7f06011a;
		public static final int tvActivityPlanMyDetailProgress=0x7f06011f;
		/**
		 * The tvActivityRunnerLogDetail* ids interleave with two ll_ ids. Distance is 0x7f060132,
		 * ll_minkm_Cal 0x7f060133, AvgSpeed 0x7f060134, Calory 0x7f060135, ll_time_kmh 0x7f060136,
		 * UseTime 0x7f060137 and Speed 0x7f060138.
		 */
		public static final int tvActivityRunnerLogDetailAvgSpeed=0x7f060134;
		public static final int tvActivityRunnerLogDetailCalory=0x7f060135;
		public static final int tvActivityRunnerLogDetailDate=0x7f06013f;
		public static final int tvActivityRunnerLogDetailDistance=0x7f060132;
		public static final int tvActivityRunnerLogDetailSpeed=0x7f060138;
		public static final int tvActivityRunnerLogDetailUseTime=0x7f060137;
		public static final int tvCurrCity=0x7f0600d3;
		public static final int tvDropDownRefreshListViewFooter=0x7f060053;
		public static final int tvErrorTip=0x7f0600d1;
		public static final int tvFragmentPlanMyCurPlanDate=0x7f06018c;
		public static final int tvFragmentPlanMyCurPlanName=0x7f06018b;
		public static final int tvFragmentPlanMyCurPlanProgress=0x7f06018e;
		public static final int tvFragmentRunnerLogAchievementDate=0x7f060197;
		public static final int tvFragmentRunnerLogAchievementDescription=0x7f060196;
		public static final int tvItemEventBMSJ=0x7f060207;
		public static final int tvItemEventJoinTime=0x7f060208;
		public static final int tvItemEventName=0x7f060206;
		public static final int tvItemPlanHallCount=0x7f06020f;
		public static final int tvItemPlanHallDate=0x7f06020d;
		public static final int tvItemPlanHallDescription=0x7f06020e;
		public static final int tvItemPlanHallName=0x7f06020c;
		public static final int tvItemPlanMyName=0x7f060211;
		public static final int tvItemRunnerLogCalory=0x7f06021b;
		public static final int tvItemRunnerLogDate=0x7f060218;
		public static final int tvItemRunnerLogDistance=0x7f060219;
		public static final int tvItemRunnerLogMonth=0x7f060214;
		public static final int tvItemRunnerLogUseTime=0x7f06021a;
		public static final int tv_Calorie=0x7f0601f7;
		public static final int tv_achieveGoal=0x7f060254;
		public static final int tv_advice=0x7f060239;
		public static final int tv_app_name=0x7f0600bb;
		public static final int tv_average=0x7f0601cb;
		public static final int tv_bigLengthOrTime=0x7f06024e;
		public static final int tv_bmi=0x7f0600c7;
		public static final int tv_cal=0x7f0601cc;
		public static final int tv_calorie=0x7f060250;
		public static final int tv_compare=0x7f060256;
		public static final int tv_content=0x7f060171;
		public static final int tv_count=0x7f0601cd;
		public static final int tv_date=0x7f060162;
		public static final int tv_date_time=0x7f06025c;
		public static final int tv_distance=0x7f060060;
		public static final int tv_distance_average=0x7f060242;
		public static final int tv_distance_left=0x7f060247;
		public static final int tv_distance_maxLength=0x7f060243;
		public static final int tv_female=0x7f06005f;
		public static final int tv_flag=0x7f06024d;
		public static final int tv_forget_pwd=0x7f0600fb;
		public static final int tv_half_km=0x7f060229;
		public static final int tv_height=0x7f0600c8;
		public static final int tv_huadongjiesuo=0x7f060201;
		public static final int tv_ideal_weight=0x7f0600c4;
		/**
		 * tv_index_1 to tv_index_4 are consecutive, 0x7f060013 to 0x7f060016, directly after
		 * vp_guid at 0x7f060012.
		 */
		public static final int tv_index_1=0x7f060013;
		public static final int tv_index_2=0x7f060014;
		public static final int tv_index_3=0x7f060015;
		public static final int tv_index_4=0x7f060016;
		public static final int tv_info=0x7f060062;
		public static final int tv_inside=0x7f060236;
		public static final int tv_km=0x7f06016d;
		public static final int tv_kmHour=0x7f0601f8;
		public static final int tv_kmh=0x7f06016f;
		public static final int tv_lengthOrTime=0x7f060252;
		public static final int tv_loading=0x7f0601ee;
		public static final int tv_male=0x7f06005e;
		public static final int tv_medalText=0x7f060161;
		public static final int tv_min=0x7f06016b;
		public static final int tv_minkm=0x7f060169;
		public static final int tv_minuteKM=0x7f0601f9;
		public static final int tv_moreInfo=0x7f060063;
		public static final int tv_name=0x7f06005d;
		public static final int tv_new_comment_num=0x7f0601dd;
		public static final int tv_nickname=0x7f0601d6;
		public static final int tv_no_friend=0x7f0600f7;
		public static final int tv_no_friend_requst=0x7f06005a;
		public static final int tv_num=0x7f0601ca;
		public static final int tv_one_km=0x7f060228;
		public static final int tv_outside=0x7f060234;
		public static final int tv_pm25=0x7f060230;
		public static final int tv_privacy=0x7f060122;
		public static final int tv_rest=0x7f0601ed;
		public static final int tv_route=0x7f0601f6;
		public static final int tv_ruler_unit=0x7f060227;
		public static final int tv_ruler_value=0x7f060226;
		public static final int tv_run_hello=0x7f06023b;
		public static final int tv_runner_ring=0x7f0601db;
		public static final int tv_should_do=0x7f0600c5;
		public static final int tv_should_weight=0x7f0600c6;
		public static final int tv_speed=0x7f060253;
		public static final int tv_status=0x7f060037;
		public static final int tv_synchro=0x7f0601c6;
		public static final int tv_synchro1=0x7f0601c2;
		public static final int tv_temperature=0x7f06022f;
		public static final int tv_time=0x7f060071;
		public static final int tv_timeLeft=0x7f06021f;
		public static final int tv_time_left=0x7f06023f;
		public static final int tv_timer=0x7f0601f5;
		public static final int tv_tip=0x7f060035;
		public static final int tv_title=0x7f06004a;
		public static final int tv_toast=0x7f060129;
		public static final int tv_top=0x7f06006f;
		public static final int tv_top_num=0x7f06006c;
		public static final int tv_trackName=0x7f060296;
		public static final int tv_unit_km=0x7f06024f;
		public static final int tv_user=0x7f060075;
		public static final int tv_user_name=0x7f060105;
		public static final int tv_username=0x7f06006e;
		public static final int tv_version=0x7f0600ba;
		public static final int tv_weight=0x7f0600ca;
		public static final int tv_weixin=0x7f060011;
		public static final int tv_yixin=0x7f060010;
		public static final int txt_dot=0x7f060091;
		public static final int txt_inputNumber=0x7f06009f;
		public static final int txt_inputNumber_decimal=0x7f060093;
		public static final int txt_inputNumber_km=0x7f06008f;
		public static final int unlock_big_btn_image=0x7f06017d;
		public static final int unlock_btn_image=0x7f06017c;
		public static final int updateDesc=0x7f0600ad;
		public static final int useBtn=0x7f060030;
		public static final int useTitle=0x7f06002f;
		public static final int use_times=0x7f060293;
		public static final int version=0x7f06003d;
		public static final int viewGroup=0x7f06015b;
		public static final int viewPager=0x7f060059;
		public static final int view_center=0x7f0600b9;
		public static final int view_pager=0x7f060181;
		public static final int vpActivityPlan=0x7f060020;
		public static final int vp_guid=0x7f060012;
		public static final int waterfall_container=0x7f0601bc;
		public static final int waterfall_scroll=0x7f0601bb;
		public static final int wv_bmi_info=0x7f0600cc;
		public static final int wv_recommend=0x7f0600c1;
		public static final int wv_use_helper=0x7f060023;
	}

	/**
	 * The 140 entries fill 0x7f030000 to 0x7f03008b one step at a time in name order, so each
	 * value is the first plus the entry's zero-based position. v2_activity_about at 0x7f030039 is
	 * position 57. v2outdoor_run_data_activity sorts after every v2_ name because '_' (0x5F)
	 * precedes 'o' (0x6F), which is why it holds the last value.
	 */
	public static final class layout {
		public static final int activity_cropview=0x7f030000;
		public static final int activity_customer_assistant=0x7f030001;
		public static final int activity_guid=0x7f030002;
		public static final int activity_image_switcher_mellerex_zone=0x7f030003;
		public static final int activity_plan=0x7f030004;
		public static final int activity_share=0x7f030005;
		public static final int activity_square_pic_scan=0x7f030006;
		public static final int activity_use_helper=0x7f030007;
		public static final int base_header_loading_tips_mellerex_zone=0x7f030008;
		public static final int base_header_loading_tips_mellerex_zone2=0x7f030009;
		public static final int base_header_tips_mellerex_zone=0x7f03000a;
		public static final int bg_img_item=0x7f03000b;
		public static final int calendar_layout=0x7f03000c;
		public static final int common_head_layout=0x7f03000d;
		public static final int compete_detail=0x7f03000e;
		public static final int compete_rank_row=0x7f03000f;
		public static final int dialog_copyright_info=0x7f030010;
		public static final int dialog_edit=0x7f030011;
		public static final int dialog_gif_guid=0x7f030012;
		public static final int dialog_guid=0x7f030013;
		public static final int dialog_share_layout=0x7f030014;
		public static final int diary_input_activity=0x7f030015;
		public static final int drop_down_refresh_list_view_footer_mellerex_zone=0x7f030016;
		public static final int fragment_friend_layout=0x7f030017;
		public static final int friend_fragment=0x7f030018;
        public static final int friend_item=0x7f030019;
        public static final int friend_layout=0x7f03001a;
        public static final int friend_validate_confirm=0x7f03001b;
        public static final int head_mellerex_zone=0x7f03001c;
        public static final int img_webview=0x7f03001d;
        public static final int item_com_detail=0x7f03001e;
        public static final int item_competiton_his=0x7f03001f;
        public static final int item_competitons=0x7f030020;
        public static final int item_face_grid=0x7f030021;
        public static final int item_guid_1=0x7f030022;
        public static final int item_guid_2=0x7f030023;
        public static final int item_guid_3=0x7f030024;
        public static final int item_guid_last=0x7f030025;
        public static final int item_invite_friend=0x7f030026;
        public static final int item_my_competiton=0x7f030027;
        public static final int item_priase_list=0x7f030028;
        public static final int item_runner_ring_list=0x7f030029;
        public static final int km_picker_dialog=0x7f03002a;
        public static final int layout_item_comment=0x7f03002b;
        public static final int layout_title_page=0x7f03002c;
        /**
         * layout.main is 0x7f03002d, while id.main is 0x7f06008c. The two share a name but not a
         * value, and no value is shared between layout and id.
         */
        public static final int main=0x7f03002d;
        public static final int main_content=0x7f03002e;
        public static final int number_picker_layout=0x7f03002f;
        public static final int progress_notice=0x7f030030;
        public static final int progress_update=0x7f030031;
        public static final int remove_friend_layout=0x7f030032;
        public static final int score_rank_popup=0x7f030033;
        public static final int share_popup=0x7f030034;
        public static final int share_title=0x7f030035;
        /**
         * layout.slidingmenumain (0x7f030036) and id.slidingmenumain (0x7f0600b8), like
         * layout.test_calendar (0x7f030038) and id.test_calendar (0x7f0600bd), are distinct
         * constants that share a name.
         */
        public static final int slidingmenumain=0x7f030036;
        public static final int start_layout=0x7f030037;
        public static final int test_calendar=0x7f030038;
        public static final int v2_activity_about=0x7f030039;
        public static final int v2_activity_add_friend=0x7f03003a;
        public static final int v2_activity_app_recommend=0x7f03003b;
        public static final int v2_activity_background=0x7f03003c;
        public static final int v2_activity_bmi=0x7f03003d;
        public static final int v2_activity_bmi_detail=0x7f03003e;
        public static final int v2_activity_change_pwd=0x7f03003f;
        public static final int v2_activity_city_list=0x7f030040;
        public static final int v2_activity_event_detail=0x7f030041;
        public static final int v2_activity_feedback=0x7f030042;
        public static final int v2_activity_friend=0x7f030043;
        public static final int v2_activity_imageviewpage=0x7f030044;
        public static final int v2_activity_initiate=0x7f030045;
        public static final int v2_activity_invite_friend=0x7f030046;
        public static final int v2_activity_login=0x7f030047;
        public static final int v2_activity_my_competition=0x7f030048;
        public static final int v2_activity_newtopic=0x7f030049;
        public static final int v2_activity_photo_detail=0x7f03004a;
        public static final int v2_activity_plan_customize=0x7f03004b;
        public static final int v2_activity_plan_hall_content=0x7f03004c;
        public static final int v2_activity_plan_my_content=0x7f03004d;
        public static final int v2_activity_plan_my_detail=0x7f03004e;
        public static final int v2_activity_privacy=0x7f03004f;
        public static final int v2_activity_profile=0x7f030050;
        public static final int v2_activity_register=0x7f030051;
        public static final int v2_activity_resetpwd=0x7f030052;
        public static final int v2_activity_runner_log_detail=0x7f030053;
        public static final int v2_activity_runner_log_map=0x7f030054;
        public static final int v2_activity_runner_ring=0x7f030055;
        public static final int v2_activity_search_friend=0x7f030056;
        public static final int v2_activity_track_detail_map=0x7f030057;
        public static final int v2_breakthrough_medal_activity=0x7f030058;
        public static final int v2_city_item=0x7f030059;
        public static final int v2_dialog_title_msg=0x7f03005a;
        public static final int v2_drag_view=0x7f03005b;
        public static final int v2_fragment_competition=0x7f03005c;
        public static final int v2_fragment_competitions=0x7f03005d;
        public static final int v2_fragment_event=0x7f03005e;
        public static final int v2_fragment_my_competition=0x7f03005f;
        public static final int v2_fragment_plan=0x7f030060;
        public static final int v2_fragment_plan_hall=0x7f030061;
        public static final int v2_fragment_plan_my=0x7f030062;
        public static final int v2_fragment_runner_log=0x7f030063;
        public static final int v2_fragment_runner_log_achievement=0x7f030064;
        public static final int v2_fragment_runner_log_log=0x7f030065;
        public static final int v2_fragment_score_rank_layout=0x7f030066;
        public static final int v2_fragment_setting=0x7f030067;
        public static final int v2_fragment_track_layout=0x7f030068;
        public static final int v2_fragment_track_list=0x7f030069;
        public static final int v2_fragment_track_photowall=0x7f03006a;
        public static final int v2_fragment_track_picwall=0x7f03006b;
        public static final int v2_gps_synchro=0x7f03006c;
        public static final int v2_gps_weak_dialog=0x7f03006d;
        public static final int v2_home_fragment=0x7f03006e;
        public static final int v2_home_menu=0x7f03006f;
        public static final int v2_imageviewpage=0x7f030070;
        public static final int v2_indoor_run_data_activity=0x7f030071;
        public static final int v2_item_event=0x7f030072;
        public static final int v2_item_plan_hall=0x7f030073;
        public static final int v2_item_plan_my=0x7f030074;
        public static final int v2_item_runner_log=0x7f030075;
        public static final int v2_loadmore_bar=0x7f030076;
        public static final int v2_ready_go_activity=0x7f030077;
        public static final int v2_refresh_top_item=0x7f030078;
        /**
         * v2_ruler_bg, v2_ruler_bg_0, v2_ruler_distance_bg and v2_ruler_distance_bg_0 are
         * consecutive, 0x7f030079 to 0x7f03007c, since their names sort together.
         */
        public static final int v2_ruler_bg=0x7f030079;
        public static final int v2_ruler_bg_0=0x7f03007a;
        public static final int v2_ruler_distance_bg=0x7f03007b;
        public static final int v2_ruler_distance_bg_0=0x7f03007c;
        public static final int v2_run_pre_set_activity=0x7f03007d;
        public static final int v2_save_and_share_activity=0x7f03007e;
        public static final int v2_score_rank_item=0x7f03007f;
        public static final int v2_share_runlog_activity=0x7f030080;
        public static final int v2_share_title=0x7f030081;
        public static final int v2_track_detail_img_item=0x7f030082;
        public static final int v2_track_detail_layout=0x7f030083;
        public static final int v2_track_item=0x7f030084;
        public static final int v2_track_photowall_item=0x7f030085;
        public static final int v2_track_popup=0x7f030086;
        /**
         * v2_trackl_map_item01 to item03 take 0x7f030087 to 0x7f030089. Because of the leading
         * zero, the names sort and count like the values here.
         */
        public static final int v2_trackl_map_item01=0x7f030087;
        public static final int v2_trackl_map_item02=0x7f030088;
        public static final int v2_trackl_map_item03=0x7f030089;
        public static final int v2_trackl_poi_btn_view=0x7f03008a;
        public static final int v2outdoor_run_data_activity=0x7f03008b;
    }

    /**
     * The 39 entries run from 0x7f050000 to 0x7f050026 in name order without gaps. Number words
     * sort as words, not numbers: girl_eight is 0x7f050005, girl_one 0x7f05000a, and girl_zero,
     * last among them, 0x7f050010. So girl_n cannot be reached by adding n to girl_zero.
     */
    public static final class raw {
        public static final int authority_code=0x7f050000;
        public static final int chaojibang=0x7f050001;
        /**
         * done_distance and done_time are adjacent at 0x7f050002 and 0x7f050003, and half_distance
         * and half_time likewise at 0x7f050012 and 0x7f050013.
         */
        public static final int done_distance=0x7f050002;
        public static final int done_time=0x7f050003;
        public static final int four_medal=0x7f050004;
        public static final int girl_eight=0x7f050005;
        public static final int girl_five=0x7f050006;
        public static final int girl_four=0x7f050007;
        public static final int girl_kilometer=0x7f050008;
        public static final int girl_nine=0x7f050009;
        public static final int girl_one=0x7f05000a;
        public static final int girl_seven=0x7f05000b;
        public static final int girl_six=0x7f05000c;
        public static final int girl_ten=0x7f05000d;
        public static final int girl_three=0x7f05000e;
        public static final int girl_two=0x7f05000f;
        public static final int girl_zero=0x7f050010;
        public static final int gps_weak=0x7f050011;
        public static final int half_distance=0x7f050012;
        public static final int half_time=0x7f050013;
        public static final int hour=0x7f050014;
        public static final int jiayouba=0x7f050015;
        public static final int kongpai=0x7f050016;
        public static final int minute=0x7f050017;
        /**
         * The *_medal entries scatter by name: four_medal is 0x7f050004, one_medal 0x7f050018,
         * three_medal 0x7f050020 and two_medal 0x7f050021. Neither the order nor the spacing
         * follows the counting word.
         */
        public static final int one_medal=0x7f050018;
        public static final int remain_five_minute=0x7f050019;
        public static final int satellite_synchro=0x7f05001a;
        public static final int sport_pause=0x7f05001b;
        public static final int sport_resume=0x7f05001c;
        public static final int taibangle=0x7f05001d;
        public static final int taibangle_yinxiao=0x7f05001e;
        public static final int tailihaile=0x7f05001f;
        public static final int three_medal=0x7f050020;
        public static final int two_medal=0x7f050021;
        public static final int use_time=0x7f050022;
        public static final int walk_together=0x7f050023;
        public static final int you_got=0x7f050024;
        public static final int you_have_walk=0x7f050025;
        public static final int zhenbang=0x7f050026;
    }

    /**
     * Listed by ASCII name order, with values from 0x7f090000 (hello) to 0x7f0900c9 (i_am)
     * unrelated to that order. Several names also appear in other classes with different values:
     * share is 0x7f09002b here but 0x7f0600b6 in id, and btn_cancel is 0x7f09003f here but
     * 0x7f06000b in id.
     */
    public static final class string {
        public static final int advice_inside=0x7f090038;
        public static final int advice_outside=0x7f090039;
        /**
         * alert_dialog_FORCE_UPDATE and alert_dialog_IS_UPDATE sort before alert_dialog_exit
         * because uppercase precedes lowercase, yet they hold higher values, 0x7f090046 and
         * 0x7f090045, than exit at 0x7f09002d.
         */
        public static final int alert_dialog_FORCE_UPDATE=0x7f090046;
        public static final int alert_dialog_IS_UPDATE=0x7f090045;
        public static final int alert_dialog_exit=0x7f09002d;
        public static final int alert_dialog_no=0x7f09002f;
        public static final int alert_dialog_yes=0x7f09002e;
        public static final int app_name=0x7f090001;
        public static final int btn_cancel=0x7f09003f;
        public static final int btn_ok=0x7f090003;
        public static final int btn_run=0x7f09003a;
        public static final int description=0x7f090005;
        /**
         * The errcode_ entries are consecutive in a value order unlike their name order: success
         * is 0x7f090041, cancel 0x7f090042, deny 0x7f090043 and unknown 0x7f090044.
         */
        public static final int errcode_cancel=0x7f090042;
        public static final int errcode_deny=0x7f090043;
        public static final int errcode_success=0x7f090041;
        public static final int errcode_unknown=0x7f090044;
        public static final int filter_result=0x7f090002;
        public static final int hello=0x7f090000;
        /**
         * i_am holds the highest string value, 0x7f0900c9, while i_am_ellipsis, listed after it,
         * holds one less at 0x7f0900c8.
         */
        public static final int i_am=0x7f0900c9;
        public static final int i_am_ellipsis=0x7f0900c8;
        public static final int input_number=0x7f090047;
        public static final int input_password=0x7f090048;
        public static final int menu_activity=0x7f09000f;
        public static final int menu_bmi=0x7f09000e;
        public static final int menu_friend=0x7f090009;
        public static final int menu_home=0x7f090007;
        public static final int menu_plan=0x7f09000b;
        /**
         * Apart from the two menu_run_* names, the menu_ strings fill 0x7f090007 to 0x7f090010. In
         * value order they run home, runner_ring, friend, run_log, plan, track, top, bmi, activity
         * and setting, and menu_run_random and menu_run_distance sit at 0x7f090030 and 0x7f090031.
         */
        public static final int menu_run_distance=0x7f090031;
        public static final int menu_run_log=0x7f09000a;
        public static final int menu_run_random=0x7f090030;
        public static final int menu_runner_ring=0x7f090008;
        public static final int menu_setting=0x7f090010;
        public static final int menu_top=0x7f09000d;
        public static final int menu_track=0x7f09000c;
        public static final int micro_group=0x7f09002a;
        public static final int newtopic=0x7f09002c;
        public static final int no_netvork=0x7f0900c7;
        public static final int one=0x7f0900c2;
        public static final int package_name=0x7f090006;
		public static final int picture_rendering=0x7f090004;
		public static final int release_content=0x7f090049;
        public static final int run_distance_set=0x7f090033;
        public static final int run_first_hello=0x7f090034;
        public static final int run_hello=0x7f090035;
        public static final int run_inside=0x7f090036;
        public static final int run_outside=0x7f090037;
        /**
         * run_time_set through run_outside hold 0x7f090032 to 0x7f090037. advice_inside,
         * advice_outside and btn_run continue that sequence at 0x7f090038 to 0x7f09003a, though
         * they are listed far from it.
         */
        public static final int run_time_set=0x7f090032;
        public static final int share=0x7f09002b;
        /**
         * The tabbar_ strings fill 0x7f090022 to 0x7f090029. In value order they run myfriends,
         * friends_verify, competitions, my_competition, myplan, plan_room, log and achievement.
         */
        public static final int tabbar_achievement=0x7f090029;
        public static final int tabbar_competitions=0x7f090024;
		public static final int tabbar_friends_verify=0x7f090023;
		public static final int tabbar_log=0x7f090028;
        public static final int tabbar_my_competition=0x7f090025;
        public static final int tabbar_myfriends=0x7f090022;
        public static final int tabbar_myplan=0x7f090026;
        public static final int tabbar_plan_room=0x7f090027;
        /**
         * text_QQ_assistant, text_yixin_assistant and text_weixin_assistant hold 0x7f09001d to
         * 0x7f09001f in that order, just above title_customer_assistant at 0x7f09001c.
         */
        public static final int text_QQ_assistant=0x7f09001d;
        public static final int text_loading=0x7f090021;
        public static final int text_rest=0x7f090020;
        public static final int text_weixin_assistant=0x7f09001f;
        public static final int text_yixin_assistant=0x7f09001e;
        public static final int title_customer_assistant=0x7f09001c;
        /**
         * The title_ strings fill 0x7f090011 to 0x7f09001c, starting with title_register.
         * v2_title_register is a separate constant at 0x7f090073.
         */
        public static final int title_end_run=0x7f090017;
        public static final int title_log_detail=0x7f090012;
        public static final int title_map_detail=0x7f090013;
        public static final int title_modify_password=0x7f09001a;
        public static final int title_new_topic=0x7f090018;
        public static final int title_register=0x7f090011;
        public static final int title_reset_password=0x7f090019;
        public static final int title_run=0x7f090016;
        public static final int title_run_log_import=0x7f090014;
        public static final int title_run_time=0x7f090015;
        public static final int title_use_helper=0x7f09001b;
        /**
         * The unit_ strings are consecutive by value: unit_temperature is 0x7f09003b,
         * unit_temperature_short 0x7f09003c, unit_distance 0x7f09003d and unit_minute 0x7f09003e.
         */
        public static final int unit_distance=0x7f09003d;
        public static final int unit_minute=0x7f09003e;
        public static final int unit_temperature=0x7f09003b;
        public static final int unit_temperature_short=0x7f09003c;
        public static final int unsaved_and_leave=0x7f090040;
        /**
         * The v2_ strings lie between 0x7f09004a (v2_jianzouquan) and 0x7f0900c6
         * (v2_delete_event_confirm). Non-v2 names such as one (0x7f0900c2) fall inside that range,
         * so a value in it does not imply a v2_ name.
         */
        public static final int v2_achieve_goal=0x7f090053;
        public static final int v2_add_text=0x7f090054;
		/**
		 * The seventeen v2_btn_ strings fill 0x7f090086 to 0x7f090096 without a gap. In value
		 * order, login comes first and invite last.
		 */
		public static final int v2_btn_accept=0x7f090094;
        public static final int v2_btn_add_friend=0x7f090093;
        public static final int v2_btn_confirm=0x7f090088;
        public static final int v2_btn_creat=0x7f090095;
        public static final int v2_btn_feddback=0x7f090091;
        public static final int v2_btn_height=0x7f090089;
        public static final int v2_btn_invite=0x7f090096;
        public static final int v2_btn_login=0x7f090086;
        public static final int v2_btn_logout=0x7f09008e;
        public static final int v2_btn_push_set=0x7f09008d;
        public static final int v2_btn_recommend=0x7f090090;
        public static final int v2_btn_release=0x7f090092;
        public static final int v2_btn_save=0x7f09008b;
        public static final int v2_btn_share_friends=0x7f09008f;
		public static final int v2_btn_submit=0x7f090087;
        public static final int v2_btn_voice=0x7f09008c;
        public static final int v2_btn_weight=0x7f09008a;

		public static final int v2_checkbox_only_friend=0x7f0900ab;
		public static final int v2_close_screen_tip=0x7f09006a;
        public static final int v2_comment=0x7f0900bc;
		public static final int v2_confirm_login=0x7f0900c3;
        public static final int v2_copyright=0x7f0900ba;
        public static final int v2_delete=0x7f0900c5;
        public static final int v2_delete_event_confirm=0x7f0900c6;
        public static final int v2_do_not_close_screen=0x7f090069;
        public static final int v2_drag_end_sport=0x7f090068;
        /**
         * The screen-lock strings form a consecutive run from v2_drag_lock_screen (0x7f090062) to
         * v2_close_screen_tip (0x7f09006a), taking in the screen_has_* and release_to_* names in
         * between.
         */
        public static final int v2_drag_lock_screen=0x7f090062;
        public static final int v2_drag_unlock_screen=0x7f090067;

        public static final int v2_forget_pwd=0x7f090098;
        public static final int v2_go_on_record=0x7f09005c;
        public static final int v2_gps_dialog_start=0x7f090061;
        /**
         * The v2_gps_ strings split into two runs: v2_gps_lazy to v2_gps_dialog_start (0x7f090059
         * to 0x7f090061, with v2_restart_get_satellite, v2_use_tuoluoyi and v2_go_on_record
         * inside), and v2_gps_weak_title to v2_gps_open_now (0x7f09006b to 0x7f09006f, with
         * v2_use_sensor inside).
         */
        public static final int v2_gps_dingwei=0x7f09005e;
        public static final int v2_gps_has_synchronized=0x7f090060;
        public static final int v2_gps_lazy=0x7f090059;
        public static final int v2_gps_notice=0x7f09005d;
        public static final int v2_gps_open_content=0x7f09006e;
        public static final int v2_gps_open_now=0x7f09006f;
        public static final int v2_gps_open_title=0x7f09006d;
        public static final int v2_gps_synchro=0x7f09005f;
        public static final int v2_gps_weak_title=0x7f09006b;
        /**
         * The eighteen v2_hint_ strings fill 0x7f090099 to 0x7f0900aa, from v2_hint_mobile to
         * v2_hint_invite_friend. v2_checkbox_only_friend follows at 0x7f0900ab.
         */
        public static final int v2_hint_com_name=0x7f0900a4;
        public static final int v2_hint_content=0x7f0900a9;
        public static final int v2_hint_date_begin=0x7f0900a5;
        public static final int v2_hint_date_end=0x7f0900a6;
        public static final int v2_hint_feedback=0x7f0900a2;
        public static final int v2_hint_invite_friend=0x7f0900aa;
        public static final int v2_hint_mobile=0x7f090099;
        public static final int v2_hint_newpwd=0x7f09009d;
        public static final int v2_hint_newpwd_com=0x7f09009e;
        public static final int v2_hint_newtopic=0x7f0900a3;
        public static final int v2_hint_nickname=0x7f09009f;
        public static final int v2_hint_oldpwd=0x7f09009c;
        public static final int v2_hint_password=0x7f0900a0;
        public static final int v2_hint_password_re=0x7f0900a1;
        public static final int v2_hint_pwd=0x7f09009a;
        public static final int v2_hint_time_begin=0x7f0900a7;
        public static final int v2_hint_time_end=0x7f0900a8;
        public static final int v2_hint_verify=0x7f09009b;
		public static final int v2_ideal_weight=0x7f090084;
        public static final int v2_inside=0x7f090051;
        public static final int v2_jianzouquan=0x7f09004a;
		public static final int v2_menu_com_notice=0x7f090071;
        public static final int v2_menu_competition=0x7f090070;
        public static final int v2_menu_initiate_competition=0x7f090072;
        public static final int v2_near_goal=0x7f090052;
		public static final int v2_no_result=0x7f0900bb;
        public static final int v2_outside=0x7f090050;
		public static final int v2_pingjunsudu=0x7f090058;
		public static final int v2_refresh_down_text=0x7f0900c0;
        public static final int v2_refresh_release_text=0x7f0900c1;
        public static final int v2_release_to_lock_screen=0x7f090065;
        public static final int v2_release_to_unlock_screen=0x7f090066;
        public static final int v2_req_addfriend=0x7f0900bd;
        public static final int v2_req_addfriend_done=0x7f0900be;
        public static final int v2_req_addfriend_failed=0x7f0900bf;
        public static final int v2_restart_get_satellite=0x7f09005a;
        public static final int v2_screen_has_locked=0x7f090063;
        public static final int v2_screen_has_unlocked=0x7f090064;
        public static final int v2_setting_privacy=0x7f0900b8;
        public static final int v2_should_weight=0x7f090085;
        public static final int v2_text_com_detail=0x7f0900b7;
        public static final int v2_text_female=0x7f0900af;
		public static final int v2_text_gotorun=0x7f0900b2;
        public static final int v2_text_his_com=0x7f0900b6;
        public static final int v2_text_male=0x7f0900ae;
        public static final int v2_text_name=0x7f0900b5;
        public static final int v2_text_no_friend=0x7f0900ad;
        public static final int v2_text_no_friend_requst=0x7f0900ac;
        public static final int v2_text_remove_friend=0x7f0900b3;
        public static final int v2_text_remove_friend_check=0x7f0900b4;
        public static final int v2_text_search_by_name=0x7f0900b0;
        public static final int v2_text_search_by_phone=0x7f0900b1;
        /**
         * The v2_title_ strings fill 0x7f090073 (register) to 0x7f090083 (search_friend), except
         * v2_title_about. That one sits apart at 0x7f090097, directly after the v2_btn_ run.
         */
        public static final int v2_title_about=0x7f090097;
        public static final int v2_title_add_friend=0x7f090082;
        public static final int v2_title_background=0x7f090079;
        public static final int v2_title_bmi_detail=0x7f09007d;
        public static final int v2_title_change_bg=0x7f09007a;
        public static final int v2_title_change_password=0x7f090077;
        public static final int v2_title_change_pwd=0x7f09007b;
        public static final int v2_title_feedback=0x7f09007c;
        public static final int v2_title_friend=0x7f090081;
        public static final int v2_title_newtopic=0x7f09007e;
        public static final int v2_title_privacy=0x7f090078;
        public static final int v2_title_profile=0x7f090076;
        public static final int v2_title_register=0x7f090073;
		public static final int v2_title_resetpwd=0x7f090075;
		public static final int v2_title_runner_ring=0x7f090080;
        public static final int v2_title_search_friend=0x7f090083;
		public static final int v2_title_shot_while_walking=0x7f09007f;
        public static final int v2_title_youke=0x7f090074;
        public static final int v2_token_fail=0x7f0900c4;
        public static final int v2_tv_version=0x7f0900b9;
        public static final int v2_use_sensor=0x7f09006c;
        public static final int v2_use_tuoluoyi=0x7f09005b;
		/**
		 * v2_weixin_pengyouquan, v2_weixin, v2_yixin_pengyouquan, v2_yixin and v2_weibo hold
		 * 0x7f09004b to 0x7f09004f in that order, which differs from the name order used in this
		 * listing.
		 */
		public static final int v2_weibo=0x7f09004f;
		public static final int v2_weixin=0x7f09004c;
		public static final int v2_weixin_pengyouquan=0x7f09004b;
		public static final int v2_yixin=0x7f09004e;
		public static final int v2_yixin_pengyouquan=0x7f09004d;
		/**
		 * v2_zuikuaiyigongli, v2_zuichangshijian, v2_zuiyuanjuli and v2_pingjunsudu hold
		 * 0x7f090055 to 0x7f090058 in that value order.
		 */
		public static final int v2_zuichangshijian=0x7f090056;
        public static final int v2_zuikuaiyigongli=0x7f090055;
        public static final int v2_zuiyuanjuli=0x7f090057;
    }

    /**
     * The 32 entries use every value from 0x7f0b0000 to 0x7f0b001f exactly once. Names follow
     * ASCII order, so capitalised names precede lowercase ones, but values follow neither:
     * Dialog_Fullscreen, third by name, holds 0x7f0b001e.
     */
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int Dialog_Fullscreen=0x7f0b001e;
        public static final int GuidDialog=0x7f0b0019;
        public static final int MyProgressBar=0x7f0b0017;
        public static final int ShareDialog=0x7f0b0018;
        public static final int ValidateDialog=0x7f0b001f;
        /**
         * The font_ styles and title_text_white occupy 0x7f0b0002 through 0x7f0b0016 without gaps.
         * Same-colour big and middle styles are often adjacent in value even when far apart by
         * name, e.g. font_big_red 0x7f0b0004 and font_middle_red 0x7f0b0005.
         */
        public static final int font_big_black=0x7f0b0008;
        public static final int font_big_black2=0x7f0b0009;
        public static final int font_big_black3=0x7f0b000a;
        public static final int font_big_green=0x7f0b0006;
        public static final int font_big_oranger=0x7f0b0002;
        public static final int font_big_red=0x7f0b0004;
        public static final int font_big_white=0x7f0b0011;
        public static final int font_middle_black=0x7f0b000b;
        public static final int font_middle_black2=0x7f0b000d;
        public static final int font_middle_gray=0x7f0b0012;
        public static final int font_middle_gray_dim=0x7f0b0013;
        public static final int font_middle_green=0x7f0b0007;
        public static final int font_middle_oranger=0x7f0b0003;
        public static final int font_middle_red=0x7f0b0005;
        public static final int font_middle_white=0x7f0b000f;
        public static final int font_middle_white2=0x7f0b0010;
        public static final int font_small_black=0x7f0b000c;
        public static final int font_small_gray=0x7f0b0014;
        public static final int font_small_gray2=0x7f0b0015;
        public static final int font_small_white=0x7f0b000e;
        public static final int title_text_white=0x7f0b0016;
        /**
         * The four v2_ styles take 0x7f0b001a to 0x7f0b001d, between GuidDialog (0x7f0b0019) and
         * Dialog_Fullscreen (0x7f0b001e).
         */
        public static final int v2_et_register=0x7f0b001a;
        public static final int v2_style_setting=0x7f0b001b;
        public static final int v2_style_shadow=0x7f0b001c;
        public static final int v2_sytle_shadow_home=0x7f0b001d;
    }

	/**
	 * Groups attr values into int[] arrays, each with index constants. Each array is in ascending
	 * value order, and each index equals the position of its attr in that array, so an attr's
	 * index can differ from its place in attr's own listing. A lookup goes array[index]:
	 * SlidingMenu[SlidingMenu_fadeDegree] is SlidingMenu[11], 0x7f01000b, the value of
	 * attr.fadeDegree. The arrays, unlike the int fields, are not compile-time constants and are
	 * read at run time.
	 */
	public static final class styleable {
		/**
		 * Five elements, 0x7f01000f up to 0x7f010013, which are attr.max, fill, Paint_Width,
		 * Paint_Color and Inside_Interval in that order. Reordering them would silently retarget
		 * every CircleProgressBar_* index below.
		 */
		public static final int[] CircleProgressBar={0x7f01000f,0x7f010010,0x7f010011,0x7f010012,0x7f010013};
		/**
		 * One element, attr.haveScrollbar (0x7f01000e). Valid indices are therefore only 0.
		 */
		public static final int[] ListGridView={0x7f01000e};
		/**
		 * Index 4 selects the last element, 0x7f010013 = attr.Inside_Interval. Any index of 5 or
		 * more would throw ArrayIndexOutOfBoundsException, since the array holds five elements.
		 */
		public static final int CircleProgressBar_Inside_Interval=4;
		public static final int CircleProgressBar_Paint_Color=3;
		public static final int CircleProgressBar_Paint_Width=2;
		public static final int CircleProgressBar_fill=1;
		/**
		 * Index 0 selects 0x7f01000f, attr.max, the smallest value in CircleProgressBar.
		 */
		public static final int CircleProgressBar_max=0;
		public static final int ListGridView_haveScrollbar=0;
		/**
		 * Fourteen elements, 0x7f010000 through 0x7f01000d, ascending by one. In this array alone,
		 * each element's low byte equals its index, so SlidingMenu[n] is 0x7f010000 + n for n from
		 * 0 to 13.
		 */
		public static final int[] SlidingMenu={0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d};
		/**
		 * SlidingMenu[3] is 0x7f010003, attr.behindOffset. By the same rule,
		 * SlidingMenu_behindWidth = 4 maps to 0x7f010004 and SlidingMenu_behindScrollScale = 5
		 * maps to 0x7f010005.
		 */
		public static final int SlidingMenu_behindOffset=3;
		public static final int SlidingMenu_behindScrollScale=5;
		public static final int SlidingMenu_behindWidth=4;
		/**
		 * fadeDegree (11) is listed before fadeEnabled (10) only by name. In the array,
		 * fadeEnabled comes first, matching its smaller attr value, 0x7f01000a.
		 */
		public static final int SlidingMenu_fadeDegree=11;
		public static final int SlidingMenu_fadeEnabled=10;
		/**
		 * Index 0 selects 0x7f010000, attr.mode, the lowest attr value anywhere.
		 */
		public static final int SlidingMenu_mode=0;
		/**
		 * Index 13 is the largest valid SlidingMenu index and selects 0x7f01000d,
		 * attr.selectorDrawable.
		 */
		public static final int SlidingMenu_selectorDrawable=13;
		public static final int SlidingMenu_selectorEnabled=12;
		public static final int SlidingMenu_shadowDrawable=8;
		public static final int SlidingMenu_shadowWidth=9;
		public static final int SlidingMenu_touchModeAbove=6;
		public static final int SlidingMenu_touchModeBehind=7;
		public static final int SlidingMenu_viewAbove=1;
		public static final int SlidingMenu_viewBehind=2;
	}
}
