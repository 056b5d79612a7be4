#!/usr/bin/env python3
"""Groups the compilers' output (javac and kotlinc) by source file: build/errors.py LOG [summary]."""
import os, re, sys
from collections import OrderedDict

JAVAC = re.compile(r"^(?P<path>\S+\.java):(?P<line>\d+): error: (?P<msg>.*)$")
KOTLINC = re.compile(r"^(?:error: )?(?P<path>\S+\.kt):(?P<line>\d+):(?P<col>\d+): error: (?P<msg>.*)$")
LISTED = os.path.join(sys.argv[3] if len(sys.argv) > 3 else os.path.join("target", "listed-src"), "")


def source_of(path):
    """target/listed-src/a/B.java -> src/main/java/a/B.java or stubs/a/B.java"""
    path = os.path.relpath(path)
    if not path.startswith(LISTED):
        return path
    rel = path[len(LISTED):]
    for root in ("src/main/java", "stubs"):
        if os.path.exists(os.path.join(root, rel)):
            return os.path.join(root, rel)
    return path


errors = OrderedDict()
lines = open(sys.argv[1], encoding="utf-8", errors="replace").read().splitlines()
for i, line in enumerate(lines):
    m = JAVAC.match(line) or KOTLINC.match(line)
    if not m:
        continue
    text = "%s: %s" % (m.group("line"), m.group("msg"))
    if JAVAC.match(line) and i + 1 < len(lines) and not JAVAC.match(lines[i + 1]):
        text += "  | " + lines[i + 1].strip()
    errors.setdefault(source_of(m.group("path")), []).append(text)

summary = len(sys.argv) > 2 and sys.argv[2] == "summary"
for path, errs in errors.items():
    print("%s: %d error(s)" % (path, len(errs)))
    if not summary:
        for e in errs:
            print("    " + e)
total = sum(len(e) for e in errors.values())
print("%d error(s) in %d file(s)" % (total, len(errors)))
