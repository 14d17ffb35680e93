#!/bin/sh
# Builds the resource table with Debian's aapt: $1 the build folder, $2 framework-res.apk.
# The given R.java stays the compiled R: pin-ids.py pins aapt's ids to it. RecyclerView's own R
# (its library code reads its styleable) is written by aapt from its AAR's res/.
set -e
out="$1"; fw="$2"
sh tools/unpack-aars.sh "$out/aars/main" "$out/classes"
python3 tools/pin-ids.py src/main/res src/main/java/com/common/app/R.java "$out/res"
rm -rf "$out/aar-res" "$out/gen-r"; mkdir -p "$out/aar-res" "$out/gen-r"
unzip -q -o "$out"/aars/main/com.android.support.recyclerview-v7-*.aar 'res/*' -d "$out/aar-res/recyclerview"
aapt package -f -M src/main/AndroidManifest.xml -S "$out/res" -S "$out/aar-res/recyclerview/res" --auto-add-overlay \
  -I "$fw" -F "$out/resources.ap_" -J "$out/gen-r" --extra-packages android.support.v7.recyclerview
mkdir -p "$out/src-main/android/support/v7/recyclerview"
cp "$(grep -rl --include=R.java "^package android.support.v7.recyclerview;" "$out/gen-r")" "$out/src-main/android/support/v7/recyclerview/R.java"
