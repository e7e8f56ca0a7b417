#!/bin/bash
# Copies the sources listed in build/phase-in.txt (paths under src/main/java, one a line, globs allowed)
# to <build dir>/src-main, the source root the build compiles while the code is brought in part by part.
set -euo pipefail
base=$1; target=$2
rm -rf "$target/src-main"; mkdir -p "$target/src-main"
cd "$base/src/main/java"
grep -v '^\s*\(#\|$\)' "$base/build/phase-in.txt" | while read -r pattern; do
  for f in $pattern; do
    [ -f "$f" ] && install -D -m 644 "$f" "$target/src-main/$f"
  done
done
