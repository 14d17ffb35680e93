#!/usr/bin/env python3
"""Copies res/ to the build folder and pins aapt's ids to the given R.java:
values/public.xml for each resource that res/ defines and R.java names, values/ids.xml for R.java's ids."""
import os, re, shutil, sys
from xml.etree import ElementTree as ET

src, rjava, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))

defined = set()
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
               "integer": "integer", "string-array": "array", "integer-array": "array", "array": "array",
               "attr": "attr", "drawable": "drawable"}
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out)
for d in sorted(os.listdir(src)):
    base = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(src, d))):
        if base != "values":
            defined.add((base, f.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(src, d, f)).getroot().iter():
            name = el.get("name")
            if not name:
                continue
            t = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
            if el.tag == "attr" and el.get("format") is None and not len(el):
                continue  # a use of an attr inside declare-styleable, not a definition
            if t:
                defined.add((t, name))
for name in ids.get("id", {}):
    defined.add(("id", name))

vals = os.path.join(out, "values")
os.makedirs(vals, exist_ok=True)
with open(os.path.join(vals, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for name in sorted(ids.get("id", {})):
        f.write(f'  <item type="id" name="{name}"/>\n')
    f.write("</resources>\n")
with open(os.path.join(vals, "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for t, name in sorted(defined):
        key = name.replace(".", "_")
        if key in ids.get(t, {}):
            f.write(f'  <public type="{t}" name="{name}" id="0x{ids[t][key]:08x}"/>\n')
    f.write("</resources>\n")
