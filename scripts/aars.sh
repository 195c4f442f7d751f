#!/usr/bin/env bash
# Unpacks every aar that Maven copied into target/aar: its classes go into target/classes (so they
# are on the compile and test classpath; test-only aars go into target/test-classes), its res/ and package go into one aapt call that writes
# R for the app and for each library. Usage: aars.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-x/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/aar-test/*.aar; do
    [ -f "$target/aar/$(basename "$aar")" ] && continue
    mkdir -p "$target/test-classes"
    unzip -q -o -p "$aar" classes.jar > "$target/aar-test/classes.jar"
    unzip -q -o "$target/aar-test/classes.jar" -d "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$1" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
# src/main/java already holds cn/brasanex/xiangshua/Manifest.java; aapt's copy stays out of the sources
rm -f "$target/generated-sources/r/cn/brasanex/xiangshua/Manifest.java"
