#!/usr/bin/env python3
"""Prints the source files named by the build list: one pattern a line (paths from the project's
root; * within a folder, ** across folders; a line starting with ! takes files out again; # comments)."""
import glob, sys

chosen = []
for line in open(sys.argv[1], encoding="utf-8"):
    line = line.strip()
    if not line or line.startswith("#"):
        continue
    drop = line.startswith("!")
    pattern = line[1:] if drop else line
    found = set(glob.glob(pattern, recursive=True))
    if drop:
        chosen = [f for f in chosen if f not in found]
    else:
        chosen += sorted(f for f in found if f not in chosen and f.endswith((".java", ".kt")))
print("\n".join(chosen))
