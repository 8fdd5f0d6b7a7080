#!/usr/bin/env python3
# Writes src/main/assets/unicode_py.ini, the app's table of pinyin initials (tools/HZ2PY): one line a character from
# U+4E00 to U+9FA5, "4E50 ly": the code, then the distinct first letters of the character's readings, at most 6.
# Source: the reading table pinyindb/unicode_to_hanyu_pinyin.txt of pinyin4j 2.5.1 (Maven com.belerweb:pinyin4j).
# Run once, its output is committed: python3 scripts/unicode_py.py ~/.m2/repository/com/belerweb/pinyin4j/2.5.1/pinyin4j-2.5.1.jar
import re, sys, zipfile

readings = {}
for line in zipfile.ZipFile(sys.argv[1]).read("pinyindb/unicode_to_hanyu_pinyin.txt").decode("utf-8").splitlines():
	m = re.match(r"([0-9A-F]{4}) \((.*)\)", line.strip())
	if m:
		readings[int(m.group(1), 16)] = [r for r in m.group(2).split(",") if not r.startswith("none")]
with open("src/main/assets/unicode_py.ini", "w", newline="\n") as out:
	for c in range(0x4E00, 0x9FA6):
		initials = ""
		for r in readings.get(c, []):
			if r[0] not in initials:
				initials += r[0]
		out.write("%04X %s\n" % (c, initials[:6]) if initials else "\n")
