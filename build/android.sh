#!/usr/bin/env bash
# Android side of the build, run by Maven (generate-sources) after the AARs are copied to target/aar:
#  1. unpacks each AAR: classes.jar and libs/*.jar go into target/classes (so on every class path),
#     res/ to target/aar-res/<name> after the four rewrites aapt v1 needs (deps.md);
#     emojicon and ultraviewpager are jetified first (android.support -> androidx), flexible-adapter's
#     classes lowered from Java 21 to 17 (build/LowerClassVersion.java);
#  2. aapt makes com.chika.live.R, the libraries' R classes and target/app.ap_ (for Robolectric);
#  3. copies the files of build-list.txt (or every file with "all") to target/listed-src.
# Usage: build/android.sh <basedir> [all]
set -euo pipefail
BASE=${1:-.}
MODE=${2:-list}
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
cd "$BASE"

# 1. AARs (once per target/)
if [ ! -f "$T/aar-x/.done" ]; then
    rm -rf "$T/aar-res" "$T/aar-x"
    mkdir -p "$T/classes" "$T/aar-res" "$T/aar-x"
    for aar in "$T"/aar/*.aar; do
        name=$(basename "$aar" .aar)
        x="$T/aar-x/$name"
        case "$name" in
            emojicon-*|ultraviewpager-*)
                java -cp "$(cat "$T/tools.cp")" build/Jetify.java "$aar" "$T/aar-x/$name-jetified.aar"
                aar="$T/aar-x/$name-jetified.aar" ;;
        esac
        mkdir -p "$x"
        unzip -qo "$aar" -d "$x"
        # flexible-adapter is built for Java 21 and needs nothing of it: lower its classes to 17
        case "$name" in
            flexible-adapter-*)
                java build/LowerClassVersion.java "$x/classes.jar" "$x/classes-17.jar"
                mv "$x/classes-17.jar" "$x/classes.jar" ;;
        esac
        [ -f "$x/classes.jar" ] && (cd "$T/classes" && unzip -qo "../aar-x/$name/classes.jar")
        for lib in "$x"/libs/*.jar; do
            [ -f "$lib" ] && (cd "$T/classes" && unzip -qo "$lib")
        done
        if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
            r="$T/aar-res/$name"
            cp -r "$x/res" "$r"
            # aapt v1 on API 29: drop -vNN folders past 29, <id name> -> <item type="id">,
            # no format= on android: attrs in styleables, no android:lStar
            for d in "$r"/*-v*; do
                v=${d##*-v}
                [[ "$v" =~ ^[0-9]+$ ]] && [ "$v" -gt 29 ] && rm -rf "$d"
            done
            find "$r" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' \
                -e 's#<attr name="android:lStar"\s*/>##g'
            grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2 >> "$T/aar-res/.packages"
        fi
    done
    touch "$T/aar-x/.done"
fi

# 2. resources
mkdir -p "$T/generated-sources/r"
RES_ARGS=(-S src/main/res)
[ ! -d src/main/assets ] || RES_ARGS+=(-A src/main/assets)
for r in "$T"/aar-res/*/; do RES_ARGS+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -I "$FRAMEWORK" \
    --extra-packages "$(sort -u "$T/aar-res/.packages" | paste -sd:)" \
    -J "$T/generated-sources/r" -F "$T/app.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(cd "$T" && pwd)/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.chika.live
EOF

# 3. the build list
rm -rf "$T/listed-src"
mkdir -p "$T/listed-src"
if [ "$MODE" = all ]; then
    files=$( (cd src/main/java && find . -name '*.java' -o -name '*.kt' | sed 's#^\./#src/main/java/#'); [ ! -d stubs ] || find stubs -name '*.java' -o -name '*.kt')
else
    files=$(python3 build/list.py build-list.txt)
fi
for f in $files; do
    rel=${f#src/main/java/}
    rel=${rel#stubs/}
    mkdir -p "$T/listed-src/$(dirname "$rel")"
    cp "$f" "$T/listed-src/$rel"
done
echo "build list: $(echo "$files" | grep -c . || true) files"
