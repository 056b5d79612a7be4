#!/usr/bin/env bash
# Compiles every source file of src/main/java and stubs/, listed in build-list.txt or not, and prints
# the errors per file (no cap on their number): Kotlin first (kotlinc reads the Java files beside it),
# then javac with the Kotlin classes on the class path. While any Kotlin file fails kotlinc writes no
# class, so the failing Kotlin files are set aside (and printed with their errors) and Kotlin is
# compiled again without them: javac then sees every Kotlin class that compiles.
# Nothing is written outside target/. COMPILE_ALL_DIR (default target/compile-all) holds this run's
# copy of the sources and its output, so that several runs can go side by side.
# Usage: build/compile-all.sh [summary]   (summary: only the error count of each file)
set -uo pipefail
cd "$(dirname "$0")/.."
T=target
W=${COMPILE_ALL_DIR:-$T/compile-all}
mkdir -p "$T" "$W"
rm -rf "$W/src" "$W/r" "$W/kt" "$W/java"
# R and the copy of the sources are made under a lock: target/listed-src is shared by every run
flock "$T/.generate.lock" bash -c "mvn -B -q -Dbuild.mode=all generate-sources >'$W/mvn.log' 2>&1 \
    && cp -r '$T/listed-src' '$W/src' && cp -r '$T/generated-sources/r' '$W/r'" \
    || { cat "$W/mvn.log"; exit 1; }
CP="$(cat "$T/compile.cp"):$T/classes"
mkdir -p "$W/kt" "$W/java" "$W/aside"
LOG="$W/compile-all.log"
: > "$LOG"
while true; do
    rm -rf "$W/kt" && mkdir -p "$W/kt"
    java -Xmx6g -cp "$(cat "$T/tools.cp")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -d "$W/kt" -cp "$CP" -jvm-target 17 -no-stdlib -no-reflect -nowarn -Xnullability-annotations=@android.annotation:warn \
        "$W/src" "$W/r" > "$W/kotlinc.log" 2>&1
    failed=$(grep -oE '^(error: )?\S+\.kt:[0-9]+:[0-9]+: error:' "$W/kotlinc.log" | sed -E 's/^(error: )?//; s/:[0-9]+:[0-9]+: error://' | sort -u)
    grep -vE '^\S+\.java:[0-9]+:[0-9]+: error:' "$W/kotlinc.log" >> "$LOG"
    [ -z "$failed" ] && break
    for f in $failed; do
        [ -f "$f" ] || { cat "$W/kotlinc.log"; exit 1; }
        rel=$(realpath --relative-to="$W/src" "$f")
        echo "set aside (Kotlin errors): $rel" >&2
        mkdir -p "$W/aside/$(dirname "$rel")"
        mv "$f" "$W/aside/$rel"
    done
done
find "$W/src" "$W/r" -name '*.java' > "$W/all-java.txt"
javac -J-Xmx6g -d "$W/java" -cp "$CP:$W/kt" -proc:none -nowarn -Xmaxerrs 1000000 \
    -encoding UTF-8 @"$W/all-java.txt" >> "$LOG" 2>&1
cp "$LOG" "$T/compile-all.log" 2>/dev/null || true
python3 build/errors.py "$LOG" "${1:-}" "$W/src"
