#!/bin/bash
# Copies src/main/java to <build dir>/src-main, less the files listed in build/phase-out.txt (paths
# under src/main/java, globs allowed): the build compiles the code as it is brought in, part by part.
set -euo pipefail
base=$1; target=$2
rm -rf "$target/src-main"; mkdir -p "$target/src-main"
cp -r "$base/src/main/java/." "$target/src-main/"
cd "$target/src-main"
{ grep -v '^\s*\(#\|$\)' "$base/build/phase-out.txt" || true; } | while read -r pattern; do
  rm -f $pattern
done
