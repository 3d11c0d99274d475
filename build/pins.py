#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that src/main/res holds and the
committed com/quanotec/R.java or com/norvalia/R.java names is pinned at that R value, so that aapt
gives it the id the committed R classes use. Run it after adding resources (python3 build/pins.py)."""
import os, re, glob

top = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(top, "src/main/res")
committed = {}
for path in ("src/main/java/com/quanotec/R.java", "src/main/java/com/norvalia/R.java"):
    kind = None
    for line in open(os.path.join(top, path)):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static (?:final )?int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            committed[(kind, m.group(1))] = int(m.group(2))

VALUE_TYPES = {"string-array": "array", "integer-array": "array", "array": "array"}
found = set()
ids = set()
for f in glob.glob(os.path.join(res, "*", "*")):
    folder = os.path.basename(os.path.dirname(f)).split("-")[0]
    name = os.path.basename(f)
    if folder == "values":
        if name in ("public.xml", "ids.xml"):
            continue
        text = open(f, encoding="utf-8").read()
        for tag, n in re.findall(r'<([a-z-]+)\s[^>]*?name="([^"]+)"', text):
            if tag == "item":
                t = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"' % (re.escape(n), re.escape(n)), text)
                if t:
                    found.add((t.group(1) or t.group(2), n))
            elif tag == "declare-styleable":
                continue
            else:
                found.add((VALUE_TYPES.get(tag, tag), n))
    else:
        found.add((folder, name.split(".")[0]))
    if f.endswith(".xml"):
        ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding="utf-8").read()))
found.update(("id", i) for i in ids)

pins = sorted((t, n, committed[(t, n.replace(".", "_"))]) for t, n in found
              if (t, n.replace(".", "_")) in committed)
with open(os.path.join(res, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by build/pins.py -->\n<resources>\n')
    for t, n, v in pins:
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, v))
    out.write("</resources>\n")
with open(os.path.join(res, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by build/pins.py -->\n<resources>\n')
    for t, n, v in pins:
        if t == "id":
            out.write('    <item type="id" name="%s"/>\n' % n)
    out.write("</resources>\n")
