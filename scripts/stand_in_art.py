#!/usr/bin/env python3
# Writes the app's stand-in art into src/main/res/drawable: one solid shape for each image that the first commit uses and
# does not hold. A state's image (_h, _hl, _on, _check) has its own colour; an image that an ImageView, an icon or a
# compound drawable shows gets a size. bg_tline_simple is decoded as a bitmap (TrendMiniView), so it is a small PNG.
# bg_trans stays clear: the code means it as a segment's see-through normal state.
# Run once, its output is committed: python3 scripts/stand_in_art.py
import os, struct, zlib

RES = "src/main/res/drawable"
BTN, BTN_HL = "#FF3A4F66", "#FF3D7CC9"			# 按钮: 平时 (白字) / 选中、按下 (白、黄、黑字都看得清)
TRADE_BTN, TRADE_TAB = "#FFDDE3EA", "#FFEEF2F6"	# 交易导航按钮 (黑字)、页签 (蓝字或黑字)
ROW, ROW_HL = "#FF161D26", "#FF2E4A6A"			# 列表行: 平时 / 选中
UP, DOWN, FLAT = "#FFB03030", "#FF1F7A2F", "#FF555555"	# 涨 / 跌 / 平
POPUP = ("#FF1E2630", "#FF7A8A9A")			# 弹窗: 底色, 边框
OFF, ON = "#FF808080", "#FFFFCC00"			# 小标记: 关 / 开

