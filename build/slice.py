#!/usr/bin/env python3
"""Finds the files that compile together and writes them to build-list.txt.

Starts from every source file of src/main/java and stubs/, compiles them (Kotlin, then Java against the Kotlin classes), drops each file
with an error, and repeats until a round has none: what is left compiles alone or with the others.
Run build/compile-all.sh once first (it prepares target/: R, the AAR classes, the class path).
Usage: build/slice.py"""
import glob, os, re, shutil, subprocess, sys

T = "target"
ERROR = re.compile(r"^(?:error: )?(\S+\.(?:java|kt)):\d+:(?:\d+:)? error:", re.M)


def source_files():
    files = []
    for root in ("src/main/java", "stubs"):
        for dirpath, _, names in os.walk(root):
            files += [os.path.join(dirpath, n) for n in names if n.endswith((".java", ".kt"))]
    return sorted(files)


def stage(files):
    """Copies the files to target/slice-src as the compilers must see them (package folders)."""
    shutil.rmtree(T + "/slice-src", ignore_errors=True)
    staged = {}
    for f in files:
        if not os.path.exists(f):
            continue
        rel = f.split("/", 3)[3] if f.startswith("src/main/java/") else f[len("stubs/"):]
        dest = os.path.join(T, "slice-src", rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copyfile(f, dest)
        staged[os.path.abspath(dest)] = f
    return staged


def failing(output, staged):
    bad = set()
    for path in ERROR.findall(output):
        src = staged.get(os.path.abspath(path))
        if src:
            bad.add(src)
        elif "generated-sources" not in path:
            sys.exit("error outside the slice: " + path + "\n" + output[-3000:])
    return bad


def compile_round(files):
    staged = stage(files)
    cp = open(T + "/compile.cp").read().strip() + ":" + T + "/classes"
    tools = open(T + "/tools.cp").read().strip()
    for d in ("slice-kt", "slice-java"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
        os.makedirs(os.path.join(T, d))
    java = [p for p in staged if p.endswith(".java")] + \
        glob.glob(T + "/generated-sources/r/**/*.java", recursive=True)
    out = ""
    if any(p.endswith(".kt") for p in staged):
        out += subprocess.run(
            ["java", "-Xmx6g", "-cp", tools, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
             "-d", T + "/slice-kt", "-cp", cp, "-jvm-target", "17", "-no-stdlib", "-no-reflect",
             "-nowarn", "-Xnullability-annotations=@android.annotation:warn", T + "/slice-src", T + "/generated-sources/r"],
            stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True).stdout
        bad = failing(out, staged)
        if bad:
            return bad
    with open(T + "/slice-java.txt", "w") as f:
        f.write("\n".join(java))
    out = subprocess.run(
        ["javac", "-J-Xmx6g", "-d", T + "/slice-java", "-cp", cp + ":" + T + "/slice-kt",
         "-proc:none", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8",
         "@" + T + "/slice-java.txt"], capture_output=True, text=True).stderr
    return failing(out, staged)


def main():
    files = source_files()
    rounds = 0
    while files:
        rounds += 1
        bad = compile_round(files)
        print("round %d: %d files, %d with errors" % (rounds, len(files), len(bad)), flush=True)
        if not bad:
            break
        files = [f for f in files if f not in bad and os.path.exists(f)]
    with open("build-list.txt", "w") as f:
        f.write("# The build list: the source files the compilers see (build/list.py says the syntax).\n")
        f.write("# Written by build/slice.py: the files that compile together.\n")
        f.write("\n".join(files) + "\n")
    print("%d files in build-list.txt" % len(files))


if __name__ == "__main__":
    main()
