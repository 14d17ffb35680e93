#!/bin/sh
# Unzips the classes of each AAR in $1 into the class folder $2 (Maven puts no AAR on a class path).
set -e
mkdir -p "$2"
tmp=$(mktemp -d)
for aar in "$1"/*.aar; do
  [ -e "$aar" ] || continue
  rm -rf "$tmp"/*
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || continue
  unzip -q -o "$tmp/classes.jar" -x "META-INF/*" -d "$2" || [ $? -eq 11 ]
done
rm -rf "$tmp"