# name: (fill, stroke, size in dp (w, h) or None, oval)
ART = {
	"arrow_down_on": (ON, None, (12, 12), False),
	"arrow_right_off": (OFF, None, (12, 12), False),
	"bg_btn_fq": (BTN, None, None, False),
	"bg_btn_fq_h": (BTN_HL, None, None, False),
	"bg_fq_pop": POPUP + (None, False),
	"bg_fq_pop_item": ("#FF2A3644", None, None, False),
	"bg_gray": (FLAT, None, None, False),
	"bg_gray_2": (FLAT, None, None, False),
	"bg_green_down": (DOWN, None, None, False),
	"bg_green_down_2": (DOWN, None, None, False),
	"bg_ipo_b": (UP, None, None, False),
	"bg_ipo_s": (DOWN, None, None, False),
	"bg_kline": ("#FF10161E", None, None, False),
	"bg_left_off": (BTN, None, (16, 32), False),
	"bg_level2_border": ("#FF141A22", "#FF606870", None, False),
	"bg_newslist_h": (ROW_HL, None, None, False),
	"bg_pop_up": POPUP + (None, False),
	"bg_popup_2": POPUP + (None, False),
	"bg_popup_login": POPUP + (None, False),
	"bg_red_up": (UP, None, None, False),
	"bg_red_up_2": (UP, None, None, False),
	"bg_right_on": (BTN_HL, None, (16, 32), False),
	"bg_row_item": ("#FF12181F", None, None, False),
	"bg_row_item_off": (ROW, None, None, False),
	"bg_row_item_on": (ROW_HL, None, None, False),
	"bg_search_list_h": (ROW_HL, None, None, False),
	"bg_setting_blue": (BTN_HL, None, None, False),
	"bg_setting_gay": (FLAT, None, None, False),
	"bg_switch_h": (ROW_HL, None, None, False),
	"bg_tv": ("#FF26303C", None, None, False),
	"bg_tv_expand": ("#FF1A222C", None, None, False),
	"bg_tv_expand_h": (ROW_HL, None, None, False),
	"btn_search": (BTN, None, (24, 24), False),
	"btn_setting": (BTN, None, None, False),
	"btn_setting_h": (BTN_HL, None, None, False),
	"btn_tech": (BTN, None, None, False),
	"btn_tech_h": (BTN_HL, None, None, False),
	"button_add": (DOWN, None, None, False),
	"button_del": (UP, None, None, False),
	"checkbox_check": (BTN_HL, "#FFB0B8C0", (24, 24), False),
	"checkbox_normal": ("#FF2A3440", "#FFB0B8C0", (24, 24), False),
	"cheng": ("#FFFF8000", None, (12, 12), False),
	"cir": (FLAT, None, (16, 16), True),
	"cir_h": (BTN_HL, None, (16, 16), True),
	"equal": ("#FF999999", None, (16, 16), False),
	"green_down": ("#FF20C040", None, (16, 16), False),
	"l2_arrow_down": (ON, None, (12, 12), False),
	"l2_arrow_up": (OFF, None, (12, 12), False),
	"l2_seperator": ("#FF303840", None, None, False),
	"list_select_bg": (ROW_HL, None, None, False),
	"list_select_color": (ROW_HL, None, None, False),
	"off": ("#FF666666", None, (8, 8), True),
	"off_s": (FLAT, None, (24, 24), False),
	"on": ("#FFFFFFFF", None, (8, 8), True),
	"on_s": (BTN_HL, None, (24, 24), False),
	"radar": (ON, None, (16, 16), True),
	"radar_h": (FLAT, None, (16, 16), True),
	"red_up": ("#FFFF3030", None, (16, 16), False),
	"searchwindow_bg": POPUP + (None, False),
	"seg_bg": ("#FF202A36", None, None, False),
	"seg_bottom": (BTN, None, None, False),
	"seg_bottom_h": (BTN_HL, None, None, False),
	"seg_btn_h": ("#FF2A5F9E", None, None, False),
	"seg_btn_s": (BTN_HL, None, None, False),
	"seg_left": (BTN, None, None, False),
	"seg_left_h": (BTN_HL, None, None, False),
	"seg_mid": (BTN, None, None, False),
	"seg_mid_h": (BTN_HL, None, None, False),
	"seg_mid_v": (BTN, None, None, False),
	"seg_mid_v_h": (BTN_HL, None, None, False),
	"seg_right": (BTN, None, None, False),
	"seg_right_h": (BTN_HL, None, None, False),
	"seg_top": (BTN, None, None, False),
	"seg_top_h": (BTN_HL, None, None, False),
	"selector_news_list": (ROW, None, None, False),
	"selector_search_list": ("#FF1C232C", None, None, False),
	"selector_switch_btn": ("#FF1C232C", None, None, False),
	"settings": (BTN, None, (24, 24), False),
	"sh_trade_bt1": (TRADE_BTN, None, None, False),
	"sh_trade_bt1h": (BTN_HL, None, None, False),
	"sh_trade_bt2": (TRADE_BTN, None, None, False),
	"sh_trade_bt2h": (BTN_HL, None, None, False),
	"sh_trade_bt3": (TRADE_BTN, None, None, False),
	"sh_trade_bt3h": (BTN_HL, None, None, False),
	"sh_trade_minus": (UP, None, (24, 24), False),
	"sh_trade_plus": (DOWN, None, (24, 24), False),
	"sh_trade_tab_bg": (TRADE_TAB, None, None, False),
	"sh_trade_tab_hl": (BTN_HL, None, None, False),
	"sh_trade_tab_left": (TRADE_TAB, None, None, False),
	"sh_trade_tab_left_hl": (BTN_HL, None, None, False),
	"sh_trade_tab_right": (TRADE_TAB, None, None, False),
	"sh_trade_tab_right_hl": (BTN_HL, None, None, False),
	"shiji_bg_btn_buy": (UP, None, (48, 24), False),
	"shiji_buy_dismiss": (FLAT, None, (48, 24), False),
	"splash": ("#FF10243C", None, None, False),
	"star": (OFF, None, (12, 12), True),
	"star_h": (ON, None, (12, 12), True),
	"title_bg": ("#FF2A3440", None, None, False),
	"trade_imgbutton_green": ("#FF1E8449", None, None, False),
	"trade_imgbutton_red": ("#FFC0392B", None, None, False),
	"trade_iphone_menu_down_imgbutton": (TRADE_TAB, "#FFB0BAC4", None, False),
	"trade_iphone_menu_mid_imgbutton": (TRADE_TAB, "#FFB0BAC4", None, False),
	"trade_iphone_menu_up_imgbutton": (TRADE_TAB, "#FFB0BAC4", None, False),
	"trade_list_select_color": ("#FFBFD8F2", None, None, False),
	"trade_menu_hl": (BTN_HL, None, None, False),
	"trade_menu_n": ("#FF1B2838", None, None, False),
}

for name, (fill, stroke, size, oval) in ART.items():
	lines = ['<?xml version="1.0" encoding="utf-8"?>',
		'<shape xmlns:android="http://schemas.android.com/apk/res/android"%s>' % (' android:shape="oval"' if oval else ''),
		'\t<solid android:color="%s" />' % fill]
	if stroke:
		lines.append('\t<stroke android:width="1dp" android:color="%s" />' % stroke)
	if size:
		lines.append('\t<size android:width="%ddp" android:height="%ddp" />' % size)
	lines.append('</shape>')
	with open(os.path.join(RES, name + ".xml"), "w", newline="\n") as out:
		out.write("\n".join(lines) + "\n")
	if os.path.exists(os.path.join(RES, name + ".png")):
		os.remove(os.path.join(RES, name + ".png"))

# bg_tline_simple: 64 x 32 px, one colour (#141C26), the mini trend's ground under its white line
w, h = 64, 32
raw = b"".join(b"\0" + bytes((0x14, 0x1C, 0x26, 0xFF)) * w for _ in range(h))
def chunk(tag, data):
	return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
with open(os.path.join(RES, "bg_tline_simple.png"), "wb") as out:
	out.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
