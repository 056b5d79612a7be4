#!/usr/bin/env bash
# Compiles every source file of src/main/java and stubs/, listed in build-list.txt or not, and prints
# the errors per file (no cap on their number): Kotlin first (kotlinc reads the Java files beside it),
# then javac with the Kotlin classes on the class path. Nothing is written outside target/.
# Usage: build/compile-all.sh [summary]   (summary: only the error count of each file)
set -uo pipefail
cd "$(dirname "$0")/.."
T=target
mvn -B -q -Dbuild.mode=all generate-sources >"$T/compile-all.mvn.log" 2>&1 || { cat "$T/compile-all.mvn.log"; exit 1; }
CP="$(cat "$T/compile.cp"):$T/classes"
rm -rf "$T/all-kt" "$T/all-java"
mkdir -p "$T/all-kt" "$T/all-java"
LOG="$T/compile-all.log"
{
    java -Xmx6g -cp "$(cat "$T/tools.cp")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -d "$T/all-kt" -cp "$CP" -jvm-target 17 -no-stdlib -no-reflect -nowarn -Xnullability-annotations=@android.annotation:warn \
        "$T/listed-src" "$T/generated-sources/r" 2>&1
    find "$T/listed-src" "$T/generated-sources/r" -name '*.java' > "$T/all-java.txt"
    javac -J-Xmx6g -d "$T/all-java" -cp "$CP:$T/all-kt" -proc:none -nowarn -Xmaxerrs 1000000 \
        -encoding UTF-8 @"$T/all-java.txt" 2>&1
} > "$LOG"
python3 build/errors.py "$LOG" "${1:-}"
