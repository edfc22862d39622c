#!/bin/bash
# Unpacks each AAR that Maven copied to $1/aars: its classes (and libs/*.jar) into $1/classes, its
# res/ listed in $1/aar-res.txt and, where its R.txt is non-empty, its package in $1/aar-packages.txt.
set -e
T=$1
rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes"; : > "$T/aar-res.txt"; : > "$T/aar-packages.txt"
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 reads format= on an android: attr inside a styleable as a second definition.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    echo "$d/res" >> "$T/aar-res.txt"
  fi
  if [ -s "$d/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$T/aar-packages.txt"
  fi
done
