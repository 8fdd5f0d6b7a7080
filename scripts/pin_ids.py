#!/usr/bin/env python3
"""Pins aapt's resource ids to the numbers of the first commit's R.java.

Writes into OUT/values: ids.xml (every R.id name) and public.xml (a <public> pin for every R.id
and for every resource that src/main/res holds), so that aapt gives each resource the number
that the code, compiled against R.java, uses.
usage: pin_ids.py PROJECT_DIR OUT_DIR
"""
import os, re, sys
import xml.etree.ElementTree as ET

base, out = sys.argv[1], sys.argv[2]
rjava = open(os.path.join(base, 'src/main/java/obnonia/qlmobile/tablet/zhaoyin/hk/R.java'), encoding='utf-8').read()
ids = {}
for m in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
	for n, v in re.findall(r'int (\w+)=(0x[0-9a-f]+);', m.group(2)):
		ids[(m.group(1), n)] = v

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
	'string-array': 'array', 'integer-array': 'array', 'integer': 'integer', 'bool': 'bool', 'attr': 'attr'}
have = set()
res = os.path.join(base, 'src/main/res')
for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
	kind = d.split('-')[0]
	for f in sorted(os.listdir(os.path.join(res, d))):
		if kind != 'values':
			have.add((kind, f.split('.')[0]))
			continue
		for e in ET.parse(os.path.join(res, d, f)).getroot():
			if e.tag == 'item':
				have.add((e.get('type'), e.get('name')))
			elif e.tag == 'declare-styleable':
				have.update(('attr', a.get('name')) for a in e.findall('attr'))
			elif e.tag in VALUE_TAGS:
				have.add((VALUE_TAGS[e.tag], e.get('name')))
have.update(k for k in ids if k[0] == 'id')

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values/ids.xml'), 'w', encoding='utf-8') as f:
	f.write('<resources>\n')
	f.writelines('\t<item type="id" name="%s"/>\n' % n for t, n in sorted(ids) if t == 'id')
	f.write('</resources>\n')
with open(os.path.join(out, 'values/public.xml'), 'w', encoding='utf-8') as f:
	f.write('<resources>\n')
	for t, n in sorted(have):
		v = ids.get((t, n.replace('.', '_')))
		if v:
			f.write('\t<public type="%s" name="%s" id="%s"/>\n' % (t, n, v))
	f.write('</resources>\n')
