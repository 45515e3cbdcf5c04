#!/usr/bin/env bash
# Compiles with a sources list into a build folder of its own, at most three builds at a time,
# and writes the compiler's errors, one a line, to BUILD_DIR/errors.txt.
# Usage: tools/check.sh NAME [SOURCES_LIST] [GOAL]   (BUILD_DIR is target-NAME)
name=$1; list=${2:-all-sources.txt}; goal=${3:-compile}
cd "$(dirname "$0")/.." || exit 1
dir=$PWD/target-$name
mkdir -p "$dir"
while true; do
  for i in 1 2 3; do
    exec 9>/tmp/mon-build-$i.lock
    if flock -n 9; then
      MAVEN_OPTS="-Xmx3g" mvn -o -q $goal -Dsources.list="$list" -Dbuild.dir="$dir" > "$dir/build.log" 2>&1
      rc=$?
      grep -E "^\[.*ERROR.*\]? ?/.*: \(|error:|^e: " "$dir/build.log" | sed -E 's/^\[[^ ]*ERROR[^ ]* //; s#'"$dir"'/src-build/#src/main/java/#' | sort -u > "$dir/errors.txt"
      echo "exit $rc; $(wc -l < "$dir/errors.txt") error lines in $dir/errors.txt (log: $dir/build.log)"
      exit $rc
    fi
    exec 9>&-
  done
  sleep 5
done
